/*
 * Handles the install report's reply. On success it sets install_state to 1 for its ad in AdStore;
 * on failure it logs the message.
 */
package com.valneno.sdkoffer.apputil;

import android.content.Context;
import android.util.Log;

import com.ads.ResultListener;
import com.valneno.sdkoffer.log.Logger;

final class InstallStatCallback implements ResultListener{

	private final Context context;
	private final String adId;
	
	InstallStatCallback(Context context,String adId){
		this.context = context;
		this.adId = adId;
	}
	
	@Override
	public final void onResult(boolean result, String msg, String tag) {
		if (result) {
			Logger.info("banner",
					"安装成功");
			// markInstalled skips ids that were never saved.
			AdStore.getInstance(context).markInstalled(adId);
		} else {
			Log.e("error", msg);
		}
	}

	@Override
	public final void onData(Object obj) {
		
	}

}
