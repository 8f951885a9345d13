/*
 * run is a manual end-to-end pass, and launch and await are shared with IAPOnlineBDYouxiTest. run
 * waits for two results, the init report and the pay result, then prints the order id, and always
 * stops the server.
 */
package com.elravik.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elravik.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the server stand-in and the game's activity under Robolectric, then pays for the product
 * given as -D options: mvn test -Dtest=ExampleRun -DProduct_Id=... (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	/**
	 * Names of the -D properties that run reads; unset ones stay out of the product, so the
	 * plug-in sees them as missing.
	 */
	private static final String[] PRODUCT = { "Product_Id", "Product_Price", "Product_Name",
			"Product_Count", "Role_Id", "Role_Name", "Server_Id", "EXT" };

	@Test
	public void run() throws Exception {
		HttpServer server = StubServer.start(0, "sample-uapi-key", "sample-uapi-secret");
		try {
			ExampleActivity activity = launch(ExampleActivity.sampleInfo(url(server))).get();
			Hashtable<String, String> product = new Hashtable<String, String>();
			for (String name : PRODUCT) {
				// Hashtable rejects null values, hence the check before put.
				if (System.getProperty(name) != null) {
					product.put(name, System.getProperty(name));
				}
			}
			activity.mIAP.payForProduct(product);
			// Waits for two results, the init report plus the payment's; on timeout await just
			// returns and the order id is printed anyway.
			await(activity, 2);
			System.out.println("order id: " + activity.mIAP.getOrderId());
		} finally {
			// In finally, so the port is released even when a step throws.
			server.stop(0);
		}
	}

	public static String url(HttpServer server) {
		// Reads back the port actually bound, which matters when start was given 0.
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Makes the network available (Robolectric's default has none), then builds the activity. */
	public static ActivityController<ExampleActivity> launch(Hashtable<String, String> info) {
		Context context = RuntimeEnvironment.getApplication();
		// A connected Wi-Fi NetworkInfo; a test later sets null here to get "Network not
		// available!".
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent(context, ExampleActivity.class).putExtra("developerInfo", info);
		// setup runs create, start, postCreate, resume and visible, so onCreate and the first
		// onResume have run by the time it returns.
		return Robolectric.buildActivity(ExampleActivity.class, intent).setup();
	}

	/** Idles the main looper until the activity holds count results, for ten seconds at most. */
	public static void await(ExampleActivity activity, int count) throws InterruptedException {
		// idle runs the tasks queued on the main looper, and the sleep gives HTTP worker threads
		// time to answer. On timeout it returns without failing, and the caller's assertions then
		// show the shortfall.
		for (int i = 0; i < 1000 && activity.mResults.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
