/*
 * Plain holder for one ad as a reply describes it: the ids used in stat reports, the package to
 * detect or launch, the page or apk URL, the banner image and the kind of click. Reply handling
 * fills it through setters, and any field never set stays null or 0.
 */
package com.ads.model;

/**
 * 广告详情
 */
public class AdDetail {
	private String adId;
	private String appName;
	private String packageName;
	/**
	 * Sent together with adId on every stat report through AdRequest.addAdInfo.
	 */
	private String trackId;
	/**
	 * For a web ad this is the page to open; for an app ad it is the apk to download.
	 */
	private String targetUrl;
	private String pictureUrl;
	// 1: 网页广告, 2: 应用广告
	private int clickEvent;

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public int getClickEvent() {
		return clickEvent;
	}

	public void setClickEvent(int clickEvent) {
		this.clickEvent = clickEvent;
	}
}
