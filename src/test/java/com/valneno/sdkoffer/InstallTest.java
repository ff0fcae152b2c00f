/*
 * Covers what follows an app ad's install: the PACKAGE_ADDED receiver from the SDK manifest and
 * the BanSy service it starts. Setup serves only the app ad and connects, so the ad is stored
 * before any broadcast. Foreground state is set through the shadow ActivityManager, whose process
 * list isAppInForeground reads. The tests then sleep past the first report to show it is sent once
 * or never.
 */
package com.valneno.sdkoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.List;

/** An installed ad app is reported, then its first start. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest extends TestHost {
	@Before
	public void connectWithTheAppAd() throws Exception {
		// Keeps only the app ad at index 1, so the stored ad is 1002.
		server.ads = new JSONArray().put(server.ads.getJSONObject(1));
		QuMiConnect.ConnectQuMi(context(), "app1", "secret1");
		waitFor(() -> BannerAd.adInfo != null);
	}

	@Test
	public void installOfAnAdAppIsReportedAndWatched() throws Exception {
		ShadowApplication app = shadowOf((Application) context());
		installApp("com.example.demoapp");
		// An added package that is not the stored ad's package starts no service.
		deliverPackageAdded("com.other.app");
		assertNull(app.getNextStartedService());

		// The ad's own package gets install_state 1, an installed report, a BanSy watch carrying
		// adId, adPackage and trackId, and a launch of the app.
		deliverPackageAdded("com.example.demoapp");
		waitFor(() -> adState("1002", "install_state") == 1);
		assertTrue(server.stats.contains("installed 1002 t-app"));
		Intent service = app.getNextStartedService();
		assertEquals(BanSy.class.getName(), service.getComponent().getClassName());
		assertEquals("1002 com.example.demoapp t-app", service.getStringExtra("adId") + " "
				+ service.getStringExtra("adPackage") + " " + service.getStringExtra("trackId"));
		assertEquals("com.example.demoapp",
				app.getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void activationIsReportedOnceWhenTheAppComesToFront() throws Exception {
		// The process name equals the package, as isAppInForeground requires.
		inForeground("com.example.demoapp");
		ServiceController<BanSy> watch = startWatch(new Intent().putExtra("adId", "1002")
				.putExtra("adPackage", "com.example.demoapp").putExtra("trackId", "t-app"));
		// a second ad's watch, started before the first check, leaves the first ad's watch as it was
		watch.withIntent(new Intent(context(), BanSy.class).putExtra("adId", "1003")
				.putExtra("adPackage", "com.example.other").putExtra("trackId", "t-other"))
				.startCommand(0, 2);
		waitFor(() -> adState("1002", "active_state") == 1);
		// Waiting past the first report shows no repeat. The second ad's package is not in front,
		// so it gets no report either.
		Thread.sleep(2500);
		assertEquals(Collections.singletonList("actived 1002 t-app"), server.stats);
	}

	@Test
	public void withoutAnAdIdNothingIsWatched() throws Exception {
		inForeground("com.example.demoapp");
		// With adPackage set but no adId, nothing is reported even while the app is in front.
		startWatch(new Intent().putExtra("adPackage", "com.example.demoapp"));
		Thread.sleep(3500);
		assertTrue(server.stats.isEmpty());
	}

	/** Delivers the broadcast to the receiver that the SDK's manifest registers for it. */
	private static void deliverPackageAdded(String packageName) throws Exception {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = context().getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver must match. It is built through its no-argument
		// constructor and called directly rather than through broadcast delivery.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
				.getDeclaredConstructor().newInstance()).onReceive(context(), intent);
	}

	private static void inForeground(String packageName) {
		ActivityManager.RunningAppProcessInfo process =
				new ActivityManager.RunningAppProcessInfo(packageName, 4321, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	private static ServiceController<BanSy> startWatch(Intent extras) {
		// Calls create and then a first start command with flags 0 and start id 1; the activation
		// test later sends start id 2 on the same controller.
		return Robolectric.buildService(BanSy.class, extras.setClass(context(), BanSy.class)).create()
				.startCommand(0, 1);
	}
}
