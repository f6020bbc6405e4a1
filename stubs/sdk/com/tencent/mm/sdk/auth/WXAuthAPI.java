/*
 * Stand-in for the WeChat sign-in path (Tencent mm SDK IWXAPI.sendReq(SendAuth.Req), the WeChat
 * client, then the OAuth exchange of the returned code for an access token), none of which any
 * registry serves. No WeChat client and no network: sendAuthReq() signs in at once with a local test
 * identity (an openid fixed per device and app id, fresh tokens) and hands the listener the fields of
 * the token answer (access_token, openid, refresh_token, expires_in, scope).
 */
package com.tencent.mm.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.util.UUID;

public class WXAuthAPI {
	/** Lifetime of a token, in seconds. */
	static final long EXPIRES_IN = 7200;

	public interface AuthListener {
		void onComplete(Bundle values);
	}

	private final Context mContext;
	private final String mAppId;

	private WXAuthAPI(Context context, String appId) {
		mContext = context;
		mAppId = appId;
	}

	public static WXAuthAPI createWXAPI(Context context, String appId) {
		return new WXAuthAPI(context, appId);
	}

	public boolean sendAuthReq(String scope, AuthListener listener) {
		String device = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Bundle values = new Bundle();
		values.putString("openid", "o" + Integer.toHexString((device + "/wx/" + mAppId).hashCode()));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		values.putString("scope", scope);
		listener.onComplete(values);
		// Always true here, where IWXAPI.sendReq gives false when the request cannot be sent.
		return true;
	}
}
