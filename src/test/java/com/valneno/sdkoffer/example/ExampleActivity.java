/*
 * Sets up a screen the way a host app would. It connects to the SDK with demo credentials and adds
 * a full-width AdView with its switch turned on. It then hands that view to the connection
 * instance and registers a listener that records and prints each show and click. ExampleRun reads
 * the public events and adView fields after setup.
 */
package com.valneno.sdkoffer.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valneno.sdkoffer.AdView;
import com.valneno.sdkoffer.BanEventListener;
import com.valneno.sdkoffer.QuMiConnect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example host app: joins the SDK as an app would, and prints each banner event.
 */
public class ExampleActivity extends Activity {
	public AdView adView;
	/**
	 * A copy-on-write list, so the test thread can read it while callbacks add to it, with no
	 * locking.
	 */
	public final List<String> events = new CopyOnWriteArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuMiConnect.ConnectQuMi(this, "demo-app", "demo-secret");
		LinearLayout layout = new LinearLayout(this);
		adView = new AdView(this);
		adView.setSwitchStatus(true);
		layout.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		QuMiConnect.getQumiConnectInstance().initAdView(adView);
		QuMiConnect.getQumiConnectInstance().setBannerlistener(new BanEventListener() {
			@Override
			public void onShow(String appName) {
				event("onShow: " + appName);
			}

			@Override
			public void onClicked(String appName) {
				event("onClicked: " + appName);
			}
		});
	}

	private void event(String text) {
		events.add(text);
		System.out.println("[example] " + text);
	}
}
