/*
 * Shows a short tip in tipView whenever a local broadcast with TITLE_TIP_ACTION arrives: the text
 * slides in, stays 1.5 seconds, then slides out and is hidden. The receiver is registered in
 * onCreate and unregistered in onDestroy, and isRunning drops new broadcasts while a tip is on
 * screen.
 */
package com.solralix.venus.fragment;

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

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;

public class HideTipFragment extends BaseFragment{
	
	public static final String TITLE_TIP_ACTION = "com.solralix.xqy.title.tip.action";
	
	public static final String TITLE_TIP_KEY = "tip_res";
	
	private Animation animIn,animOut;
	
	public TextView tipView;
	
	/**
	 * Set when a tip starts and cleared only in the slide-out end listener, so a broadcast that
	 * arrives during an animation is ignored.
	 */
	boolean isRunning;
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
		     if (isRunning) {
		    	return;
			   } 
		     
		     // Both animations are loaded once, on the first broadcast, and then reused.
		     if(animIn == null)
		    	 animIn = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.up_in);
		     
		     if(animOut == null){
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
							if(tipView != null) {
								tipView.setVisibility(View.GONE);
								isRunning = false;
							}
						}
					});
		     }
				 
		    if(tipView != null){    
			    // A broadcast without the tip_res extra shows the has_answered string.
			    int tipRes = intent.getIntExtra(TITLE_TIP_KEY, R.string.has_answered);
			    tipView.setVisibility(View.VISIBLE);
			    tipView.setText(tipRes);
			    tipView.startAnimation(animIn);
			    // After 1.5 seconds animRunnable starts the slide-out, whose end listener hides
			    // the view.
			    tipView.postDelayed(animRunnable, 1500);
			    isRunning = true;
		    }   
		}
	};
	
	Runnable animRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(tipView != null)
			  tipView.startAnimation(animOut);
			
		}
	}; 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(TITLE_TIP_ACTION);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(receiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending slide-out so it cannot run after the fragment is destroyed.
		if(tipView != null)
			tipView.removeCallbacks(animRunnable);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(receiver);
	}
	

	


}
