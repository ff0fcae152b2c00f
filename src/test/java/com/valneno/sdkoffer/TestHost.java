package com.valneno.sdkoffer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import com.ads.AdConfig;
import com.valneno.sdkoffer.apputil.AdDatabaseHelper;
import com.valneno.sdkoffer.apputil.AdStore;

import adserver.AdServerStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test base: the stand-in server as the HTTP proxy, the SDK's singletons reset; helpers. */
abstract class TestHost {
	AdServerStandIn server;

	@Before
	public void startServer() throws Exception {
		BannerAd.instance = null;
		BannerAd.adInfo = null;
		AdConfig.confirmDownload = false;
		// The field is reached by reflection with access checks turned off, and set to null so a
		// store from an earlier test is not reused.
		Field store = AdStore.class.getDeclaredField("instance");
		store.setAccessible(true);
		store.set(null, null);
		// Port 0 lets the OS pick a free port; port() then returns the real one for the proxy
		// setting.
		server = new AdServerStandIn(0, new File("stubs/sample"));
		// These are JVM-wide properties; stopServer does not clear them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 20 ms sleep give roughly 10 s, plus the time spent idling. The
		// condition is checked after each idle, so work already posted to the main looper has run.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Makes a package installed, with a launcher activity. */
	static void installApp(String packageName) {
		ShadowPackageManager pm = shadowOf(context().getPackageManager());
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		// An activity alone is not enough: it also needs a MAIN/LAUNCHER filter to count as the
		// package's launcher activity.
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** A state column of ad_state for the ad, -1 when it has no row. */
	static int adState(String adId, String column) {
		AdDatabaseHelper helper = new AdDatabaseHelper(context());
		Cursor cursor = helper.getReadableDatabase().query("ad_state", new String[] { column }, "id = ?",
				new String[] { adId }, null, null, null);
		try {
			// Only the first matching row is read. A stored value of -1 looks the same as a
			// missing row.
			return cursor.moveToNext() ? cursor.getInt(0) : -1;
		} finally {
			// The cursor is closed before the helper that owns its database.
			cursor.close();
			helper.close();
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
