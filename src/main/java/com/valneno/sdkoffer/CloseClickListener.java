/*
 * Close-button handler: removes all of the banner's children, including the button itself, hides
 * the banner, then calls onClose on its listener if one is set.
 */
package com.valneno.sdkoffer;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final AdView adView;

	CloseClickListener(AdView adView) {
		this.adView = adView;
	}

	public final void onClick(View v) {
		adView.removeAllViews();
		adView.setVisibility(View.GONE);
		if(adView.listener!=null){
		adView.listener.onClose();
		}
	}
}
