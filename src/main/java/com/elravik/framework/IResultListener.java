/*
 * IAPWrapper and UserWrapper each hold one and call it with every result.
 */
package com.elravik.framework;

/**
 * The game's listener for pay results and user-action results.
 */
public interface IResultListener {
	public void onResult(int code, String msg);
}
