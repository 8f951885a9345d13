// Stand-in for the Baidu game SDK (a sign-in and billing service that can't be had here).
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Orientation {
		LANDSCAPE, PORTRAIT
	}

	public enum Domain {
		RELEASE, DEBUG
	}

	public int appId;
	public String appKey;
	public Orientation orientation;
	public Domain domain = Domain.RELEASE;

	public void setAppID(int id) {
		appId = id;
	}

	public void setAppKey(String key) {
		appKey = key;
	}

	public void setOrientation(Orientation o) {
		orientation = o;
	}

	public void setDomain(Domain d) {
		domain = d;
	}
}
