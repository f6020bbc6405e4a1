/*
 * Base activity that adds a short tip banner on top of OpenSelectActivity. While the activity
 * exists, a local broadcast of TITLE_TIP_ACTION shows tipView with the string resource from
 * TITLE_TIP_KEY (default has_answered). The banner animates in and is animated out after 1500 ms.
 * Subclasses must set tipView, or broadcasts are ignored. isRunning drops new tips until the out
 * animation hides the banner.
 */
package com.solralix.venus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solralix.pictureselect.OpenSelectActivity;

public class HideTipActivity extends OpenSelectActivity {

	public static final String TITLE_TIP_ACTION = "com.solralix.xqy.title.tip.action";
	public TextView tipView;
	public static final String TITLE_TIP_KEY = "tip_res";
	private Animation animIn, animOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(TITLE_TIP_ACTION);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(receiver, filter);
	}

	/**
	 * Set when a tip starts and cleared in animOut's end callback, so tips arriving meanwhile are
	 * dropped, not queued.
	 */
	boolean isRunning = false;

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isRunning) {
				// Both animations are loaded lazily on the first broadcast and reused afterwards.
				if (animIn == null) {
					animIn = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.up_in);
				}
				if (animOut == null) {
					animOut = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.top_out);
					animOut.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (tipView != null) {
								tipView.setVisibility(View.GONE);
								isRunning = false;
							}
						}
					});
				}
				if (tipView != null) {
					tipView.setVisibility(View.VISIBLE);
					int tipRes = intent.getIntExtra(TITLE_TIP_KEY, R.string.has_answered);	
					tipView.setText(tipRes);
					tipView.startAnimation(animIn);
					tipView.postDelayed(animRunnable, 1500);
					isRunning = true;
				}
			}
		}
	};

	Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			if (tipView != null) {
				tipView.startAnimation(animOut);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipView != null) {
			// Removes a pending hide so animOut never starts on a destroyed activity; the receiver
			// is then unregistered to match the registration in onCreate.
			tipView.removeCallbacks(animRunnable);
		}
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(receiver);
	}
}
