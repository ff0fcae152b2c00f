/*
 * Static helpers for the ad flow on the device. They check whether an ad's app is in front, in one
 * of two ways, and load bitmaps from assets or a URL. They also size the close button to the
 * screen and start either an installed app or the system installer. installApk looks for the same
 * apk folder and file name that ApkDownloadTask writes, so the two must agree on naming.
 */
package com.valneno.sdkoffer.apputil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.ads.util.StorageDirs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public final class AppUtils {
	private static final int designWidth = 640;
	private static final int designButtonSize = 40;

	/**
	 * 应用是否有前台进程（5.0及以上）
	 */
	public static boolean isAppInForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null, which counts as not in front.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only a process whose name equals the package counts, so an app running only in a
			// named secondary process such as pkg:remote is not matched.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& packageName.equals(process.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 最近的任务是否属于该应用（5.0以下）
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppInRecentTasks(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for the single most recent task, so the app must be the latest one. A base intent
		// with no component never matches.
		List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(1, 0);
		return !tasks.isEmpty() && tasks.get(0).baseIntent.getComponent() != null
				&& packageName.equals(tasks.get(0).baseIntent.getComponent().getPackageName());
	}

	public static Bitmap loadAssetBitmap(Context context, String name) {
		try {
			return decode(context.getAssets().open(name));
		} catch (IOException e) {
			Log.e("error", "asset " + name + ": " + e);
			return null;
		}
	}

	/**
	 * 关闭按钮边长，按屏幕宽度缩放
	 */
	public static int getCloseButtonSize(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Scales a 40 px button designed for a 640 px wide screen. At 1080 px, 40 * 1.6875 = 67.5,
		// truncated to 67; at 640 px it is exactly 40.
		return (int) (designButtonSize * (screenWidth / (float) designWidth));
	}

	public static Bitmap loadBitmap(Context context, String url) {
		try {
			return decode(new URL(url).openStream());
		} catch (IOException e) {
			Log.e("error", url + ": " + e);
			return null;
		}
	}

	private static Bitmap decode(InputStream in) throws IOException {
		try {
			// BitmapFactory returns null for data it cannot decode, so callers get null both for
			// bad data and for I/O errors. The finally block closes the stream in every case.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A package that is missing or has no launcher activity yields no intent, and nothing
		// starts.
		if (intent == null) {
			return;
		}
		// NEW_TASK is required because context may be an application or service context rather
		// than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApk(Context context, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The name is joined straight onto the folder string, exactly as ApkDownloadTask builds
		// the path. The archive MIME type sends the file to the system package installer.
		intent.setDataAndType(Uri.fromFile(new File(StorageDirs.getApkDir(context) + name)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
