/*
 * Shows the test login layout with five social-login buttons, each given its own click listener,
 * while StrictMode checks run for the activity's thread and process.
 */
package com.solralix.venus;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.androidquery.AQuery;

public class TestLoginActivity extends Activity {
	public static final int LOGIN_OK = 0x00;
	public static final int LOGIN_NORESPONSE = -1;
	SparseArray<String> sa=new SparseArray<>();
	SparseIntArray sia=new SparseIntArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flags disk reads, disk writes and network access on the main thread, and only logs each
		// violation.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		// Leaked SQLite objects are logged and then kill the process, so an unclosed cursor or
		// database ends the app.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		this.getSystemService("");
		setContentView(R.layout.test_login);
		AQuery aq=new AQuery(this);
		aq.id(R.id.qq_login).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		aq.id(R.id.sina_login).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		aq.id(R.id.renren_login).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		aq.id(R.id.fb_login).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		aq.id(R.id.tw_login).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
}
