/*
 * Reports a login outcome, success or failure, as a result code plus a message.
 */
package com.elravik.framework;

public interface ILoginCallback {
	public void onSuccessed(int code, String msg);

	public void onFailed(int code, String msg);
}
