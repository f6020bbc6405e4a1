/*
 * Stand-in for the UMeng push SDK interface com.umeng.message.IUmengUnregisterCallback (not served by
 * any registry).
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
