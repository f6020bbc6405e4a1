package com.solralix.venus.Analytics;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * An Activity whose visits are counted with UMeng analytics.
 */
public class AnalyticBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// Must pair with the onPause call so UMeng can time each visit; subclasses must call
		// super.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
