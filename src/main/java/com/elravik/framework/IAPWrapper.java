/*
 * Routes pay traffic: getPayOrderId posts to the payOrderServer held by Wrapper, and onPayResult
 * hands (code, msg) to the game's one listener, dropping it while none is set.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.SdkHttpRequest;

import java.util.Hashtable;

public class IAPWrapper {
	private static IResultListener sListener = null;

	public static void setResultListener(IResultListener listener) {
		sListener = listener;
	}

	/**
	 * POSTs the entries to the pay order server that the developer info gives.
	 */
	public static void getPayOrderId(Context context, Hashtable<String, String> info,
			SdkHttpListener listener) {
		// With no payOrderServer entry the URL is null, new URL throws on the worker thread, and
		// the listener gets onError.
		SdkHttpRequest.post(Wrapper.getDeveloperInfo().get("payOrderServer"), info, listener);
	}

	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		if (sListener != null) {
			sListener.onResult(code, msg);
		}
	}
}
