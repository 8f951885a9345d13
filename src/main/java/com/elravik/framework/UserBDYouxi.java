/*
 * Passes a user-action result straight to UserWrapper.onActionResult, and so on to the game's
 * listener.
 */
package com.elravik.framework;

public class UserBDYouxi {
	public static void actionResult(int code, String msg) {
		UserWrapper.onActionResult(code, msg);
	}
}
