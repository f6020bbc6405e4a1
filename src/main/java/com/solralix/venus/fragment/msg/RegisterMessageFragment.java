/*
 * Abstract base fragment that listens for the local UPDATE_MESSAGE_ACTION broadcast from onCreate
 * until onDestroy and turns each one into a call to updateMessageList.
 */
package com.solralix.venus.fragment.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.fragment.BaseFragment;

public abstract class RegisterMessageFragment extends BaseFragment{
	public static final String UPDATE_MESSAGE_ACTION = "com.solralix.venus.update.message.action";
	/**
	 * Not registered here; only UPDATE_MESSAGE_ACTION reaches updateMessageList.
	 */
	public static final String UPDATE_FOLLOW_TROOP_ACTION = "com.solralix.venus.update.troop.action";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(UPDATE_MESSAGE_ACTION);
    	LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
   			.registerReceiver(updateMessageReceiver, intentFilter);
	}
	   
    BroadcastReceiver updateMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			updateMessageList();
			
		}
	};
	
	/**
	 * Subclasses reload their list here; it runs for every matching broadcast, including ones the
	 * subclass sends itself.
	 */
	public abstract void updateMessageList();

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Pairs with the registration in onCreate, so a destroyed fragment gets no further calls.
        LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.unregisterReceiver(updateMessageReceiver);
    }


}
