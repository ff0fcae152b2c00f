/*
 * Downloads an app ad's apk off the UI thread, then reports the download and opens the installer.
 * doInBackground saves the file from targetUrl under the app name in the apk folder. onPostExecute
 * runs on the UI thread and does nothing when the download returned null.
 */
package com.valneno.sdkoffer.apputil;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ads.model.AdDetail;
import com.ads.util.StorageDirs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载apk的异步任务，完成后上报下载并安装
 */
public final class ApkDownloadTask extends AsyncTask<AdDetail, Void, AdDetail> {

	private final Context context;
	final boolean cache;

	public ApkDownloadTask(Context context, boolean cache) {
		this.context = context;
		this.cache = cache;
	}

	@Override
	protected final AdDetail doInBackground(AdDetail... params) {
		// Only the first ad passed to execute is downloaded.
		AdDetail ad = params[0];
		try {
			InputStream in = new URL(ad.getTargetUrl()).openStream();
			// The file is named by appName alone, the same path installApk opens later. An
			// existing file with that name is overwritten.
			OutputStream out = new FileOutputStream(StorageDirs.getApkDir(context) + ad.getAppName());
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			return ad;
		} catch (IOException e) {
			Log.e("error", "下载失败:" + e);
			// Any I/O failure while opening, reading or writing yields null, so nothing is
			// reported or installed.
			return null;
		}
	}

	@Override
	protected final void onPostExecute(AdDetail ad) {
		if (ad == null) {
			return;
		}
		// The report goes out before the installer opens, whether or not the user then installs.
		AdStatReporter.reportDownload(context, ad.getAdId(), ad.getTrackId());
		AppUtils.installApk(context, ad.getAppName());
	}
}
