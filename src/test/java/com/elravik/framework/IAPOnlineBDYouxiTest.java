/*
 * Robolectric tests of the pay plug-in driven through ExampleActivity. Each test starts a fresh
 * StubServer and sample info, launches the activity, then pays or fires a listener that BDGameSDK
 * kept, and checks the lines collected in mResults. BDGameSDK's static sLoginAnswer and sPayAnswer
 * choose the SDK's answer, so a test sets them before the step they should affect.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.elravik.example.ExampleActivity;
import com.elravik.example.ExampleRun;
import com.elravik.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAPOnlineBDYouxiTest {
	private HttpServer mServer;
	private Hashtable<String, String> mInfo;

	@Before
	public void setUp() throws Exception {
		// The plug-in's state is static and outlives a test: start each one logged out, not inited.
		Field inited = BDYouxiWrapper.class.getDeclaredField("mIsInited");
		inited.setAccessible(true);
		inited.setBoolean(null, false);
		BDYouxiWrapper.setLogined(false);
		// Otherwise a previous test's plug-in would still receive this test's lifecycle events.
		PluginWrapper.setActivityCallback(null);
		// BDGameSDK's fields are static as well; reset them to no recorded calls, a login that
		// succeeds (0) and a payment that answers -31.
		BDGameSDK.sCalls.clear();
		BDGameSDK.sLoginAnswer = 0;
		BDGameSDK.sPayAnswer = -31;
		// Port 0 gives a free port for each test, and mInfo's URLs point at it.
		mServer = StubServer.start(0, "sample-uapi-key", "sample-uapi-secret");
		mInfo = ExampleActivity.sampleInfo(ExampleRun.url(mServer));
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private ExampleActivity start() throws Exception {
		ExampleActivity activity = ExampleRun.launch(mInfo).get();
		ExampleRun.await(activity, 1);
		return activity;
	}

	private static Hashtable<String, String> product() {
		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Id", "gems");
		product.put("Product_Price", "6.00");
		product.put("Product_Name", "Gems");
		product.put("Product_Count", "3");
		product.put("Role_Id", "r1");
		product.put("Role_Name", "Hero");
		product.put("Server_Id", "s1");
		return product;
	}

	private static String pay(ExampleActivity activity, Hashtable<String, String> product) throws Exception {
		// Remembers the size, so the return value is the one result this payment added, whatever
		// came before it.
		int count = activity.mResults.size();
		activity.mIAP.payForProduct(product);
		ExampleRun.await(activity, count + 1);
		return activity.mResults.get(count);
	}

	@Test
	public void initHandsTheSettingsToTheSdk() throws Exception {
		// "true" should select the DEBUG domain, and both DK values should reach oldDKSdkSetting.
		mInfo.put("BDDebugMode", "true");
		mInfo.put("BaiduDKGameAppId", "dk1");
		mInfo.put("BaiduDKGameAppKey", "dk-key");
		// Init reports code 5 through the pay listener, and it is the only result after launch;
		// the string "2100" arrives as the int 2100.
		assertEquals("[pay 5 INIT_SUCCESS]", start().mResults.toString());
		assertEquals(2100, BDGameSDK.sSetting.appId);
		assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, BDGameSDK.sSetting.orientation);
		assertEquals(BDGameSDKSetting.Domain.DEBUG, BDGameSDK.sSetting.domain);
		assertEquals("dk1", BDGameSDK.sDkAppId);
		assertEquals("dk-key", BDGameSDK.sDkAppKey);
	}

	@Test
	public void initTakesPortraitAndReleaseUnlessExactlyAsked() throws Exception {
		// Reset because sDkAppId is static and may still hold an earlier test's dk1, which would
		// hide the last check.
		BDGameSDK.sDkAppId = null;
		// Only the exact lower-case "landscape" and "true" count: "Landscape" gives PORTRAIT and
		// "TRUE" gives RELEASE.
		mInfo.put("Orientation", "Landscape");
		mInfo.put("BDDebugMode", "TRUE");
		// A DK app id without its key should not reach oldDKSdkSetting.
		mInfo.put("BaiduDKGameAppId", "dk2");
		start();
		assertEquals(BDGameSDKSetting.Orientation.PORTRAIT, BDGameSDK.sSetting.orientation);
		assertEquals(BDGameSDKSetting.Domain.RELEASE, BDGameSDK.sSetting.domain);
		assertEquals(null, BDGameSDK.sDkAppId);
	}

	@Test
	public void initFailsOnAMissingValueOrARefusedAppId() throws Exception {
		// The first launch lacks oauthLoginServer; the second has app id 0, which BDGameSDK.init
		// answers with -10. Both should report code 6, whatever the message, and a later payment
		// gets code 1.
		mInfo.remove("oauthLoginServer");
		List<String> results = new ArrayList<String>(start().mResults);
		mInfo = ExampleActivity.sampleInfo(ExampleRun.url(mServer));
		mInfo.put("BaiduGameAppId", "0");
		ExampleActivity activity = start();
		results.addAll(activity.mResults);
		for (String result : results) {
			assertTrue(result, result.startsWith("pay 6 "));
		}
		assertEquals("pay 1 inited fialed!", pay(activity, product()));
	}

	@Test
	public void pluginInfoAndDebugLogging() throws Exception {
		ExampleActivity activity = start();
		// Fixed values: SDK 3.1.2, the plug-in version 2.0.4 with the SDK version appended, and id
		// 107.
		assertEquals("3.1.2", activity.mIAP.getSDKVersion());
		assertEquals("2.0.4_3.1.2", activity.mIAP.getPluginVersion());
		assertEquals("107", activity.mIAP.getPluginId());
		assertEquals("pay 1 ProductInfo error!", pay(activity, null));
		// With debug off, nothing is logged under IAPOnlineBDGame; one payment with debug on logs
		// something there, and debug is switched off again before the check.
		assertTrue(ShadowLog.getLogsForTag("IAPOnlineBDGame").isEmpty());
		activity.mIAP.setDebugMode(true);
		pay(activity, null);
		activity.mIAP.setDebugMode(false);
		assertFalse(ShadowLog.getLogsForTag("IAPOnlineBDGame").isEmpty());
	}

	@Test
	public void payLogsInGetsTheOrderIdAndPaysInCents() throws Exception {
		ExampleActivity activity = start();
		BDGameSDK.sPayAnswer = 0;
		// One payment logs in (sLoginAnswer 0), fetches an order id from StubServer's /order and
		// pays; the result has code 0 and BDGameSDK's message "pay 0".
		assertEquals("pay 0 pay 0", pay(activity, product()));
		assertTrue(BDYouxiWrapper.isLogined());
		assertFalse(activity.mIAP.getOrderId().isEmpty());
		assertEquals(activity.mIAP.getOrderId(), BDGameSDK.sOrder.getCooperatorOrderSerial());
		// Price 6.00 × count 3 = 18.00, which is 1800 cents; the order id sent as the serial and
		// the notifyUrl passed to pay come from the server and the developer info.
		assertEquals(1800, BDGameSDK.sOrder.getTotalPriceCent());
		assertEquals(mInfo.get("notifyUrl"), BDGameSDK.sNotifyUrl);
		String firstOrder = activity.mIAP.getOrderId();
		// SDK pay code to result code: -32 → 7, -31 → 1, -30 → 2; the message stays BDGameSDK's
		// "pay <code>". Each payment fetches a new order id, since StubServer's counter only
		// grows.
		int[][] answers = { { -32, 7 }, { -31, 1 }, { -30, 2 } };
		for (int[] answer : answers) {
			BDGameSDK.sPayAnswer = answer[0];
			assertEquals("pay " + answer[1] + " pay " + answer[0], pay(activity, product()));
		}
		assertNotEquals(firstOrder, activity.mIAP.getOrderId());
		Hashtable<String, String> product = product();
		product.put("Product_Price", "0.7");
		pay(activity, product);
		// 0.7 × 3 = 2.1, which is 210 cents; in doubles 0.7 × 3 × 100 comes out just under 210, so
		// truncating would give 209 and fail here.
		assertEquals(210, BDGameSDK.sOrder.getTotalPriceCent());
	}

	@Test
	public void payReportsBadProductInfoAndNoNetwork() throws Exception {
		ExampleActivity activity = start();
		Hashtable<String, String> product = product();
		product.remove("Product_Count");
		assertEquals("pay 4 something is null", pay(activity, product));
		product = product();
		// A non-numeric price ends in code 1, with the NumberFormatException text after the
		// message; a missing Product_Count gives code 4 instead.
		product.put("Product_Price", "six");
		assertTrue(pay(activity, product).startsWith("pay 1 getPayOrderId faild java.lang.NumberFormatException"));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals("pay 1 Network not available!", pay(activity, product()));
	}

	@Test
	public void payFailsWhenLoginOrTheServerFails() throws Exception {
		ExampleActivity activity = start();
		BDGameSDK.sLoginAnswer = -20;
		assertEquals("pay 1 Login failed", pay(activity, product()));
		BDGameSDK.sLoginAnswer = 0;
		// Points order requests at /login, which takes effect because Wrapper keeps this very
		// table; that reply is reported as "getPayOrderId faild".
		Wrapper.getDeveloperInfo().put("payOrderServer", ExampleRun.url(mServer) + "/login");
		assertEquals("pay 1 getPayOrderId faild", pay(activity, product()));
		// With the server stopped, the POST cannot connect, so SdkHttpRequest calls onError and
		// the plug-in reports that message.
		mServer.stop(0);
		assertEquals("pay 1 getPayOrderId->onError", pay(activity, product()));
	}

	@Test
	public void lifecycleReachesTheSdkAndClosingTheAdPageIsReported() throws Exception {
		ActivityController<ExampleActivity> controller = ExampleRun.launch(mInfo);
		ExampleRun.await(controller.get(), 1);
		// The callback is registered by the init that onCreate posts, so the first onResume comes before it.
		controller.pause().resume().pause().stop().destroy();
		// setup's onResume was dropped, so the list starts at the first pause. Pause reaches
		// analytics only, resume reaches analytics and then the ad page, stop reaches the ad page
		// only, and destroy reaches the SDK.
		assertEquals("[analytics.onPause, analytics.onResume, adpage.onResume, analytics.onPause, adpage.onStop, destroy]",
				BDGameSDK.sCalls.toString());
		// Closing the ad page becomes user code 11; it is at index 1 because index 0 is the init
		// report.
		BDGameSDK.sAdPageListener.onClose();
		assertEquals("user 11 action pause page", controller.get().mResults.get(1));
	}

	@Test
	public void accountSwitchChecksTheTokenAgain() throws Exception {
		ExampleActivity activity = start();
		// Code 0 signs a new account in, and its token is checked with the login server on a
		// worker thread, hence the await; code 15 carries the new uid.
		BDGameSDK.switchAccount(0);
		ExampleRun.await(activity, 2);
		assertEquals("user 15 " + BDGameSDK.getLoginUid(), activity.mResults.get(1));
		// -20 adds no result and leaves the player logged in, while -1 reports code 16 and logs
		// out.
		BDGameSDK.switchAccount(-20);
		assertEquals(2, activity.mResults.size());
		assertTrue(BDYouxiWrapper.isLogined());
		BDGameSDK.switchAccount(-1);
		assertEquals("user 16 ACCOUNTSWITCH FAIL", activity.mResults.get(2));
		assertFalse(BDYouxiWrapper.isLogined());
		// Same port, so mInfo's URLs still work, but the different secret makes /login answer
		// status fail, which is reported as code 16.
		int port = mServer.getAddress().getPort();
		mServer.stop(0);
		mServer = StubServer.start(port, "sample-uapi-key", "another-secret");
		BDGameSDK.switchAccount(0);
		ExampleRun.await(activity, 4);
		assertEquals("user 16 status fail", activity.mResults.get(3));
	}

	@Test
	public void sessionExpiryLogsOutAndTheNextPaymentLogsIn() throws Exception {
		ExampleActivity activity = start();
		pay(activity, product());
		String uid = BDYouxiWrapper.getUserID();
		// Session expiry through BDGameSDK's kept listener gives user code 5 and logs out; it sits
		// at index 2, after the init and pay results.
		BDGameSDK.sSessionInvalidListener.onResponse(0, "expired", null);
		assertEquals("user 5 SESSION_INVALID", activity.mResults.get(2));
		assertFalse(BDYouxiWrapper.isLogined());
		// The next payment logs in again, and BDGameSDK's counter hands out a new uid.
		pay(activity, product());
		assertTrue(BDYouxiWrapper.isLogined());
		assertNotEquals(uid, BDYouxiWrapper.getUserID());
	}
}
