/*
 * Sends a URL-encoded form POST from a new thread and returns at once, so the listener always runs
 * on that worker thread and never on the caller's. HTTP 200 leads to onResponse with the whole
 * body decoded as UTF-8. Any other status, or any exception on the way (a bad or null URL, a
 * connect failure, a timeout), leads to onError, and the exception is also logged.
 */
package com.elravik.Util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * POSTs form fields in a background thread: onResponse(body) on HTTP 200, onError() otherwise.
 */
public class SdkHttpRequest {
	private static final String LOG_TAG = "SdkHttpRequest";

	public static void post(final String url, final Hashtable<String, String> params,
			final SdkHttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					StringBuilder form = new StringBuilder();
					// Hashtable keeps no set order, so the fields may come out in any order. For
					// example, {a=1, b=x y} becomes a=1&b=x+y or b=x+y&a=1, with the space turned
					// into '+'. A null params throws here and ends in onError.
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Ten seconds each for connecting and for reading; either timeout throws and
					// ends in onError.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						listener.onError();
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					// Copies 4 KB at a time until read returns -1 at the end of the stream.
					for (int n; (n = in.read(chunk)) > 0;) {
						buf.write(chunk, 0, n);
					}
					in.close();
					body = buf.toString("UTF-8");
				} catch (Exception e) {
					Log.e(LOG_TAG, "post " + url + " failed", e);
					listener.onError();
					return;
				}
				// Called outside the try, so an exception thrown by onResponse is not caught and
				// turned into a second call, to onError.
				listener.onResponse(body);
			}
		}).start();
	}
}
