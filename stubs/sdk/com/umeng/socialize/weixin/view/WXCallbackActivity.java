/*
 * Stand-in for the UMeng social SDK class com.umeng.socialize.weixin.view.WXCallbackActivity (not
 * served by any registry): the activity WeChat calls back after a share or sign-in. With no WeChat
 * SDK behind it, it logs what it gets and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {
	private static final String TAG = "WXCallbackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No WeChat app can hand a request or response to the stand-in, so there is nothing to wait for.
		finish();
	}

	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq " + req);
		finish();
	}

	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp " + resp);
		finish();
	}
}
