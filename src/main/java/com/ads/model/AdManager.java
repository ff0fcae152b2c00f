/*
 * Lazily created process-wide list of ad items. getInstance is synchronized, but the list itself
 * is not.
 */
package com.ads.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表管理
 */
public final class AdManager {
	private static AdManager instance = null;
	private final List<AdItem> adList = new ArrayList<AdItem>();

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Returns the live list, not a copy, so additions through addAd show up for every holder.
	 */
	public final List<AdItem> getAdList() {
		return adList;
	}

	public final void addAd(AdItem item) {
		adList.add(item);
	}
}
