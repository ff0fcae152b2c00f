/*
 * Runs the banner flow against TestHost's server, whose received paths are in server.requests and
 * stat reports in server.stats. Connecting fetches the key and then an ad, which lands in the
 * static BannerAd.adInfo. An AdView shows that ad whether the view or the ad arrives first. The
 * work runs on background threads with results posted back, so each test polls with waitFor
 * instead of asserting at once.
 */
package com.valneno.sdkoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.ads.util.StorageDirs;
import com.valneno.sdkoffer.example.ExampleActivity;

import java.io.File;

/** Connect, show, close and refresh the banner. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends TestHost {
	@Test
	public void connectGetsAndStoresTheAd() throws Exception {
		// The three-argument form connects with no custom channel, so the query goes straight from
		// sdk_version to package.
		QuMiConnect.ConnectQuMi(context(), "app1", "secret1");
		waitFor(() -> BannerAd.adInfo != null);
		assertEquals("1001", BannerAd.adInfo.getAdId());
		// A freshly stored ad starts with download state 0, and connecting also creates the apk
		// folder.
		assertEquals(0, adState("1001", "download_state"));
		assertTrue(new File(StorageDirs.getApkDir(context())).isDirectory());
		String connect = server.requests.get(0);
		assertTrue(connect, connect.startsWith("/api/sdk/connect?app_id=app1&sdk_version=28.5&package="));
		// A sign must be present, while the text secret1 appears nowhere in the path.
		assertTrue(connect.contains("&sign=") && !connect.contains("secret1"));
	}

	@Test
	public void refusedConnectAsksForNoAd() throws Exception {
		// An empty app id is refused. After the error log, the short sleep lets any late request
		// arrive, yet only the connect request went out and no ad was stored.
		QuMiConnect.ConnectQuMi(context(), "", "secret1");
		waitFor(() -> ShadowLog.getLogsForTag("error").size() > 0);
		Thread.sleep(300);
		assertEquals(1, server.requests.size());
		assertNull(BannerAd.adInfo);
	}

	@Test
	public void connectFromManifestMetaData() throws Exception {
		Bundle metaData = new Bundle();
		metaData.putString("QuMiappid", "app2");
		metaData.putString("QuMiappsec", "secret2");
		// An int channel in meta-data becomes custom=7 in the query, and QMUserAccountName is what
		// getUs returns.
		metaData.putInt("QuMiChannel", 7);
		metaData.putString("QMUserAccountName", "user-a");
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(
				context().getPackageName()).applicationInfo.metaData = metaData;
		QuMiConnect.ConnectQuMi(context());
		waitFor(() -> BannerAd.adInfo != null);
		assertEquals("user-a", QuMiConnect.getUs());
		assertTrue(server.requests.get(0).contains("app_id=app2&sdk_version=28.5&custom=7&"));
	}

	@Test
	public void bannerShowsWhenViewComesFirst() throws Exception {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		waitFor(() -> !activity.events.isEmpty() && !server.stats.isEmpty());
		assertEquals("[onShow: 示例网页]", activity.events.toString());
		assertEquals("[displayed 1001 t-web]", server.stats.toString());
		// The banner image stays 640 px wide, while the view height scales as 100 * width / 640,
		// for example 168 px on a 1080 px screen.
		assertEquals(640, ((BitmapDrawable) activity.adView.getBackground()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, activity.adView.closeButton.getVisibility());
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(100 * width / 640, activity.adView.getLayoutParams().height);
	}

	@Test
	public void bannerShowsWhenAdComesFirst() throws Exception {
		QuMiConnect.ConnectQuMi(context(), "app1", "secret1");
		waitFor(() -> BannerAd.adInfo != null);
		AdView adView = new AdView(context());
		new FrameLayout(context()).addView(adView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		QuMiConnect.getQumiConnectInstance().initAdView(adView);
		waitFor(() -> adView.getBackground() != null && !server.stats.isEmpty());
		// When the view is handed over after the ad has arrived, the close button stays hidden,
		// unlike the example activity's banner.
		assertEquals(View.GONE, adView.closeButton.getVisibility());
		assertEquals("[displayed 1001 t-web]", server.stats.toString());
	}

	@Test
	public void closeButtonHidesBannerAndStopsRefresh() throws Exception {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		waitFor(() -> !activity.events.isEmpty());
		activity.adView.closeButton.performClick();
		assertEquals(View.GONE, activity.adView.getVisibility());
		// Closing also clears refreshEnabled, so RefreshTask stops asking.
		assertFalse(BannerAd.instance.refreshEnabled);
	}

	@Test
	public void refreshAsksWhileFocusedAndStopsAfterFourFailures() throws Exception {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		waitFor(() -> !activity.events.isEmpty());
		// The task is run by hand rather than on a timer.
		RefreshTask task = new RefreshTask(BannerAd.instance);
		task.run();
		// both display reports are in before the count
		waitFor(() -> server.stats.size() == 2 && "1002".equals(BannerAd.adInfo.getAdId()));
		// Losing focus clears refreshEnabled, so the next run sends nothing.
		activity.adView.onWindowFocusChanged(false);
		int asked = server.requests.size();
		task.run();
		Thread.sleep(300);
		assertEquals(asked, server.requests.size());

		activity.adView.onWindowFocusChanged(true);
		// An empty ad list makes every refresh end in a "no ad" error log.
		server.ads = new JSONArray();
		for (int i = 1; i <= 4; i++) {
			long failed = noAdAnswers();
			task.run();
			waitFor(() -> noAdAnswers() > failed);
			// The flag holds through three failures and drops on the fourth.
			assertEquals(i < 4, BannerAd.instance.refreshEnabled);
		}
	}

	private static long noAdAnswers() {
		// Counts the "no ad" error logs, so each loop can wait for exactly one more.
		return ShadowLog.getLogsForTag("error").stream().filter(log -> "no ad".equals(log.msg)).count();
	}
}
