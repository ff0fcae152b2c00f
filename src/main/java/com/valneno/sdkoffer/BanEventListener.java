/*
 * Banner callbacks keyed by app name; onShow comes before onClicked.
 */
package com.valneno.sdkoffer;

/**
 * 横幅广告事件回调，由接入应用实现
 */
public interface BanEventListener {
	void onShow(String appName);

	void onClicked(String appName);
}
