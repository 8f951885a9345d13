// Stand-in for the Baidu game SDK: records each call in BDGameSDK.sCalls.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
	public ActivityAnalytics(Activity activity) {
	}

	public void onResume() {
		BDGameSDK.sCalls.add("analytics.onResume");
	}

	public void onPause() {
		BDGameSDK.sCalls.add("analytics.onPause");
	}
}
