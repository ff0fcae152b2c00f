/*
 * A static entry point that stores the host context and builds the shared instance around a single
 * BannerAd. ConnectQuMi must run before getQumiConnectInstance returns anything but null. Each
 * ConnectQuMi call also resets the banner list and the app-info list and creates the storage
 * folders. The ConnectQuMi overload without credentials reads the app id, secret, channel and user
 * account name from the manifest meta-data, then delegates to the four-argument version.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.ads.util.StorageDirs;

public class QuMiConnect {
	private BannerAd helper;
	public static Context ctx;
	private static QuMiConnect instance = null;	
	public static boolean closebutton = false;
	public static boolean autoRefresh = true;
	private boolean enabled = true;
	public static String displayAdURLParams;
	public static boolean popReady = true;
	public static int myrtime;
	public static String myappkey = "";
	public static int myirtime;
	public static boolean dcflg = true;
	public static int dctime = 0;
	public static boolean wlst = true;

	private static JSONArray mbanList = null;
	public static String us = "";
	private static List mbanAppInfo = null;
	static String tempString = "";
	public static ArrayList noticemaplist = new ArrayList();

	public int prvsadid = 0;
	public int prvsadnum = 0;

	public static String getUs() {
		return us;
	}

	public static QuMiConnect getQumiConnectInstance() {
		return instance;
	}
	
	public static QuMiConnect getQumiConnectInstance(Context ctx) {
		// Also replaces the shared static context before returning the current instance.
		QuMiConnect.ctx = ctx;
		return instance;
	}

	public QuMiConnect(Context context, String appid, String appsec) {
		ctx = context;
		Log.i("qumi", "appid:" + appid);		
		// BannerAd is created only while BannerAd.instance is null. Later constructions reuse it,
		// so credentials passed afterwards are ignored.
		if (BannerAd.instance == null) {
			BannerAd.instance = new BannerAd(ctx, appid, appsec);
		}
		helper = BannerAd.instance;
	}
	
	public QuMiConnect(Context context, String appid, String appsec, String channel) {
		ctx=context;		
		Log.i("qumi","appid:"+appid);		
		if(BannerAd.instance == null) {
			BannerAd.instance = new BannerAd(ctx,appid,appsec,channel);
		}
		helper = BannerAd.instance;	
	}

	public static void ConnectQuMi(Context context, String appid, String appsec) {
		ctx = context;
		myappkey = "";
		instance = new QuMiConnect(context, appid, appsec);
		mbanList = new JSONArray();
		mbanAppInfo = new ArrayList();
		StorageDirs.createDirs(ctx);
	}
	
	public static void ConnectQuMi(Context context, String appid, String appsec, String channel) {
		ctx = context;
		myappkey = "";
		instance = new QuMiConnect(context, appid, appsec, channel);
		mbanList = new JSONArray();
		mbanAppInfo = new ArrayList();
		StorageDirs.createDirs(ctx);
	}
	
	public void initAdView(AdView banner) {
		helper.setAdView(banner);
	}
	public List getMbanAppInfo() {
		return mbanAppInfo;
	}

	public static void ConnectQuMi(Context context) {

		ctx = context;
		try {

			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			String appid = appInfo.metaData.getString("QuMiappid");
			String appsec = appInfo.metaData.getString("QuMiappsec");
			// QuMiChannel is read as an int and passed on as its decimal string; Bundle.getInt
			// yields 0 when the key is absent.
			int channel = appInfo.metaData.getInt("QuMiChannel");
			us = appInfo.metaData.getString("QMUserAccountName");
			ConnectQuMi(context, appid, appsec, String.valueOf(channel));

		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, no instance is created and only an error is logged.
			Log.e("error", "未获取到appid");
		}
	}	

	public static void setMbanList(JSONArray bnJsnArray) {
		mbanList = bnJsnArray;
	}
	
	/**
	 * Forwards to the shared BannerAd, so the listener applies to every QuMiConnect instance.
	 */
	public void setBannerlistener(BanEventListener listener){
		this.helper.setEventListener(listener);
	}
}
