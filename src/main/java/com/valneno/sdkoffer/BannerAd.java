/*
 * Drives one banner ad. The constructor sends a connect request, and a successful reply in
 * onResult requests banner data and starts a 30-second refresh timer. onData stores the ad in the
 * static adInfo, saves it through AdStore and binds it to the AdView given to setAdView. mContext
 * and adInfo are static and are read directly by the click, image and download classes, so the
 * latest constructor or reply overwrites them for all of them.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.util.Log;

import com.ads.model.AdDetail;
import com.ads.AdParams;
import com.ads.net.AdRequest;
import com.ads.ResultListener;
import com.valneno.sdkoffer.apputil.AdStore;
import com.valneno.sdkoffer.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public final class BannerAd implements ResultListener, BannerListener{

	public static BannerAd instance = null;

	static Context mContext;

	AdView adView;

	BanEventListener eventListener;

	private boolean dataLoaded = false;

	/**
	 * 是否缓存？！
	 */
	boolean cacheEnabled = true;
	
	// 用于控制刷新广告相关的成员
	private int failCount = 0;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	boolean refreshEnabled = true;

	/**
	 * Null until the first data reply; BannerClickListener checks it before acting.
	 */
	public static AdDetail adInfo;

	public static boolean adLoaded;
	
	/**
	 * Binding needs both a view and data, so whichever of setAdView and onData comes second binds
	 * the ad. Each call starts a new image load.
	 */
	private void initView(){
		if (adView == null || adInfo == null) {
			return;
		}
		// 加载bitmap,设置背景，再设置监听
		Logger.debug("banner", "initview");
		new BannerImageTask(this, mContext).execute(new String[]{adInfo.getPictureUrl()});
		adView.setListener(this);
		adView.setOnClickListener(new BannerClickListener(this));
	}
	
	/**
	 * 注入View
	 */
	public final void setAdView(AdView adv) {
		Logger.debug("banner", "setView");
		if(adv == null){
			Log.e("error", "AdView未初始化！");
			return;
		}
		adView = adv;
		initView();
	}

	public final void setEventListener(BanEventListener listener) {
		this.eventListener = listener;
	}

	/**
	 * resultListener回调方法
	 */
	@Override
	public final void onResult(boolean result, String msg, String tag) {
		// Replies are routed by tag, which must match the tags given to AdRequest in the
		// constructors and in requestData; other tags are ignored.
		Logger.debug("banner", "tag:" + tag +"--result:" + result);
		// 连接服务器
		if ("connect server".equals(tag)) {
			if (result) {
				requestData();
				startRefresh();
			} else {
				Log.e("error", msg);
			}
		}
		// 请求广告数据
		else if ("get banner data".equals(tag)){
			if (result) {
				dataLoaded = true;
			} else {
				dataLoaded = false;
				Log.e("error", msg);
				// Counts failed data requests over the object's lifetime; the fourth failure stops
				// refreshing.
				failCount ++;
				if (failCount >= 4) {
					this.stopRefresh();
				}
			}
		}
	}

	/**
	 * ResultListener回调方法
	 */
	@Override
	public final void onData(Object obj) {
		Logger.debug("banner", "get data");
		if(obj instanceof AdDetail){
			adInfo = (AdDetail) obj;
			if(adInfo != null){
				initView();
				// saveAd skips ids already stored, so a refresh that returns the same ad adds no
				// rows.
				AdStore.getInstance(mContext).saveAd(adInfo);
			} else {
				Log.e("error", "请求数据错误");
			}
		}
	}


	/**
	 * 停止刷新广告数据
	 */
	private void stopRefresh() {
		// Both fields are null before a successful connect, so an early call does nothing.
		if(refreshTask != null){
			refreshEnabled = false;
			refreshTask.cancel();
		}
		if(refreshTimer != null){
			refreshTimer.cancel();
		}
	}
	
	/**
	 * 启动刷新任务
	 */
	private void startRefresh() {
		refreshTimer = new Timer();
		refreshTask = new RefreshTask(this);
		// The first run comes after 30000 ms, then one every 30000 ms.
		refreshTimer.schedule(refreshTask, 30000L, 30000L);
	}

	/**
	 * 窗口监听回调方法
	 */
	@Override
	public final void onFocusChanged(boolean isFocus) {
		// 窗口失去焦点时无需刷新广告数据
		refreshEnabled = isFocus;
	}

	public BannerAd(final Context context, final String id, final String key) {
		mContext = context;
		Logger.debug("banner", "connect");
		// 先连接服务器
		AdParams.init(mContext, id, key, "28.5");
		AdRequest request = new AdRequest(mContext,
				"http://cfg.adhost.example/api/sdk/connect?", "connect server");
		request.setListener(this);
		request.send();
	}
	
	public BannerAd(final Context context, final String id,
			final String key, final String custom) {
		mContext = context;
		// 先连接服务器
		AdParams.init(mContext, id, key, "28.5", custom);
		AdRequest request = new AdRequest(mContext,
				"http://cfg.adhost.example/api/sdk/connect?", "connect server");
		request.setListener(this);
		request.send();
	}
	
	/**
	 * 请求广告数据
	 */
	final void requestData() {
		Logger.debug("banner", "requstData");
		// Asks for a banner with mode=deploy appended to the query. The status returns through
		// onResult as "get banner data" and the ad through onData.
		AdRequest request = new AdRequest(mContext,
				"http://apt.adhost.example/api/sdk/ad/get?", "get banner data");
		request.setAdType("banner");
		request.setQuery(request.getQuery() + "&mode=deploy");
		request.setListener(this);
		request.send();
	}

	
	/**
	 * 关闭广告
	 */
	@Override
	public final void onClose() {
		stopRefresh();
	}


	
}
