/*
 * Stand-in for the Tencent QQ SDK interface com.tencent.tauth.IUiListener (not served by any
 * registry): receives the result of a QQ sign-in. Only the members the app uses.
 */
package com.tencent.tauth;

public interface IUiListener {
	/** response is a JSONObject with ret, openid, access_token and expires_in. */
	void onComplete(Object response);

	void onCancel();
}
