/*
 * Starts QuMiActivity with an includeUrl extra and checks that its static webView loaded that URL.
 * It then checks that the close button image loads from the packaged assets.
 */
package com.valneno.sdkoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.valneno.sdkoffer.apputil.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class BuildHostTest {

	@Test
	public void webPageActivityAndCloseButtonAssetLoad() {
		Intent intent = new Intent(TestHost.context(), QuMiActivity.class)
				.putExtra("includeUrl", "http://apt.adhost.example/page.html");
		Robolectric.buildActivity(QuMiActivity.class, intent).setup();
		assertEquals("http://apt.adhost.example/page.html",
				shadowOf(QuMiActivity.webView).getLastLoadedUrl());
		// loadAssetBitmap returns null when the asset cannot be opened, so a non-null result
		// proves the file is packaged.
		assertNotNull(AppUtils.loadAssetBitmap(TestHost.context(), "bner_closebutton.png"));
	}
}
