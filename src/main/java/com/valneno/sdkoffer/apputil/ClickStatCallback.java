/*
 * Handles the click report's reply by logging success or the failure message; the reply payload is
 * ignored.
 */
package com.valneno.sdkoffer.apputil;

import android.util.Log;

import com.ads.ResultListener;
import com.valneno.sdkoffer.log.Logger;

final class ClickStatCallback implements ResultListener{

	@Override
	public final void onResult(boolean result, String msg, String tag) {
		if (result) {
			Logger.info("banner",
					"点击成功");
		} else {
			Log.e("error", msg);
		}
	}

	@Override
	public final void onData(Object obj) {
		
	}
	

}
