package com.solralix.service;

import android.content.Context;
import android.content.Intent;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.UMengPushMessage;
import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;

/**
 * Receives UMeng push messages: the JSON in the extra "body" becomes a UMengPushMessage that is
 * posted as a notification.
 */
public class UMengPushIntentService extends UmengBaseIntentService {
	private static final String TAG = "UMengPushIntentService";

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// Any failure, such as a body that is not valid JSON, is caught here; the message is then
		// dropped and logged only while dLog.DEBUG is on.
		try {
			String message = intent.getStringExtra("body");
			UMengPushMessage msg = new UMengPushMessage();
			msg.fillThis(new JSONObject(message));
			UMengNotifyTool.umengNotify(context, msg);
		} catch (Exception e) {
			dLog.e(TAG, e.toString());
		}
	}
}
