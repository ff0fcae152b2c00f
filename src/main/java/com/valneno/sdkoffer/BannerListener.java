/*
 * Callbacks from AdView for window focus changes and close-button clicks.
 */
package com.valneno.sdkoffer;

interface BannerListener {	
	void onFocusChanged(boolean hasFocus);
	void onClose();
}
