/*
 * TimerTask that asks the banner for a new ad on each tick, but only while the banner's refresh
 * flag is set.
 */
package com.valneno.sdkoffer;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	final BannerAd banner;

	RefreshTask(BannerAd banner) {
		this.banner = banner;
	}

	public final void run() {
		// 窗口有焦点时才刷新
		if (banner.refreshEnabled) {
			banner.requestData();
		}
	}
}
