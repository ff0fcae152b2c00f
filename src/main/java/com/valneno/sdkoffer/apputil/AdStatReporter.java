/*
 * Sends one report per ad event to its own stat endpoint, tagged as a banner and carrying the ad
 * id and track id. Display and click replies are only logged. Download, install and activation
 * replies set the matching flag in AdStore through their callbacks.
 */
package com.valneno.sdkoffer.apputil;

import android.content.Context;

import com.ads.net.AdRequest;

/**
 * 广告统计上报类
 */
public final class AdStatReporter {

	/**
	 * 上报广告展示
	 */
	public static void reportDisplay(Context context, String adId,
			String trackId) {
		// The callbacks do not check tag strings; each callback serves one request.
		AdRequest request = new AdRequest(context,
				"http://apt.adhost.example/api/sdk/stat/displayed?", "display");
		request.setAdType("banner");
		// The callers pass the id and track id of BannerAd's current adInfo.
		request.addAdInfo(adId, trackId);
		request.setListener(new DisplayStatCallback());
		request.send();
	}

	/**
	 * 上报广告点击
	 */
	public static void reportClick(Context context, String adId, String trackId) {
		AdRequest request = new AdRequest(context,
				"http://apt.adhost.example/api/sdk/stat/clicked?", "clicked");
		request.setAdType("banner");
		request.addAdInfo(adId, trackId);
		request.setListener(new ClickStatCallback());
		request.send();
	}

	/**
	 * 上报下载统计
	 */
	public static void reportDownload(Context context, String adId,
			String trackId) {
		AdRequest request = new AdRequest(context,
				"http://apt.adhost.example/api/sdk/stat/downloaded?", "downloaded");
		request.setAdType("banner");
		request.addAdInfo(adId, trackId);
		// The callback keeps the context and ad id so that a successful reply can update that ad's
		// row.
		request.setListener(new DownloadStatCallback(context,adId));
		request.send();
	}

	/**
	 * 上报安装统计
	 */
	public static void reportInstall(Context context, String adId,
			String trackId) {
		AdRequest request = new AdRequest(context,
				"http://apt.adhost.example/api/sdk/stat/installed?", "installed");
		request.setAdType("banner");
		request.addAdInfo(adId, trackId);
		request.setListener(new InstallStatCallback(context,adId));
		request.send();
	}

	/**
	 * 上报激活统计
	 */
	public static void reportActive(Context context, String adId, String trackId) {
		AdRequest request = new AdRequest(context,
				"http://apt.adhost.example/api/sdk/stat/actived?", "actived");
		request.setAdType("banner");
		request.addAdInfo(adId, trackId);
		request.setListener(new ActiveStatCallback(context,adId));
		request.send();
	}
	

	
}
