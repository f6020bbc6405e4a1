/*
 * Stand-in for the Taobao sign-in of the Alibaba (TAE/Baichuan) SDK: LoginService.showLogin with its
 * LoginCallback and session user, and CallbackContext.onActivityResult (not served by any registry).
 * No Taobao client and no network: showLogin() signs in at once with a local test identity (a user
 * id fixed per device, a nick made from it, no avatar). onActivityResult() takes the result of a
 * login page (request code REQUEST_CODE, extras uid/nick/avatarUrl) when one comes back.
 */
package com.ali.auth.third.login;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class LoginService {
	public static final int REQUEST_CODE = 0x4c4f;

	public interface LoginCallback {
		void onSuccess(User user);

		void onFailure(int code, String message);
	}

	public static class User {
		public String id;
		public String nick;
		public String avatarUrl;
	}

	private static LoginCallback sCallback;

	public static void showLogin(Activity activity, LoginCallback callback) {
		sCallback = callback;
		String device = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		User user = new User();
		user.id = String.valueOf(Math.abs((device + "/taobao").hashCode()));
		user.nick = "tb" + user.id;
		user.avatarUrl = "";
		// onSuccess runs inside showLogin, before it returns, where the SDK answers only after its
		// login page closes.
		callback.onSuccess(user);
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || sCallback == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("uid") != null) {
			User user = new User();
			user.id = data.getStringExtra("uid");
			user.nick = data.getStringExtra("nick");
			user.avatarUrl = data.getStringExtra("avatarUrl");
			sCallback.onSuccess(user);
		} else {
			sCallback.onFailure(resultCode, "login canceled");
		}
		return true;
	}
}
