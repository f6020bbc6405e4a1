/*
 * Stand-in for the UMeng push SDK interface com.umeng.message.IUmengRegisterCallback (not served by
 * any registry): told the registration id once PushAgent.enable has registered.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
