/*
 * Routes user traffic: getAccessToken posts the login fields to the URL carried among them, and
 * onActionResult hands a result to the game's one listener, dropping it while none is set.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.SdkHttpRequest;

import java.util.Hashtable;

public class UserWrapper {
	private static IResultListener sListener = null;

	public static void setResultListener(IResultListener listener) {
		sListener = listener;
	}

	/**
	 * POSTs the entries, less server_url, to server_url.
	 */
	public static void getAccessToken(Context context, Hashtable<String, String> info,
			SdkHttpListener listener) {
		// Copied so the caller's table keeps its server_url; with no server_url the url is null
		// and post reports onError.
		Hashtable<String, String> params = new Hashtable<String, String>(info);
		String url = params.remove("server_url");
		SdkHttpRequest.post(url, params, listener);
	}

	public static void onActionResult(int code, String msg) {
		if (sListener != null) {
			sListener.onResult(code, msg);
		}
	}
}
