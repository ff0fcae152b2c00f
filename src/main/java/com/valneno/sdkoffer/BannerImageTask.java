/*
 * Loads the banner picture off the UI thread. Back on the UI thread, it sets the picture as the
 * AdView background, reports a display and calls onShow.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.valneno.sdkoffer.apputil.AdStatReporter;
import com.valneno.sdkoffer.apputil.AppUtils;

/**
 * 读取bitmap的异步任务
 */
public final class BannerImageTask extends AsyncTask<String, Void, Bitmap> {

	private Context context;
	final BannerAd banner;
	
	public BannerImageTask(BannerAd adv,Context context) {
		super();
		banner = adv;
		this.context = context;
	}

	/**
	 * 异步线程执行完毕后在UI线程中执行 设置背景，并触发广告展示统计上报,及回调
	 */
	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		@SuppressWarnings("deprecation")
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(),bitmap);
		// If the banner has no view, nothing is reported.
		if (banner.adView != null) {
			banner.adView.setBackground(drawable);
			// Reads adInfo when the load completes, so it uses the latest ad even if that changed
			// after the load began.
			AdStatReporter.reportDisplay(BannerAd.mContext, BannerAd.adInfo.getAdId(),
					BannerAd.adInfo.getTrackId());
			if (banner.eventListener != null) {
				banner.eventListener.onShow(BannerAd.adInfo.getAppName());
			}

		}
	}

	/**
	 * 执行bitmap的加载任务 BackGround线程中执行
	 */
	@Override
	protected final Bitmap doInBackground(String... params) {
		// params[0] is the picture url passed by initView.
		return AppUtils.loadBitmap(context, params[0]);
	}
}
