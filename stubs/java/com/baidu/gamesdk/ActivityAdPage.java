// Stand-in for the Baidu game SDK: records each call in BDGameSDK.sCalls and keeps the listener
// in BDGameSDK.sAdPageListener, so that a test can close the page.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	public interface Listener {
		public void onClose();
	}

	public ActivityAdPage(Activity activity, Listener listener) {
		BDGameSDK.sAdPageListener = listener;
	}

	public void onResume() {
		BDGameSDK.sCalls.add("adpage.onResume");
	}

	public void onStop() {
		BDGameSDK.sCalls.add("adpage.onStop");
	}
}
