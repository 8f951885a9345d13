// Stand-in for the Baidu platform SDK's order (a billing service that can't be had here).
package com.baidu.platformsdk;

public class PayOrderInfo {
	private String mCooperatorOrderSerial;
	private String mProductName;
	private long mTotalPriceCent;
	private String mExtInfo;

	public void setCooperatorOrderSerial(String serial) {
		mCooperatorOrderSerial = serial;
	}

	public String getCooperatorOrderSerial() {
		return mCooperatorOrderSerial;
	}

	public void setProductName(String name) {
		mProductName = name;
	}

	public void setTotalPriceCent(long cent) {
		mTotalPriceCent = cent;
	}

	public long getTotalPriceCent() {
		return mTotalPriceCent;
	}

	public void setExtInfo(String ext) {
		mExtInfo = ext;
	}
}
