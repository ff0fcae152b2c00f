/*
 * Drives clicks on the example activity's banner. A web ad opens QuMiActivity on its page. An app
 * ad is launched if its package is installed, or sent to the installer if the apk is already in
 * the apk folder. Otherwise it is downloaded first, behind a confirm dialog when the ad's
 * whethertrue is 1. Each path's stat report (clicked, downloaded, actived) is checked in
 * server.stats.
 */
package com.valneno.sdkoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ads.util.StorageDirs;
import com.valneno.sdkoffer.example.ExampleActivity;

import java.io.File;
import java.io.FileOutputStream;

/** A click on the banner, for a web ad and for an app ad. */
@RunWith(RobolectricTestRunner.class)
public class ClickTest extends TestHost {
	/**
	 * One back key-down event, reused for every press.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	@Test
	public void webAdClickOpensItsPage() throws Exception {
		ExampleActivity activity = showBanner();
		activity.adView.performClick();
		waitFor(() -> server.stats.contains("clicked 1001 t-web"));
		assertEquals("[onShow: 示例网页, onClicked: 示例网页]", activity.events.toString());
		// The click only queues the page's intent; building QuMiActivity from that intent shows
		// what the page receives.
		Intent started = shadowOf(activity).getNextStartedActivity();
		QuMiActivity page = Robolectric.buildActivity(QuMiActivity.class, started).setup().get();
		assertEquals("http://apt.adhost.example/page.html",
				shadowOf(QuMiActivity.webView).getLastLoadedUrl());
		// the user follows a link in the page
		shadowOf(QuMiActivity.webView).pushEntryToHistory("http://apt.adhost.example/page.html");
		shadowOf(QuMiActivity.webView).pushEntryToHistory("http://apt.adhost.example/next.html");
		// With history present, back steps the web view back and keeps the page open. The second
		// press has nowhere left to go back to, so it finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(page.isFinishing());
	}

	@Test
	public void emptyPageUrlShowsNothing() {
		// An empty includeUrl makes the page finish without adding any view.
		Intent intent = new Intent(context(), QuMiActivity.class).putExtra("includeUrl", "");
		QuMiActivity page = Robolectric.buildActivity(QuMiActivity.class, intent).setup().get();
		assertEquals(0, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
		assertTrue(page.isFinishing());
	}

	@Test
	public void appAdAsksBeforeDownload() throws Exception {
		// whethertrue 1 makes the click ask first, and cancelling must start no download.
		onlyAppAd(1, "示例应用");
		ExampleActivity activity = showBanner();
		activity.adView.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用下载", shadowOf(dialog).getTitle());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !dialog.isShowing());

		// Confirming on the second click downloads the apk exactly once and reports it before the
		// installer opens.
		activity.adView.performClick();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载", again.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.stats.contains("downloaded 1002 t-app"));
		assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/demo.apk")).count());
		assertInstaller(activity, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void appAdDownloadsThenInstalls() throws Exception {
		onlyAppAd(0, "示例应用");
		ExampleActivity activity = showBanner();
		activity.adView.performClick();
		// With whethertrue 0 the click downloads at once, and download_state becomes 1 when the
		// download is done.
		waitFor(() -> adState("1002", "download_state") == 1);
		assertTrue(server.stats.contains("downloaded 1002 t-app"));
		// The saved file holds the full 22 bytes of the apk served.
		assertEquals(22, new File(StorageDirs.getApkDir(activity) + "示例应用").length());
		assertInstaller(activity, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void appAdAlreadyDownloadedOrInstalled() throws Exception {
		onlyAppAd(0, "示例应用");
		ExampleActivity activity = showBanner();
		// A file already at the apk path, even a single byte, counts as downloaded: the installer
		// opens and nothing is fetched.
		FileOutputStream apk = new FileOutputStream(StorageDirs.getApkDir(activity) + "示例应用");
		apk.write(1);
		apk.close();
		activity.adView.performClick();
		assertInstaller(activity, shadowOf(activity).getNextStartedActivity());

		// Once the package is installed, a click launches it instead and reports the activation.
		installApp("com.example.demoapp");
		activity.adView.performClick();
		assertEquals("com.example.demoapp",
				shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		waitFor(() -> adState("1002", "active_state") == 1);
		assertTrue(server.stats.contains("actived 1002 t-app"));
		assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/demo.apk")));
	}

	@Test
	public void appNameLeavingApkFolderDoesNothing() throws Exception {
		// An app name that would leave the apk folder still reports the click but neither
		// downloads nor starts anything. The sleep gives any stray work time to show up.
		onlyAppAd(0, "../../evil");
		ExampleActivity activity = showBanner();
		activity.adView.performClick();
		waitFor(() -> server.stats.contains("clicked 1002 t-app"));
		Thread.sleep(300);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/demo.apk")));
	}

	private ExampleActivity showBanner() throws Exception {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		waitFor(() -> !activity.events.isEmpty());
		return activity;
	}

	/** The stand-in serves its app ad alone, with these values. */
	private void onlyAppAd(int whethertrue, String appName) throws Exception {
		// Index 1 of the served ads is the app ad. Its whethertrue decides whether the dialog
		// appears, and its app_name becomes the apk file name.
		server.ads = new JSONArray().put(server.ads.getJSONObject(1)
				.put("whethertrue", whethertrue).put("app_name", appName));
	}

	/**
	 * The installer intent must point at the path that downloads write to and carry the
	 * package-archive MIME type.
	 */
	private static void assertInstaller(ExampleActivity activity, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(StorageDirs.getApkDir(activity) + "示例应用", intent.getData().getPath());
	}
}
