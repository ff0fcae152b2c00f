/*
 * A full-screen activity that shows the URL from the includeUrl extra in a JavaScript-enabled
 * WebView with network images blocked. It finishes at once when no URL is given. The WebView and
 * the current activity are also published in static fields. The back key steps back through the
 * page history before it closes the activity.
 */
package com.valneno.sdkoffer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class QuMiActivity extends Activity {
	public static WebView webView = null;
	final String logTag = "QMOffers";
	final String webViewTag = "demoqmofferswebview";
	private LinearLayout layout;
	public static int todop = -1;
	Handler handler = new Handler();
	Handler secondHandler = new Handler();
	private static String pageTitle = null;
	public static Context mcc;
	public static Handler updatestate = new UpdateStateHandler();
	public static String mURLParams;
	private String includeUrl;
	static ImageView loadingImage;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 获取用户提供的url，有的时候可能为空
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		includeUrl = bundle.getString("includeUrl");
		if (TextUtils.isEmpty(includeUrl)) {// 不显示为空的情况。
			finish();
			return;
		}

		mcc = this;

		// Window features must be requested before setContentView, which is why both requests come
		// before it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无title
		layout = new LinearLayout(this);// 布局添加
		webView = new WebView(this);
		webView.setWebViewClient(new QuMiWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// 隐藏滚动条
		webView.setVerticalScrollBarEnabled(false);

		// 设置图片不加载
		webView.getSettings().setBlockNetworkImage(true);

		// 设置网页加载量大的时候提高该页面的加载优先级
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		WebSettings settings = QuMiActivity.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NORMAL);
		webView.loadUrl(includeUrl);
		layout.addView(webView, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The statics are cleared only when they still belong to this instance, so an older
		// activity that finishes does not wipe a newer one's WebView.
		if (mcc == this) {
			mcc = null;
			webView = null;
		}
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// With no history left the activity finishes, and the key event still reaches the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() == false) {
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
