/*
 * Stand-in for the Sina Weibo SDK class com.sina.weibo.sdk.auth.sso.SsoHandler (not served by any
 * registry), the Weibo sign-in. No Weibo client and no network: authorize() signs in at once with a
 * local test identity (a uid fixed per device and app key, a fresh token) and hands it to the
 * listener with the keys of the real SDK. authorizeCallBack() takes a result of the Weibo client
 * (request code REQUEST_CODE), as the real SDK does, when one comes back.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	public static final int REQUEST_CODE = 32973;
	/** Lifetime of a token, in seconds. */
	static final long EXPIRES_IN = 30L * 24 * 3600;

	private final Activity mActivity;
	private final String mAppKey;
	private WeiboAuthListener mListener;

	public SsoHandler(Activity activity, String appKey) {
		mActivity = activity;
		mAppKey = appKey;
	}

	public void authorize(WeiboAuthListener listener) {
		mListener = listener;
		String device = Settings.Secure.getString(mActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(Math.abs((device + "/weibo/" + mAppKey).hashCode())));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		// The listener is called before authorize() returns, where the SDK answers only after the
		// Weibo client or web page comes back.
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || mListener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			mListener.onComplete(data.getExtras());
		} else {
			mListener.onCancel();
		}
	}
}
