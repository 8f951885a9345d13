/*
 * Keeps the Baidu game SDK session in static state. initSDK reads developer settings from a table,
 * configures and starts BDGameSDK, and registers listeners for account switching, session expiry
 * and activity lifecycle. Login, whether from userLogin or a floating-window account switch, first
 * stores the SDK uid. It then sends the SDK access token to the OAuth login server through
 * UserWrapper.getAccessToken, and only an "ok" status from that server sets the logged-in flag.
 * The payment class reads back the API key, secret and uid kept here, so initSDK must have stored
 * them before login or payment runs.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class BDYouxiWrapper {

	private static final String CHANNEL = "bdyouxi";
	private static final String PLUGIN_ID = "107";
	private static final String PLUGIN_VERSION = "2.0.4_3.1.2";
	private static final String SDK_VERSION = "3.1.2";
	/**
	 * Created once by setAccoutSwitch and reused by later inits; it forwards account-switch
	 * results as action codes 15 (success) and 16 (failure).
	 */
	private static ILoginCallback mAccontSwitchListener = null;

	private static Activity mActivity = null;
	/**
	 * Set true once the config checks pass, before the SDK's init callback answers; that callback
	 * then overwrites it with the SDK's own result.
	 */
	private static boolean mIsInited = false;
	/**
	 * Becomes true only when the OAuth server answers "ok" in getAccessToken. Any login failure or
	 * cancel clears it, and so does an invalid session.
	 */
	private static boolean sIsLogined = false;
	private static String sUid = null;
	private static String mUApiKey = null;
	private static String mUApiSecret = null;
	private static boolean mDebug = false;

	private static String BaiduGameAppId = null;
	private static String BaiduGameAppKey = null;
	private static String BaiduGameOrientation = null;
	private static String BaiduDebugMode = null;
	private static String mAuthLoginServer = null;

	/**
	 * Debug output depends on setDebugMode, while LogE always logs.
	 */
	private static void LogD(String msg) {
		if (mDebug) {
			Log.d("BDYouxiWrapper", msg);
		}
	}

	private static void LogE(String msg, Exception e) {
		Log.e("BDYouxiWrapper", msg, e);
		e.printStackTrace();
	}

	/*
	 * BaiduGameAppId : Application ID;
	 * BaiduGameAppKey: Application ID对应的key;
	 * oauthLoginServer:OAuth验证登录地址; uApiKey: 对应APIServer后台的接口
	 * uApiSecret: 对应APIServer后台的接口; Orientation
	 * ：横竖屏显示(landscape为横屏) BDDebugMode ：为true时使用测试环境
	 * BaiduDKGameAppId: 多酷游戏的ID ， 非多酷渠道无需添加
	 * BaiduDKGameAppKey：多酷游戏的Key ， 非多酷渠道无需添加
	 */
	public static boolean initSDK(Activity act, Hashtable<String, String> curInfo, ILoginCallback listener) {
		// A call after a successful config returns at once, so a new activity, table or listener
		// passed here is ignored.
		if (mIsInited) {
			return true;
		}

		mActivity = act;

		BaiduGameAppId = curInfo.get("BaiduGameAppId");
		BaiduGameAppKey = curInfo.get("BaiduGameAppKey");

		mUApiKey = curInfo.get("uApiKey");
		mUApiSecret = curInfo.get("uApiSecret");

		mAuthLoginServer = curInfo.get("oauthLoginServer");

		// These five values and the listener are required, while orientation, debug mode and the
		// old-SDK ids are optional. With a null listener the failure is only logged.
		if (BaiduGameAppId == null || BaiduGameAppKey == null
				|| mAuthLoginServer == null
				|| mUApiKey == null || mUApiSecret == null || listener == null) {
			Log.e("BaiduGame", "DeveloperInfo something is null.");
			if (listener != null) {
				listener.onFailed(0, "INIT_FAIL DeveloperInfo something is null");
			}
			return false;
		}

		// Set before the SDK call, so initSDK returns true once configuration passes even if the
		// SDK's answer comes later.
		mIsInited = true;

		// setDuoKuSDK passes these on only when both are non-empty.
		String dkAppId = curInfo.get("BaiduDKGameAppId");
		String dkAppKey = curInfo.get("BaiduDKGameAppKey");
		setDuoKuSDK(dkAppId, dkAppKey);

		BaiduGameOrientation = curInfo.get("Orientation");
		BaiduDebugMode = curInfo.get("BDDebugMode");
		BDGameSDKSetting sdkSetting = new BDGameSDKSetting();
		
		// Any value other than exactly "landscape", null included, gives portrait.
		if("landscape".equals(BaiduGameOrientation))
		{
			sdkSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		}
		else
		{
			sdkSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
		}
		
		// BaiduGameAppId must parse as a decimal int, otherwise init fails like a missing value.
		try {
			sdkSetting.setAppID(Integer.parseInt(BaiduGameAppId));
		} catch (NumberFormatException e) {
			// Undoes the flag set above, so a later initSDK call retries instead of returning true
			// early.
			mIsInited = false;
			listener.onFailed(0, "INIT_FAIL BaiduGameAppId is not a number");
			return false;
		}
		sdkSetting.setAppKey(BaiduGameAppKey);
		

		// Only the exact string "true" selects the test domain.
		if (BaiduDebugMode != null && BaiduDebugMode.equals("true")) {
			 sdkSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
		}

		BDGameSDK.init(act, sdkSetting, new IResponse<Void>() {

			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				// Code 0 is success. Any other code marks the wrapper uninitialised, so isInited
				// turns false and payForProduct refuses payments.
				switch (resultCode) {
				case 0:
					BDYouxiWrapper.mIsInited = true;
					listener.onSuccessed(0, "INIT_SUCCESS");
					break;
				default:
					BDYouxiWrapper.mIsInited = false;
					listener.onFailed(0, "INIT_FAIL");
				}
			}
		});

		// These listeners are registered right after init is requested, without waiting for its
		// callback.
		setAccoutSwitch();
		setSessionInvalid();
		setActivityCallback();

		return mIsInited;

	}

	/*************************************************************************
	 * 检测多酷游戏的配置：
	 * 
	 * 1、多酷是百度的老SDK叫法 ， dkAppId，dkAppkey 是多酷游戏ID及对应的Key
	 * 2、 调用BDGameSDK.oldDKSdkSetting(dkAppId,dkAppkey) ，把该多酷游戏的多酷游戏ID
	 * dkAppId ， dkAppKey Key 传给百度SDK
	 */
	private static void setDuoKuSDK(String dkAppId, String dkAppKey) {
		LogD("setDuoKuSDK dkAppId=" + dkAppId);

		if (dkAppId == null || dkAppId.length() <= 0) {
			return;
		}

		if (dkAppKey == null || dkAppKey.length() <= 0) {
			return;
		}

		// Failures are logged and swallowed, so init goes on without the old-SDK setting.
		try {
			BDGameSDK.oldDKSdkSetting(dkAppId, dkAppKey);

		} catch (Exception e) {
			LogE("call oldDKSdkSetting error", e);
		}
	}

	/**
	 * Hooks the SDK analytics and ad page into the host activity's lifecycle through
	 * PluginWrapper. Closing the ad page reports action code 11, and onDestroy shuts the whole SDK
	 * down.
	 */
	private static void setActivityCallback() {
		LogD("setActivityCallback");
		final ActivityAnalytics activityAnalytics = new ActivityAnalytics(
				mActivity);
		final ActivityAdPage activityAdPage = new ActivityAdPage(mActivity,
				new ActivityAdPage.Listener() {

					public void onClose() {
						UserBDYouxi.actionResult(11,
								"action pause page");
					}
				});

		PluginWrapper.setActivityCallback(new IActivityCallback() {
			public void onStop() {
				Log.d("BDYouxiWrapper", "onStop");
				activityAdPage.onStop();
			}

			public void onResume() {
				Log.d("BDYouxiWrapper", "onResume");
				activityAnalytics.onResume();
				activityAdPage.onResume();
			}

			public void onRestart() {
			}

			public void onPause() {
				activityAnalytics.onPause();

			}

			public void onNewIntent(Intent intent) {
			}

			public void onDestroy() {
				BDGameSDK.destroy();

			}

			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
			}

		});
	}

	private static void setAccoutSwitch() {
		LogD("setAccoutSwitch");
		if (mAccontSwitchListener == null) {
			mAccontSwitchListener = new ILoginCallback() {
				public void onSuccessed(int code, String msg) {
					UserBDYouxi.actionResult(15, msg);
				}

				public void onFailed(int code, String msg) {
					UserBDYouxi.actionResult(16, msg);
				}
			};
		}
		// On a floating-window account switch, -20 (cancel) is ignored and 0 repeats the token
		// exchange with the new uid. Any other code clears the login flag and reports failure.
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				LogD("切换账号");
				if (mAccontSwitchListener == null)
					return;
				switch (resultCode) {
				case -20:// 切换账号登录取消，我们不管
					break;
				case 0:
					LogD("切换账号 LOGIN_SUCCESS");
					// The uid must be stored before getInfo runs, because getInfo puts it in ext1.
					BDYouxiWrapper.sUid = BDGameSDK.getLoginUid();
					getAccessToken(BDYouxiWrapper.mActivity, getInfo(BDGameSDK.getLoginAccessToken()), mAccontSwitchListener);
					break;
				default:
					BDYouxiWrapper.sIsLogined = false;
					mAccontSwitchListener.onFailed(-2, "ACCOUNTSWITCH FAIL");
					break;
				}
			}
		});
	}

	private static void setSessionInvalid() {
		LogD("setSessionInvalid");
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>(){

			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Code 0 from this listener means the session expired, so the login flag is
				// cleared and action code 5 is reported.
				if (resultCode == 0) {
					setLogined(false);
					LogD("SESSION_INVALID:" + resultDesc);
					UserBDYouxi.actionResult(5, "SESSION_INVALID");
				}
			}
		});
	}

	public static boolean isInited() {
		return mIsInited;
	}

	public static void userLogin(final Activity act,
			final ILoginCallback listener) {
		BDGameSDK.login(new IResponse<Void>() {

			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {

				Log.d("BDYouxiWrapper","resultCode:"+resultCode + "resultDesc:"+resultDesc);

				// With a null listener, results are dropped and the logged-in flag is left
				// unchanged.
				if (listener != null) {
					switch (resultCode) {
					case -20:
						BDYouxiWrapper.sIsLogined = false;
						listener.onFailed(6,
								"login cancel");
						break;

					case 0:
						// Same two steps as an account switch: store the uid, then verify the
						// token with the server. The listener hears success only after that check,
						// with code 2.
						BDYouxiWrapper.sUid = BDGameSDK.getLoginUid();
						getAccessToken(act,getInfo(BDGameSDK.getLoginAccessToken()),listener);
						break;
					default:
						BDYouxiWrapper.sIsLogined = false;
						listener.onFailed(5, "login fail");
						break;
					}
				}
			}
		});
	}

	public static void setLogined(boolean value) {
		sIsLogined = value;
	}

	public static boolean isLogined() {
		return sIsLogined;
	}

	public static String getUserID() {
		return sUid;
	}

	public static String getUApiKey() {
		return mUApiKey;
	}

	public static String getUApiSecret() {
		return mUApiSecret;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	/**
	 * Returns false when there is no active network or when the lookup throws.
	 */
	public static boolean networkReachable(Context ctx) {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo == null) {
				bRet = false;
			} else {
				bRet = netInfo.isAvailable();
			}
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Success reports code 2 with the server's ext text. A non-ok status, unparsable JSON or a
	 * transport error each report code 5 and clear the login flag.
	 */
	private static void getAccessToken(Context context, Hashtable<String, String> info,
			final ILoginCallback listener) {
		UserWrapper.getAccessToken(context, info, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				try {
					Log.d("BDYouxiWrapper response:", response);
					JSONObject json = new JSONObject(response);
					if (json.getString("status").equals("ok")) {
						BDYouxiWrapper.sIsLogined = true;
						// optString gives an empty string when "ext" is missing.
						String ext = json.optString("ext");
						if (ext == null) {
							ext = "";
						}
						listener.onSuccessed(2, ext);
					} else {
						BDYouxiWrapper.sIsLogined = false;
						listener.onFailed(5, "status fail");
					}
				} catch (JSONException e) {
					LogE("getAccessToken response error", e);
					BDYouxiWrapper.sIsLogined = false;
					listener.onFailed(5, "getAccessToken response error");
				}
			}

			@Override
			public void onError() {
				LogD("getAccessToken onError");
				BDYouxiWrapper.sIsLogined = false;
				listener.onFailed(5, "getAccessToken onError");
			}
		});
	}

	/**
	 * Builds the request for the OAuth login server: ext1 carries the SDK uid and ext2 the SDK
	 * access token, so sUid must already be set.
	 */
	private static Hashtable<String, String> getInfo(String token) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("server_url", mAuthLoginServer);
		info.put("channel", CHANNEL);
		info.put("uapi_key", mUApiKey);
		info.put("uapi_secret", mUApiSecret);
		info.put("ext1", sUid);
		info.put("ext2", token);
		return info;
	}

	public static void setDebugMode(boolean debug) {
		mDebug = debug;
	}
}
