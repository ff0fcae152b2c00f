/*
 * Turns JSON replies from an ad server into shared state and listener callbacks. Each public
 * onXxxResponse reads "state" first. For "success" it parses that reply's payload; for any other
 * state it passes "errorMessage" to onResult. A JSONException in either branch reports failure
 * with the whole response text. Parsed data goes into static AdConfig fields, the AdManager
 * singleton's list, or a PrefsHelper int, so later readers see what the last reply wrote.
 */
package com.ads;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ads.model.AdDetail;
import com.ads.model.AdItem;
import com.ads.model.AdManager;
import com.ads.model.InstallState;
import com.ads.util.DeviceInfo;
import com.ads.util.PrefsHelper;

/**
 * Holds no parsed data of its own; each call works only from the response it is given and the
 * three fields set at construction.
 */
public final class AdResponseHandler {
	private Context mContext;
	private String tag;
	/**
	 * Optional: every callback checks it for null, so a handler without a listener still updates
	 * the shared state.
	 */
	private ResultListener listener = null;

	/**
	 * Leaves the context, listener and tag null. onAdListResponse hands mContext to PrefsHelper
	 * and DeviceInfo, so that path needs the three-argument constructor.
	 */
	public AdResponseHandler() {
	}

	public AdResponseHandler(Context context, ResultListener listener,
			String tag) {
		this.listener = listener;
		this.mContext = context;
		// The tag is passed back unchanged with every onResult, so one listener can tell apart
		// replies from several handlers.
		this.tag = tag;
	}

	/**
	 * "data" holds JSON text inside a string, so it is parsed a second time. An empty "data"
	 * returns with no callback at all.
	 */
	public final void onIpResponse(JSONObject response) {
		try {
			String state = response.getString("state");
			if ("success".equals(state)) {
				String data = response.getString("data");
				if (TextUtils.isEmpty(data)) {
					return;
				}
				JSONObject obj = new JSONObject(data);
				String ip = obj.getString("ipdata");
				// An empty "ipdata" keeps the previous AdConfig.myappkey but still reports
				// success.
				if (!TextUtils.isEmpty(ip)) {
					AdConfig.myappkey = ip;
				}
				notifyListener(true, null);
			} else {
				// If "errorMessage" is missing, getString throws, and the catch below reports the
				// raw response instead.
				String error = response.getString("errorMessage");
				notifyListener(false, error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyListener(false, response.toString());
		}
	}

	/**
	 * Every string field of an item defaults to "" and click_event defaults to 0 when absent. The
	 * install state comes from checking the package on this device.
	 */
	public final void onAdListResponse(JSONObject response) {
		try {
			String state = response.getString("state");
			if ("success".equals(state)) {
				PrefsHelper prefsHelper = new PrefsHelper(mContext,
						"exit show location");
				// "whethertrue" is stored before "data" is read, so it persists even when the
				// array is missing and the call then fails.
				int confirm = response.getInt("whethertrue");
				prefsHelper.putInt("whethertrue", confirm);
				JSONArray data = response.getJSONArray("data");
				// The list is cleared before parsing. An empty "data" array answers with an empty
				// list, and a parse error midway keeps the items added so far.
				AdManager.getInstance().getAdList().clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonObject = data.getJSONObject(i);
					if (jsonObject == null) {
						return;
					}
					AdItem item = new AdItem();
					item.setAdId(jsonObject.has("ad_id") ? jsonObject
							.getString("ad_id") : "");
					item.setAppName(jsonObject.has("app_name") ? jsonObject
							.getString("app_name") : "");
					item.setPackageName(jsonObject.has("package_name") ? jsonObject
							.getString("package_name") : "");
					item.setTrackId(jsonObject.has("track_id") ? jsonObject
							.getString("track_id") : "");
					item.setTargetUrl(jsonObject.has("target_url") ? jsonObject
							.getString("target_url") : "");
					item.setPictureUrl(jsonObject.has("picture_url") ? jsonObject
							.getString("picture_url") : "");
					// An item with no "package_name" is checked with "".
					if (!DeviceInfo.isPackageInstalled(
							mContext, item.getPackageName())) {
						// 没有安装
						item.setInstallState(InstallState.noInstall);
					} else {
						item.setInstallState(InstallState.Install);
					}
					item.setClickEvent(jsonObject.has("click_event") ? jsonObject
							.getInt("click_event") : 0);
					AdManager.getInstance().addAd(item);
				}
				// Both callbacks fire once, after the loop, with the whole list.
				notifyListener(true, null);
				if (listener != null) {
					listener.onData(AdManager.getInstance().getAdList());
				}
			} else {
				String error = response.getString("errorMessage");
				notifyListener(false, error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyListener(false, response.toString());
		}
	}

	/**
	 * Unlike the list reply, every detail field is required. One missing key throws, reports
	 * failure, and onData is never called.
	 */
	public final void onAdDetailResponse(JSONObject response) {
		try {
			String state = response.getString("state");
			if ("success".equals(state)) {
				JSONObject detailObject = new JSONObject(
						response.getString("data"));

				String picture_url = detailObject.getString("picture_url");
				String target_url = detailObject.getString("target_url");
				String app_name = detailObject.getString("app_name");
				String ad_id = detailObject.getString("ad_id");
				int click_event = detailObject.getInt("click_event");
				String track_id = detailObject.getString("track_id");

				String pack_name = detailObject.getString("package_name");
				AdDetail detail = new AdDetail();
				detail.setTargetUrl(target_url);
				detail.setAdId(ad_id);
				detail.setClickEvent(click_event);
				detail.setAppName(app_name);
				detail.setPictureUrl(picture_url);
				detail.setPackageName(pack_name);
				detail.setTrackId(track_id);
				// This key is optional here. A nonzero value sets true, and an absent key leaves
				// AdConfig.confirmDownload unchanged.
				if (response.has("whethertrue")) {
					AdConfig.confirmDownload = response.getInt("whethertrue") != 0;
				}
				notifyListener(true, null);
				if (listener != null) {
					listener.onData(detail);
				}
			} else {
				String error = response.getString("errorMessage");
				notifyListener(false, error);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			notifyListener(false, response.toString());
		}
	}

	/**
	 * Only "state" matters here; the rest of the reply is ignored.
	 */
	public final void onAckResponse(JSONObject response) {
		try {
			String state = response.getString("state");
			if ("success".equals(state)) {
				notifyListener(true, null);
			} else {
				String error = response.getString("errorMessage");
				notifyListener(false, error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyListener(false, response.toString());
		}
	}

	/**
	 * Does nothing without a listener; error is null on success.
	 */
	private void notifyListener(boolean result, String error) {
		if (listener != null) {
			listener.onResult(result, error, tag);
		}
	}
}
