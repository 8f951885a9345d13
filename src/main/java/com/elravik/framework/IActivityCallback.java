/*
 * Activity lifecycle events that PluginWrapper forwards to the one callback a plug-in registers.
 */
package com.elravik.framework;

import android.content.Intent;

public interface IActivityCallback {
	public void onStop();

	public void onResume();

	public void onRestart();

	public void onPause();

	public void onNewIntent(Intent intent);

	public void onDestroy();

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
