package com.solralix.venus.Analytics;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * A FragmentActivity whose visits are counted with UMeng analytics.
 */
public class AnalyticBaseFragmentActivity extends FragmentActivity {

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
