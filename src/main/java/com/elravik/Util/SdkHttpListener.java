/*
 * Receives the outcome of SdkHttpRequest.post on its worker thread: either the body or an error.
 */
package com.elravik.Util;

public interface SdkHttpListener {
	public void onResponse(String response);

	public void onError();
}
