/*
 * A banner container that scales its height from a 640x100 design to the screen width and holds a
 * close button in its top-right corner. The button stays hidden until a background is set while
 * switchStatus is true, so setSwitchStatus must be called before the background is applied.
 * Clicking the button hides the banner through CloseClickListener. Window focus changes and closes
 * are passed to the BannerListener set with setListener.
 */
package com.valneno.sdkoffer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.AdParams;
import com.valneno.sdkoffer.apputil.AppUtils;
import com.valneno.sdkoffer.log.Logger;

public class AdView extends RelativeLayout{
	private final int designWidth = 640;
	private final int designBannerHeight = 100;
	private int screenWidth, screenHeight;
	Context ctx;
	static final Handler mHandler = new Handler();
	boolean pending = false;
	int bannerHeight; //广告应该显示的高度
	public String displayAdURLParams;
	ImageView closeButton;
	public Boolean SwitchStatus ;
	private boolean switchStatus = false;

	BannerListener listener;

	public AdView(Context context) {
		super(context);
		ctx=context;
		QuMiConnect.closebutton =false;
		 DisplayMetrics metrics= context.getResources().getDisplayMetrics();
		 screenWidth=metrics.widthPixels;
		 screenHeight=metrics.heightPixels;
		 
		closeButton = new ImageView(ctx);
		displayAdURLParams = AdParams.getDisplayAdUrlParams();
		float cWidth = screenWidth/(float)designWidth;
		// The height keeps the design aspect ratio, e.g. a 1080-pixel-wide screen gives 1080/640 ×
		// 100 = 168 pixels after truncation.
		bannerHeight = (int)(designBannerHeight * cWidth);
		initCloseButton(); 
	}	

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx=context;
		closeButton = new ImageView(ctx);
		 DisplayMetrics metrics= context.getResources().getDisplayMetrics();
		 screenWidth=metrics.widthPixels;
		 screenHeight=metrics.heightPixels;

		float cWidth = screenWidth/(float)designWidth;
		bannerHeight = (int)(designBannerHeight * cWidth);
		initCloseButton();
		displayAdURLParams = AdParams.getDisplayAdUrlParams();
	}
	private void initCloseButton() {	

		closeButton = new ImageView(ctx);
		//默认不显示
		closeButton.setVisibility(View.GONE);
		// The close image is loaded from the asset bner_closebutton.png and sized square by
		// AppUtils.getCloseButtonSize.
		BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), AppUtils.loadAssetBitmap(ctx, "bner_closebutton.png"));
		closeButton.setBackgroundDrawable(drawable);
		LayoutParams btnLp = new LayoutParams(AppUtils.getCloseButtonSize(ctx),
				AppUtils.getCloseButtonSize(ctx));
		btnLp.addRule(ALIGN_PARENT_RIGHT);
		addView(closeButton, btnLp);
		closeButton.setOnClickListener(new CloseClickListener(this));		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		// Both background setters reveal the close button, so callers of either API are covered.
		// Setting a background while switchStatus is false leaves the button hidden.
		if(switchStatus){
			closeButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		if(switchStatus){
			closeButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Only a full-width, wrap-content banner gets the computed height; any explicit height is
		// kept as given.
		if(params.width == LayoutParams.MATCH_PARENT && params.height == LayoutParams.WRAP_CONTENT ) {
			params.height = bannerHeight;
		}
		super.setLayoutParams(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);	
		Logger.log("banner", "onWindowFocusChanged:" + hasWindowFocus);
		
		// A listener is optional; without one, focus changes are only logged.
		if(listener != null) {
			listener.onFocusChanged(hasWindowFocus);
		}
	}
	@Override
	protected void onAttachedToWindow() {
		Logger.log("banner", "AdView onAttachedToWindow");
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.log("banner", "AdView onDetachedFromWindow");
		super.onDetachedFromWindow();
	}
	
	public void setSwitchStatus(Boolean status){
		// This value is read only when a background is next set. Changing it afterwards does not
		// show or hide a button that is already set.
		this.switchStatus = status;
		
	}
	
	protected final void setListener(BannerListener listener) {
		this.listener = listener;
		
	}

}
