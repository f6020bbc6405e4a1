/*
 * Activity that receives callbacks from the share SDK. Creation and each request or response are
 * first handled by the inherited callback activity, and then a log line is written under TAG.
 */
package com.solralix.venus.wxapi;

import android.os.Bundle;

import com.solralix.utils.dLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	public static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dLog.i(TAG, "WXEntryActivity");
	}

	@Override
	public void onReq(BaseReq req) {
		// The superclass runs first, so the inherited handling is done before the log line.
		super.onReq(req);
		dLog.i(TAG, "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		super.onResp(resp);
		dLog.i(TAG, "onResp");
	}
}
