/*
 * Reads display density and screen size class from metrics and a configuration captured once in
 * the constructor, and checks whether a package is installed. The instance getters report the
 * display state at construction time, while the static package check needs only a Context.
 */
package com.ads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.ExecutorService;

/**
 * 设备信息
 *
 */
public final class DeviceInfo {
	private static Context mContext;
	private DisplayMetrics metrics;
	private Configuration configuration;
	private static ExecutorService executorService = null;

	public DeviceInfo(Context context) {
		// Only the application context is kept, in a static field shared by all instances.
		mContext = context.getApplicationContext();
		metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);

		configuration = context.getResources().getConfiguration();

	}

	/**
	 * dpi密度系数
	 */
	public final int getDensityDpi() {
		return this.metrics.densityDpi;

	}

	/**
	 * 屏幕布局类型：small，normal，large，xlarge
	 */
	public final int getScreenLayoutSize() {
		return this.configuration.screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/**
	 * 检测apk是否安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo info = null;
		try {
			// A missing package throws NameNotFoundException, which is swallowed, so info stays
			// null and the result is false.
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {}
		return info != null;
	}
}
