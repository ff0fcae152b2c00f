/*
 * onResult reports the outcome with the request's tag; onData carries the parsed payload.
 */
package com.ads;

/**
 * 请求结果回调
 */
public interface ResultListener {
	void onResult(boolean result, String msg, String tag);

	void onData(Object obj);
}
