package com.valneno.sdkoffer.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServerStandIn;

import java.io.File;

/**
 * Runs the example host app under Robolectric against the stand-in ad server, and prints what a
 * person would see. Started by: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		// Unlike TestHost, this run does not reset the SDK's singletons. stop() at the end is also
		// not reached if a line above throws.
		AdServerStandIn server = new AdServerStandIn(0, new File("stubs/sample"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// When time runs out the loop just ends, with no failure; the printouts then show whatever
		// state was reached.
		for (int i = 0; i < 500 && (activity.events.isEmpty() || server.stats.isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// When no background is set this is null, which is printed as "none".
		BitmapDrawable background = (BitmapDrawable) activity.adView.getBackground();
		// The AdView's first child is reported as the close button.
		View closeButton = activity.adView.getChildAt(0);
		System.out.println("[example] ad shown: " + activity.events);
		System.out.println("[example] banner height: " + activity.adView.getLayoutParams().height
				+ " px on a screen " + activity.getResources().getDisplayMetrics().widthPixels + " px wide");
		System.out.println("[example] banner background: " + (background == null ? "none"
				: background.getBitmap().getWidth() + "x" + background.getBitmap().getHeight() + " picture"));
		System.out.println("[example] close button: "
				+ (closeButton.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		System.out.println("[example] stats received by the stand-in: " + server.stats);
		server.stop();
	}
}
