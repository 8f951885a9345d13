/*
 * Static relay from the game activity to a plug-in: each lifecycle call goes to the single
 * registered callback, or is dropped while none is set. runOnMainThread lets plug-in code queue
 * work on the main thread from any thread.
 */
package com.elravik.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs plug-in work on the main thread and hands the game activity's lifecycle to the callback
 * that the plug-in registered.
 */
public class PluginWrapper {
	private static IActivityCallback sActivityCallback = null;

	public static void runOnMainThread(Runnable r) {
		// Always queues, even when already on the main thread. Under Robolectric, r runs when the
		// test idles the main looper, as ExampleRun.await does.
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}

	public static void onResume() {
		// Events that arrive before a callback is registered are dropped, not queued; the
		// lifecycle test relies on the first onResume being lost this way.
		if (sActivityCallback != null) {
			sActivityCallback.onResume();
		}
	}

	public static void onPause() {
		if (sActivityCallback != null) {
			sActivityCallback.onPause();
		}
	}

	public static void onStop() {
		if (sActivityCallback != null) {
			sActivityCallback.onStop();
		}
	}

	public static void onRestart() {
		if (sActivityCallback != null) {
			sActivityCallback.onRestart();
		}
	}

	public static void onDestroy() {
		if (sActivityCallback != null) {
			sActivityCallback.onDestroy();
		}
	}

	public static void onNewIntent(Intent intent) {
		if (sActivityCallback != null) {
			sActivityCallback.onNewIntent(intent);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sActivityCallback != null) {
			sActivityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
