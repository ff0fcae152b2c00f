/*
 * Runs the app-ad sequence once the user confirms the download dialog. If the app is installed, it
 * launches it and reports activation; if the apk path leaves the apk dir, it stops. Otherwise it
 * installs an existing non-empty apk, or else starts a download.
 */
package com.valneno.sdkoffer;

import android.content.DialogInterface;

import com.ads.model.AdDetail;
import com.ads.util.DeviceInfo;
import com.ads.util.StorageDirs;
import com.valneno.sdkoffer.apputil.ApkDownloadTask;
import com.valneno.sdkoffer.apputil.AdStatReporter;
import com.valneno.sdkoffer.apputil.AppUtils;

import java.io.File;
import java.io.IOException;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener{
	
	/**
	 * Gives access to banner.cacheEnabled for the download task.
	 */
	final BannerClickListener parent;
	
	ConfirmDownloadListener(BannerClickListener listener) {
		parent = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Builds the same dir-plus-name path as BannerClickListener, so both routes check the same
		// file.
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
			return;
		}
		// 应用没有安装，但安装包存在，安装apk
		else if (apkfile.exists() && apkfile.length() > 0) {
			// A zero-length file is not installed here; it falls through to a new download.
			AppUtils.installApk(BannerAd.mContext, BannerAd.adInfo.getAppName());
			return;
		}
		// 应用没有安装,apk文件不存在，下载并安装
		else {
			new ApkDownloadTask(BannerAd.mContext,parent.banner.cacheEnabled).execute(new AdDetail[]{BannerAd.adInfo});
		}		
	}

	/**
	 * Canonical prefix check with a trailing separator; an IOException counts as outside the apk
	 * dir.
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
