/*
 * A single static table of developer info, read by IAPWrapper for payOrderServer and by
 * replaceNotifyURL for notifyUrl.
 */
package com.elravik.framework;

import java.util.Hashtable;

/**
 * Holds the developer info that the game hands over.
 */
public class Wrapper {
	private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();

	public static void setDeveloperInfo(Hashtable<String, String> info) {
		// Keeps the caller's table itself, so later edits to it are seen, as one test relies on;
		// storing null makes replaceNotifyURL throw NullPointerException.
		sDeveloperInfo = info;
	}

	public static Hashtable<String, String> getDeveloperInfo() {
		return sDeveloperInfo;
	}

	/**
	 * The notify URL given under "notifyUrl" in the developer info, else the plug-in's default.
	 */
	public static String replaceNotifyURL(Class<?> plugin, String defaultUrl) {
		String url = sDeveloperInfo.get("notifyUrl");
		return url == null ? defaultUrl : url;
	}
}
