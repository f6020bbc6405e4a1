package com.solralix.partner;

import android.os.Bundle;

/**
 * Receives the result of a partner sign-in. Bundle keys: SINA access_token (or access_key), uid,
 * expires_in; QQ access_token; TAOBAO uid, taobao_nick, headface; WEXIN access_token, openid,
 * refresh_token.
 */
public interface AuthCallback {
	/**
	 * Called only on a successful sign-in; cancels and Taobao failures are only logged.
	 */
	public void authCallback(Bundle bundle, PartnerType.Partner partner);
}
