/*
 * Handles taps on the banner using BannerAd's static adInfo and mContext. Each tap that has data
 * is reported as a click and passed to the event listener. The ad's click event then picks the
 * action: 1 opens the target url in QuMiActivity, and 2 either shows a confirmation dialog or
 * directly launches, installs or downloads the app.
 */
package com.valneno.sdkoffer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ads.model.AdDetail;
import com.ads.AdConfig;
import com.ads.util.DeviceInfo;
import com.ads.util.StorageDirs;
import com.valneno.sdkoffer.apputil.ApkDownloadTask;
import com.valneno.sdkoffer.apputil.AdStatReporter;
import com.valneno.sdkoffer.apputil.AppUtils;

import java.io.File;
import java.io.IOException;

final class BannerClickListener implements View.OnClickListener{

	final BannerAd banner;
	
	BannerClickListener(BannerAd banner){
		this.banner = banner;
	}
	
	@Override
	public final void onClick(View v) {
		// 广告数据为空
		if (BannerAd.adInfo == null) {
			// A tap before any data arrives does nothing and reports nothing.
			return;
		}
		AdStatReporter.reportClick(BannerAd.mContext, BannerAd.adInfo.getAdId(),
				BannerAd.adInfo.getTrackId());
		if (banner.eventListener != null) {
			banner.eventListener.onClicked(BannerAd.adInfo.getAppName());
		}
		if (BannerAd.adInfo.getClickEvent() == 1) {// mobile Version
			if (BannerAd.adInfo.getTargetUrl() == null) {
				return;
			} else {
				Intent intent = new Intent(BannerAd.mContext, QuMiActivity.class);
				// Needed because mContext need not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("includeUrl", BannerAd.adInfo.getTargetUrl());
				BannerAd.mContext.startActivity(intent);
			}
		} else if (BannerAd.adInfo.getClickEvent() == 2) {// App Version
			if (AdConfig.confirmDownload) {
				AlertDialog dialog = new AlertDialog.Builder(BannerAd.mContext)
						.setTitle("应用下载")
						.setMessage("免费体验应用:" + BannerAd.adInfo.getAppName() + "!")
						.setPositiveButton("下载",
								new ConfirmDownloadListener(this))
						.setNegativeButton("取消",
								new CancelDownloadListener(this)).create();
				dialog.show();
			} else {
				// Plain concatenation: an apk dir "dir/apk/" and the app name "Game" give
				// "dir/apk/Game".
				File apkfile = new File(StorageDirs.getApkDir(BannerAd.mContext)
						+ BannerAd.adInfo.getAppName());
				// 应用程序已安装
				if (DeviceInfo.isPackageInstalled(BannerAd.mContext, BannerAd.adInfo.getPackageName())) {
					// 打开应用并上报激活
					AppUtils.launchApp(BannerAd.mContext, BannerAd.adInfo.getPackageName());
					AdStatReporter.reportActive(BannerAd.mContext, BannerAd.adInfo.getAdId(),
							BannerAd.adInfo.getTrackId());
					return;
				}
				else if (!isInsideApkDir(apkfile)) {
					// A name that resolves outside the apk dir, for example one containing "../",
					// ends the tap silently.
					return;
				}
				// 应用没有安装，但安装包存在，安装apk
				else if (apkfile.exists() && apkfile.length() > 0) {
					AppUtils.installApk(BannerAd.mContext, BannerAd.adInfo.getAppName());
					return;
				}
				// 应用没有安装,apk文件不存在，下载并安装
				else {
					// Reached when the app is not installed and its apk is absent or empty.
					new ApkDownloadTask(BannerAd.mContext,banner.cacheEnabled).execute(new AdDetail[]{BannerAd.adInfo});
				}
			}
		}

	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. The trailing separator keeps
	 * a sibling such as "apk2/x" from matching the base "apk". Any IOException counts as outside.
	 */
	private static boolean isInsideApkDir(File file) {
		try {
			String basePath = new File(StorageDirs.getApkDir(BannerAd.mContext))
					.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

}
