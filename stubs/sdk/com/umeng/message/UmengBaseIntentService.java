/*
 * Stand-in for the UMeng push SDK class com.umeng.message.UmengBaseIntentService (not served by any
 * registry): the base of the app's push intent-service. Each intent it is started with (see
 * PushAgent.deliver; the push JSON is in the string extra "body") is handed to onMessage.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
		Log.d(PushAgent.TAG, "onMessage " + intent.getStringExtra(PushAgent.MESSAGE_BODY));
	}
}
