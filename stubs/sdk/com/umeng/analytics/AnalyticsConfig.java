/*
 * Stand-in for the UMeng analytics SDK class com.umeng.analytics.AnalyticsConfig (not served by any
 * registry). It keeps the app key and logs it; nothing is sent.
 */
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {
	static String appkey;

	public static void setAppkey(String key) {
		appkey = key;
		Log.d(MobclickAgent.TAG, "setAppkey " + key);
	}
}
