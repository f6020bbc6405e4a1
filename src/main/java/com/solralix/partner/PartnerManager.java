/*
 * Each doAuth call launches one partner's sign-in flow through that partner's SDK and turns its
 * answer into a Bundle for the activity. The one piece of state kept between calls is the Sina
 * SsoHandler, which lets sinaCallback hand a later activity result to the same handler.
 */
package com.solralix.partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.auth.third.login.LoginService;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solralix.utils.dLog;
import com.tencent.mm.sdk.auth.WXAuthAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * Signs in with a partner. The activity must implement AuthCallback: Sina, QQ and Taobao results go
 * to authCallback; the WeChat result goes out as the local broadcast WX_AUTH_ACTION. The activity
 * hands its onActivityResult to sinaCallback and aliCallback.
 */
public class PartnerManager {
	public static final String TAG = "partner";
	public static final String WX_AUTH_ACTION = "com.solralix.wxauth.action";

	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private Activity mActivity;
	private AuthCallback mCallback;
	private SsoHandler mSsoHandler;

	public PartnerManager(Activity activity) {
		mActivity = activity;
		// The cast happens here, so an activity that does not implement AuthCallback fails at
		// construction with a ClassCastException, not at the first result.
		mCallback = (AuthCallback) activity;
	}

	public void doAuth(PartnerType.Partner partner) {
		switch (partner) {
		case SINA:
			// Kept in a field because the Sina flow finishes in the activity's onActivityResult,
			// which reaches this handler through sinaCallback.
			mSsoHandler = new SsoHandler(mActivity, SINA_APP_KEY);
			mSsoHandler.authorize(new WeiboAuthListener() {

				@Override
				public void onComplete(Bundle values) {
					mCallback.authCallback(values, PartnerType.Partner.SINA);
				}

				@Override
				public void onCancel() {
					// A cancel is only logged; authCallback is not called, so the screen receives
					// nothing.
					dLog.d(TAG, "sina auth canceled");
				}
			});
			break;
		case QQ:
			Tencent.createInstance(QQ_APP_ID, mActivity).login(mActivity, "all",
					new IUiListener() {

						@Override
						public void onComplete(Object response) {
							// QQ answers with JSON. Its three fields are copied as strings, and
							// optString gives empty text for a missing key.
							JSONObject json = (JSONObject) response;
							Bundle bundle = new Bundle();
							bundle.putString("access_token", json.optString("access_token"));
							bundle.putString("openid", json.optString("openid"));
							bundle.putString("expires_in", json.optString("expires_in"));
							mCallback.authCallback(bundle, PartnerType.Partner.QQ);
						}

						@Override
						public void onCancel() {
							dLog.d(TAG, "qq auth canceled");
						}
					});
			break;
		case TAOBAO:
			LoginService.showLogin(mActivity, new LoginService.LoginCallback() {

				@Override
				public void onSuccess(LoginService.User user) {
					// The Taobao user's id, nick and avatar URL go under the keys uid, taobao_nick
					// and headface.
					Bundle bundle = new Bundle();
					bundle.putString("uid", user.id);
					bundle.putString("taobao_nick", user.nick);
					bundle.putString("headface", user.avatarUrl);
					mCallback.authCallback(bundle, PartnerType.Partner.TAOBAO);
				}

				@Override
				public void onFailure(int code, String message) {
					dLog.d(TAG, "taobao auth failed " + code + " " + message);
				}
			});
			break;
		case WEXIN:
			WXAuthAPI.createWXAPI(mActivity, WX_APP_ID).sendAuthReq("snsapi_userinfo",
					new WXAuthAPI.AuthListener() {

						@Override
						public void onComplete(Bundle values) {
							// The WeChat result bypasses mCallback: its Bundle is copied whole
							// into a WX_AUTH_ACTION intent for any local receiver registered for
							// that action.
							Intent intent = new Intent(WX_AUTH_ACTION);
							intent.putExtras(values);
							LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
						}
					});
			break;
		}
	}

	public void sinaCallback(int requestCode, int resultCode, Intent data) {
		// Null until doAuth(SINA) has run, so results that arrive before any Sina sign-in are
		// dropped.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void aliCallback(int requestCode, int resultCode, Intent data) {
		// Passed on without checking the request code, so LoginService sees every result the
		// activity forwards.
		LoginService.onActivityResult(requestCode, resultCode, data);
	}
}
