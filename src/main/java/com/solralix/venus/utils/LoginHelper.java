/*
 * Routes a login request from the app's current user state. When loginType is 0, it stores the
 * callback and opens the account-manager fragment if saved users exist, or the login screen
 * otherwise. For any other loginType it runs the callback at once. callback() later fires the
 * stored callback once and clears it.
 */
package com.solralix.venus.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginActivity;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.StubActivity;
import com.solralix.venus.db.entity.DBUserInfoManager;
import com.solralix.venus.fragment.mine.AccountNumManagerFragment;

public class LoginHelper {
	
	public static LoginCallback loginCallback = null;
	
	public static boolean hasLogin;
	
	public static void callback(){
		if(loginCallback != null){
			loginCallback.loginCallback();
			loginCallback = null;
		}
	}
	
	public static void login(Activity activity, LoginCallback callback) {
		if (SolralixFtuanApp.user.loginType == 0) {
			if (callback != null) {
				// A null callback leaves any previously stored callback in place.
				loginCallback = callback;
			}
			if(DBUserInfoManager.getInstance().selectAllUserInfo().size() > 0){
				Intent intent = new Intent(activity, StubActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", AccountNumManagerFragment.class);
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
		} else if (callback != null) {
			callback.loginCallback();
		}
	}
}
