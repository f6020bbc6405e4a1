package com.solralix.venus.Analytics;

import com.solralix.venus.SolralixFtuanApp;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts a user action (event id) with UMeng analytics.
 */
public class Analytic {

	public static void onAnalyticEvent(String eventId) {
		// Uses the application object, which must already be set.
		MobclickAgent.onEvent(SolralixFtuanApp.app, eventId);
	}
}
