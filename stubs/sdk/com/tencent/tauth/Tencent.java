/*
 * Stand-in for the Tencent QQ SDK class com.tencent.tauth.Tencent (not served by any registry),
 * the QQ sign-in. No QQ client and no network: login() signs in at once with a local test identity
 * (an openid fixed per device and app id, a fresh token) and hands the listener the JSON answer the
 * real SDK gives.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** Lifetime of a token, in seconds. */
	static final long EXPIRES_IN = 90L * 24 * 3600;

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", Integer.toHexString((device + "/qq/" + mAppId).hashCode()).toUpperCase());
			response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			response.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			listener.onCancel();
			return -1;
		}
		// onComplete runs before login() returns, where the SDK answers only after the QQ client
		// or page closes.
		listener.onComplete(response);
		return 0;
	}
}
