/*
 * Web view client for QuMiActivity that refuses pages with SSL errors.
 */
package com.valneno.sdkoffer;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class QuMiWebViewClient extends WebViewClient{
	
	final QuMiActivity activity;
	
	QuMiWebViewClient(QuMiActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Acts on the static QuMiActivity.webView, not on the view passed in.
		QuMiActivity.webView.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		System.out.println("ssl error");
		// Cancels the load rather than proceeding past the certificate error.
		handler.cancel();
	}

}
