/*
 * Sends one GET to the ad server and routes its reply. The constructor seeds the query with the
 * common parameters, and setAdType and addAdInfo append to it, so they must be called before send.
 * send reads the body on a new thread, then posts the parsed reply or the error to the main
 * looper. Listener callbacks and AdResponseHandler therefore run on the UI thread. The tag labels
 * the result and also picks which parser reads the reply.
 */
package com.ads.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import com.ads.AdParams;
import com.ads.AdResponseHandler;
import com.ads.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 广告服务器请求：后台线程中GET，结果在UI线程中交给AdResponseHandler
 */
public final class AdRequest {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final String url;
	private final String tag;
	private String query;
	private ResultListener listener;

	public AdRequest(Context context, String url, String tag) {
		this.context = context;
		this.url = url;
		this.tag = tag;
		// AdParams.init must already have run. The query begins with app_id= and no leading ?, so
		// url must already end with it, as in /api/sdk/connect?.
		query = AdParams.getDisplayAdUrlParams();
	}

	public final String getQuery() {
		return query;
	}

	public final void setQuery(String query) {
		this.query = query;
	}

	public final void setAdType(String type) {
		// Appends without encoding and without checking for a repeat, so a second call adds
		// ad_type again.
		query = query + "&ad_type=" + type;
	}

	public final void addAdInfo(String adId, String trackId) {
		query = query + "&ad_id=" + adId + "&track_id=" + trackId;
	}

	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public final void send() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String reply = read(url + query);
					// Posting to mainHandler moves the result onto the UI thread; reply is final
					// so the inner Runnable can capture it.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handle(reply);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							fail(e.toString());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reads the stream to the end and decodes it as UTF-8. The stream is closed even when reading
	 * fails.
	 */
	private static String read(String address) throws IOException {
		InputStream in = new URL(address).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private void handle(String reply) {
		JSONObject response;
		try {
			response = new JSONObject(reply);
		} catch (JSONException e) {
			// A reply that is not a JSON object is handed to the listener word for word as the
			// failure message.
			fail(reply);
			return;
		}
		AdResponseHandler handler = new AdResponseHandler(context, listener, tag);
		// The tag picks the parser: "connect server" for the key reply, "get banner data" for one
		// ad's detail, and any other tag, such as a stat report, for a plain acknowledgement.
		if ("connect server".equals(tag)) {
			handler.onIpResponse(response);
		} else if ("get banner data".equals(tag)) {
			handler.onAdDetailResponse(response);
		} else {
			handler.onAckResponse(response);
		}
	}

	private void fail(String msg) {
		// With no listener set, a failure is dropped without notice.
		if (listener != null) {
			listener.onResult(false, msg, tag);
		}
	}
}
