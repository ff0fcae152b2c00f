/*
 * Holds the app's credentials in static fields and builds the query string that every request
 * starts with. init must run before getDisplayAdUrlParams, because that method reads the stored
 * context.
 */
package com.ads;

import android.content.Context;

import com.ads.util.DeviceInfo;
import com.ads.util.SecureCodec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求的公共参数
 */
public final class AdParams {
	private static Context mContext;
	private static String appId;
	private static String appSecret;
	private static String sdkVersion;
	private static String custom;

	public static void init(Context context, String id, String secret, String version) {
		init(context, id, secret, version, null);
	}

	public static void init(Context context, String id, String secret, String version,
			String customValue) {
		mContext = context;
		appId = id;
		appSecret = secret;
		sdkVersion = version;
		custom = customValue;
	}

	/**
	 * 每个请求都以此为参数开头，密钥本身不发送，只发送签名
	 */
	public static String getDisplayAdUrlParams() {
		// Device values are read again on every call and are not cached here.
		DeviceInfo device = new DeviceInfo(mContext);
		StringBuilder query = new StringBuilder();
		// app_id, sdk_version and custom are appended as given, without URL encoding.
		query.append("app_id=").append(appId);
		query.append("&sdk_version=").append(sdkVersion);
		// The two-argument init leaves custom null, so the key is left out entirely. In the tests,
		// a manifest channel of 7 gives &custom=7 straight after sdk_version.
		if (custom != null) {
			query.append("&custom=").append(custom);
		}
		query.append("&package=").append(mContext.getPackageName());
		query.append("&dpi=").append(device.getDensityDpi());
		query.append("&screen=").append(device.getScreenLayoutSize());
		try {
			// The signature is URL-encoded so that it stays one query value.
			query.append("&sign=").append(
					URLEncoder.encode(SecureCodec.encode(appId, appSecret), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the query is returned without a sign parameter.
			e.printStackTrace();
		}
		return query.toString();
	}
}
