/*
 * Stand-in for the Sina Weibo SDK interface com.sina.weibo.sdk.auth.WeiboAuthListener (not served by
 * any registry): receives the result of a Weibo sign-in. Only the members the app uses.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** values holds access_token, uid, expires_in (seconds) and refresh_token. */
	void onComplete(Bundle values);

	void onCancel();
}
