// Stand-in for the Baidu game SDK (a sign-in and billing service that can't be had here). It
// answers at once, keeps what it is given and the listeners it is handed, so that a test can see
// them and fire them. Payment answers unpaid (-31) unless a test sets sPayAnswer.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDGameSDK {
	public static final List<String> sCalls = new CopyOnWriteArrayList<String>();
	public static BDGameSDKSetting sSetting;
	public static String sDkAppId, sDkAppKey;
	public static PayOrderInfo sOrder;
	public static String sNotifyUrl;
	public static int sLoginAnswer = 0;
	public static int sPayAnswer = -31;
	public static IResponse<Void> sAccountSwitchListener, sSessionInvalidListener;
	public static ActivityAdPage.Listener sAdPageListener;
	private static String sUid, sToken;
	private static int sAccounts = 0;

	public static void init(Activity act, BDGameSDKSetting setting, IResponse<Void> response) {
		sSetting = setting;
		boolean ok = setting.appId > 0 && setting.appKey != null && setting.appKey.length() > 0;
		response.onResponse(ok ? 0 : -10, ok ? "init ok" : "bad app id or key", null);
	}

	public static void oldDKSdkSetting(String dkAppId, String dkAppKey) {
		sDkAppId = dkAppId;
		sDkAppKey = dkAppKey;
	}

	public static void login(IResponse<Void> response) {
		if (sLoginAnswer == 0) {
			newAccount();
		}
		response.onResponse(sLoginAnswer, "login " + sLoginAnswer, null);
	}

	/** What the floating window does when the player switches account: 0 signs in anew. */
	public static void switchAccount(int code) {
		if (code == 0) {
			newAccount();
		}
		sAccountSwitchListener.onResponse(code, "switch " + code, null);
	}

	private static void newAccount() {
		sUid = String.valueOf(++sAccounts);
		sToken = UUID.randomUUID().toString();
	}

	public static String getLoginUid() {
		return sUid;
	}

	public static String getLoginAccessToken() {
		return sToken;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		sOrder = order;
		sNotifyUrl = notifyUrl;
		response.onResponse(sPayAnswer, "pay " + sPayAnswer, order);
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		sAccountSwitchListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sSessionInvalidListener = listener;
	}

	public static void destroy() {
		sCalls.add("destroy");
	}
}
