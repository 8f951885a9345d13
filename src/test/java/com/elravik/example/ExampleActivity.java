/*
 * A game activity used by the tests. onCreate stores the developer info, then registers both
 * result listeners, then builds the plug-in, so every result from construction on is caught. Each
 * result becomes a line "pay <code> <msg>" or "user <code> <msg>" in mResults, which the tests
 * poll from their own thread.
 */
package com.elravik.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elravik.framework.IAPOnlineBDYouxi;
import com.elravik.framework.IAPWrapper;
import com.elravik.framework.IResultListener;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.UserWrapper;
import com.elravik.framework.Wrapper;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's activity: hands over the developer info given as the intent's "developerInfo",
 * sets the listeners, creates the plug-in, hands its lifecycle on and prints each result.
 */
public class ExampleActivity extends Activity {
	/**
	 * Copy-on-write, so the test thread can read the size and entries while a listener adds from
	 * another thread, without a ConcurrentModificationException.
	 */
	public final List<String> mResults = new CopyOnWriteArrayList<String>();
	public IAPOnlineBDYouxi mIAP;

	/** The sample developer info, its servers at the given base URL. */
	public static Hashtable<String, String> sampleInfo(String server) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("BaiduGameAppId", "2100");
		info.put("BaiduGameAppKey", "sample-app-key");
		info.put("uApiKey", "sample-uapi-key");
		info.put("uApiSecret", "sample-uapi-secret");
		info.put("oauthLoginServer", server + "/login");
		info.put("payOrderServer", server + "/order");
		info.put("notifyUrl", server + "/notify");
		info.put("Orientation", "landscape");
		return info;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The unchecked cast expects a Hashtable<String, String> under developerInfo, as
		// ExampleRun.launch puts it; with no such extra, null is stored.
		Wrapper.setDeveloperInfo((Hashtable<String, String>) getIntent().getSerializableExtra("developerInfo"));
		// Set before the plug-in is built, so its first result, the init report "pay 5
		// INIT_SUCCESS" that the tests expect, is not lost.
		IAPWrapper.setResultListener(new IResultListener() {
			@Override
			public void onResult(int code, String msg) {
				result("pay " + code + " " + msg);
			}
		});
		UserWrapper.setResultListener(new IResultListener() {
			@Override
			public void onResult(int code, String msg) {
				result("user " + code + " " + msg);
			}
		});
		mIAP = new IAPOnlineBDYouxi(this);
	}

	private void result(String line) {
		// Also printed, so that ExampleRun shows every result on the console.
		System.out.println(line);
		mResults.add(line);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every lifecycle method calls super first and then forwards; until the plug-in registers
		// a callback, the forward does nothing.
		PluginWrapper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginWrapper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginWrapper.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PluginWrapper.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PluginWrapper.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PluginWrapper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}
}
