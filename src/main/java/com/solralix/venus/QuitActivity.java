/*
 * Routes app launches: it turns on the push agent, then either opens the page for a tapped
 * notification or starts the splash or guide screen, and runs app startup. The register and
 * unregister callbacks post updateStatus to the handler, so status checks run on the thread that
 * built the activity. updateStatus starts the alias task only when the agent reports both enabled
 * and registered. A "quit" launch does no routing, and onStart then finishes the activity.
 * SplashActivity relies on this: its back key starts this activity with CLEAR_TOP and quit set.
 */
package com.solralix.venus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.solralix.preference.SharePreferenceUtils;
import com.solralix.service.UMengNotifyTool;
import com.solralix.utils.dLog;
import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.entity.UMengPushMessage;
import com.solralix.venus.http.Constants;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

public class QuitActivity extends AnalyticBaseActivity {

	static final String LOGTAG = "quit";
	private PushAgent mPushAgent;

	public Handler handler = new Handler();
	/**
	 * Runs when push registration completes; the posted Runnable defers the status check to the
	 * handler's thread rather than the callback's thread.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};
	public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
		@Override
		public void onUnregistered(String registrationId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dLog.d("crash", "QuitActivity.oncreate");
		mPushAgent = PushAgent.getInstance(this);
		// Enabling with the register callback means a later registration triggers updateStatus
		// again, on top of the direct call at the end of onCreate.
		mPushAgent.enable(mRegisterCallback);

		Intent intent = getIntent();
		boolean quit = intent.getBooleanExtra("quit", false);
		boolean notify = intent.getBooleanExtra("fromnotify", false);
		// A notification launch is checked before the quit flag, so if both extras are true the
		// notification page wins.
		if (notify) {
			UMengPushMessage msg = (UMengPushMessage) intent.getSerializableExtra("notice");
			forwardPage(msg);
		} else if (!quit) {
			SolralixFtuanApp.sendLocation(this);

			// The guide flag is cleared before the guide starts, so the guide shows once and later
			// launches go to the splash.
			if (!SharePreferenceUtils.isShowGuide()) {
				Intent it1 = new Intent(QuitActivity.this, SplashActivity.class);
				startActivity(it1);
			} else {
				SharePreferenceUtils.setShowGuide(false);
				final Intent it1 = new Intent(this, GuideActivity.class);
				startActivity(it1);
			}
			SolralixFtuanApp.init();
		}
		// Runs on every path, including notification and quit launches.
		updateStatus();
		AnalyticsConfig.setAppkey(Constants.umengKey);
		MobclickAgent.updateOnlineConfig(SolralixFtuanApp.app);
	}

	public void forwardPage(UMengPushMessage msg) {
		// Message type picks the target page; several types share one page (2, 8, 9 and 10 all
		// open the reward page), and any type not listed, such as 4, falls to the home page.
		switch (msg.type) {
		case 6:
			UMengNotifyTool.gotoSystemMessagePage(this, msg);
			break;
		case 2:
		case 8:
		case 9:
		case 10:
			UMengNotifyTool.gotoRewardMessagePage(this, msg);
			break;
		case 7:
			UMengNotifyTool.gotoGiftMessagePage(this, msg);
			break;
		case 5:
			UMengNotifyTool.gotoComment(this, msg);
			break;
		case 100:
			UMengNotifyTool.gotoMessagePage(this, msg);
			break;
		case 3:
			UMengNotifyTool.gotoUserHomePage(this, msg);
			break;

		default:
			UMengNotifyTool.gotoHomePage(this, msg);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		dLog.d("crash", "QuitActivity.onStart");
		// onCreate skipped routing for this flag; finishing here closes the activity once it is
		// visible.
		boolean quit = getIntent().getBooleanExtra("quit", false);
		if (quit) {
			finish();
		}
	}

	private void updateStatus() {
		String tag = "umeng_msg_tag";
		dLog.i(tag, "updateStatus:" + String.format("enabled:%s  isRegistered:%s  DeviceToken:%s",
				mPushAgent.isEnabled(), mPushAgent.isRegistered(), mPushAgent.getRegistrationId()));
		dLog.i(tag, "=============================");
		// Both checks must pass; an enabled agent with no registration yet does not start the
		// alias task.
		if (mPushAgent.isEnabled() && mPushAgent.isRegistered()) {
			new SolralixFtuanApp.AddAliasTask().execute(null, null);
		}

	}
}
