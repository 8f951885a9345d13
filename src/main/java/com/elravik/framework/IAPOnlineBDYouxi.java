/*
 * Implements in-app purchase on the Baidu game SDK. The constructor starts SDK init on the main
 * thread with developer info from Wrapper. payForProduct checks init, network and input, logs the
 * user in if needed, and builds an order. The order is registered with the game's payment server
 * through IAPWrapper.getPayOrderId, and the returned order id goes to BDGameSDK.pay with the total
 * in cents. Every outcome reaches the framework through payResult as a numeric code. The activity
 * and reporting instance are static, so results go to the most recently constructed instance.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class IAPOnlineBDYouxi implements InterfaceIAP {
	private static final String ORDER_TYPE = "119";
	private static final String LOG_TAG = "IAPOnlineBDGame";
	private static final String DEBUGNOTIFYURL = "http://pay.elravik.com/v5/BdYouxiPayNotice/payNotice/";

	private static Activity mActivity = null;
	private static InterfaceIAP mIAPOnline = null;
	private static boolean mDebug = false;
	/**
	 * Holds the server's order_id and stays "" until an order is created. Each new order
	 * overwrites it.
	 */
	private String mOrderId = "";

	public IAPOnlineBDYouxi(Context context) {
		mActivity = (Activity) context;
		mIAPOnline = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("initDeveloperInfo invoked");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILoginCallback listener = new ILoginCallback() {
					@Override
					public void onSuccessed(int code, String msg) {
						payResult(5, msg);
					}

					@Override
					public void onFailed(int code, String msg) {
						payResult(6, "initSDK failed! "
								+ msg);
					}
				};
				// Init success is reported as code 5 and failure as code 6. A false return from
				// initSDK also reports code 6.
				if (!BDYouxiWrapper.initSDK(mActivity, cpInfo, listener))
					payResult(6,
							"BDYouxiWrapper.initSDK false");
			}
		});
	}

	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		LogD("ProductInfo:" + productInfo);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The checks run in this order, and the first failure reports code 1 and stops the
				// payment.
				if (!BDYouxiWrapper.isInited()) {
					payResult(1, "inited fialed!");
				} else if (!BDYouxiWrapper.networkReachable(mActivity)) {
					payResult(1, "Network not available!");
				} else if (productInfo == null) {
					payResult(1, "ProductInfo error!");
				} else {
					// If the user is not logged in, login runs first, including the server token
					// check, and the payment continues only when it succeeds.
					if (BDYouxiWrapper.isLogined()) {
						addPayment(productInfo);
					} else {
						BDYouxiWrapper.userLogin(mActivity, new ILoginCallback() {
							@Override
							public void onSuccessed(int code, String msg) {
								addPayment(productInfo);
							}

							@Override
							public void onFailed(int code, String msg) {
								payResult(1,
										"Login failed");
							}
						});
					}
				}
			}

		});

	}

	private void addPayment(Hashtable<String, String> info) {
		try {
			final String productId = info.get("Product_Id");
			final String productPrice = info.get("Product_Price");
			final String productName = info.get("Product_Name");
			final String productCount = info.get("Product_Count");
			final String roleId = info.get("Role_Id");
			final String roleName = info.get("Role_Name");
			final String serverId = info.get("Server_Id");

			// All seven fields are required; if one is missing, code 4 is reported and no server
			// call is made.
			if (productId == null || productPrice == null
					|| productName == null || productCount == null
					|| roleId == null || roleName == null || serverId == null) {
				payResult(4, "something is null");
				return;
			}

			final String exInfo = info.get("EXT");

			// The total is price times count. For example, price "6" and count "3" give 18.0,
			// which is formatted as "18.00". A non-numeric price or count throws and ends in the
			// outer catch as code 1.
			final float price = Float.parseFloat(productPrice);
			int count = Integer.parseInt(productCount);
			final float money = price * count;

			final String moneyStr = String.format("%1$03.2f", money);

			Hashtable<String, String> serverInfo = new Hashtable<String, String>();
			serverInfo.put("uapi_key", BDYouxiWrapper.getUApiKey());
			serverInfo.put("uapi_secret", BDYouxiWrapper.getUApiSecret());
			serverInfo.put("order_type", ORDER_TYPE);
			serverInfo.put("money", moneyStr);

			// user_id is sent only while the wrapper reports a login.
			if (BDYouxiWrapper.isLogined()) {
				serverInfo.put("user_id", BDYouxiWrapper.getUserID());
			}

			serverInfo.put("game_user_id", roleId);
			serverInfo.put("game_server_id", serverId);
			serverInfo.put("product_id", productId);
			serverInfo.put("product_name", productName);
			serverInfo.put("coin_num", productCount);

			// The optional EXT value is forwarded as private_data only when it is non-empty.
			if (exInfo != null && exInfo.length() > 0) {
				serverInfo.put("private_data", exInfo);
			}

			IAPWrapper.getPayOrderId(mActivity, serverInfo,
					new SdkHttpListener() {
						@Override
						public void onResponse(String response) {
							Log.e("onResponse:", response);
							try {
								JSONObject json = new JSONObject(response);
								if (json.getString("status").equals("ok")) {
									JSONObject jsonData = json
											.getJSONObject("data");
									// Stored on the instance so getOrderId can return it. The same
									// id becomes the SDK order's cooperator serial.
									mOrderId = jsonData.getString("order_id");

									HashMap<String, String> payInfo = new HashMap<String, String>();
									payInfo.put("amount", moneyStr);
									payInfo.put("productName", productName);
									payInfo.put("requestId", mOrderId);
									payInfo.put("productDesc", productName);

									// payOnline is posted to the main thread, like the other SDK
									// calls in this class.
									PluginWrapper.runOnMainThread(new Runnable() {
										@Override
										public void run() {
											payOnline(money, productName,
													mOrderId);
										}
									});
								} else {
									payResult(1,
											"getPayOrderId faild");
								}
							} catch (Exception e2) {
								LogE("getPayOrderId error", e2);
								payResult(1,
										"getPayOrderId faild" + e2.toString());
							}
						}

						@Override
						public void onError() {
							payResult(1,
									"getPayOrderId->onError");
						}
					});
		} catch (Exception e) {
			LogE("Error during payment", e);
			payResult(1, "getPayOrderId faild " + e.toString());
		}
	}

	private void payOnline(float amount, String gamebiName, String orderId) {

		PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.setCooperatorOrderSerial(orderId);
		payOrderInfo.setProductName(gamebiName);
		// Converted to cents: 18.0 gives 1800. Rounded, so 2.1 gives 210 like the "2.10" sent as money.
		payOrderInfo.setTotalPriceCent(Math.round(amount * 100));
		// 扩展字段
		payOrderInfo.setExtInfo("");

		// The notify URL handed to the SDK is the constant passed through Wrapper.replaceNotifyURL
		// together with this class.
		String debugNotifyUrl = Wrapper.replaceNotifyURL(
				mIAPOnline.getClass(), DEBUGNOTIFYURL);

		BDGameSDK.pay(payOrderInfo, debugNotifyUrl,
				new IResponse<PayOrderInfo>() {
					@Override
					public void onResponse(int resultCode, String resultDesc,
							PayOrderInfo extraData) {
						// SDK codes map to framework codes: 0 to 0, -30 to 2, -31 to 1 and -32 to
						// 7. Any other SDK code reports nothing.
						switch (resultCode) {
						case -32:
							payResult(7, resultDesc);
							break;
						case -31:
							payResult(1, resultDesc);
							break;
						case -30:
							payResult(2, resultDesc);
							break;
						case 0:
							payResult(0, resultDesc);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void setDebugMode(boolean debug) {
		mDebug = debug;
		BDYouxiWrapper.setDebugMode(mDebug);
	}

	@Override
	public String getSDKVersion() {
		return BDYouxiWrapper.getSDKVersion();
	}

	@Override
	public String getPluginVersion() {
		return BDYouxiWrapper.getPluginVersion();
	}

	@Override
	public String getPluginId() {
		return BDYouxiWrapper.getPluginId();
	}

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	private void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	private void LogD(String msg) {
		if (mDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	/**
	 * Reports through the static instance, so every result is attributed to the latest constructed
	 * object.
	 */
	private void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mIAPOnline, ret, msg);
		LogD("payResult: " + ret + " msg : " + msg);
	}

}
