/*
 * Shows the success screen after a correct guess, using the VenusInfo, award and picture URL
 * passed in the intent. It shows the award as "+N" over the background and rebuilds the answer as
 * a row of letter slots sized like the game's. The back and check-commodity buttons both just
 * finish the activity. Share hands the item and picture to VenusItemView.successShare with code 3.
 */
package com.solralix.venus;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.view.VenusItemView;

public class GuessSuccessActivity extends Activity{
	
	private LinearLayout mLayout;
	
	private AQuery       mAQuery;
	
	private TextView mTextView;
	
	private VenusInfo  mInfo;
	
	private String mPictureUrl;
	
	private int mAward;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_guesssuccess);
		mAQuery = new AQuery(this);
		mInfo = (VenusInfo) this.getIntent().getSerializableExtra("venusinfo");
		// Defaults to 0 when the extra is missing, which shows " + 0".
		mAward = this.getIntent().getIntExtra("award", 0);
		mPictureUrl = this.getIntent().getStringExtra("url");
		mTextView = mAQuery.id(R.id.guesssuccess_award).getTextView();
		mTextView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		// On a 750 px screen the award view is 750 x 678; its text then starts 395 px from the
		// left and 375 px (678 * 375/678) from the top.
		int layoutHeight = SolralixFtuanApp.screenwidth*678/750;
		mTextView.getLayoutParams().width = SolralixFtuanApp.screenwidth;
		mTextView.getLayoutParams().height = layoutHeight;
		int leftPading = SolralixFtuanApp.screenwidth*395/750;
		layoutHeight = layoutHeight*375/678;
		mTextView.setPadding(leftPading,layoutHeight , 0, 0);
		mLayout = (LinearLayout) mAQuery.id(R.id.guesssuccess_answer).getView();
		
		((AQuery)mAQuery.id(R.id.back_image).visibility(View.VISIBLE)).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A one-digit award, and zero or negatives, are padded with spaces; 10 to 99 are shown
		// tight; 100 and above drop to 22sp so the wider number fits.
		if (mAward > 9 && mAward < 100) {
			mTextView.setText("+" + mAward);
		} else if (mAward <= 9) {
			mTextView.setText(" + " + mAward);
		} else {
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			mTextView.setText("+" + mAward);
		}
		
		((AQuery)mAQuery.id(R.id.guesssuccess_share)).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VenusItemView.successShare(mInfo, GuessSuccessActivity.this, 3, mPictureUrl);
			}
		});
		
		((AQuery)mAQuery.id(R.id.guesssuccess_check_commodity)).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((AQuery)mAQuery.id(R.id.title)).text(R.string.guessgame_guess);
		showAnswer();
	}
	
	/**
	 * Uses the answer as stored, not uppercased. removeAllViews keeps repeated calls from stacking
	 * letters. Slots match the game's size but use a 2dp right margin on all but the last.
	 */
	private void showAnswer(){
		char[] array = mInfo.answer.toCharArray();
		mLayout.removeAllViews();
		for (int i = 0; i < array.length; i++) {
			TextView TextView = new TextView(this);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
			lp.width = (SolralixFtuanApp.screenwidth-dp2px(41))/8;
			lp.height = (SolralixFtuanApp.screenwidth-dp2px(41))/8;
			if(i<array.length-1){
				lp.rightMargin = dp2px(2);
			}
			TextView.setLayoutParams(lp);
			TextView.setPadding(0, 0, 0, dp2px(5));
			TextView.setTextSize(20);
			TextView.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.black));
			TextView.setBackgroundResource(R.drawable.gressgame_white_back);
			TextView.setGravity(Gravity.CENTER);
			TextView.setText(String.valueOf(array[i]));
			mLayout.addView(TextView);
		}
		
	}

	private int dp2px(int num){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getResources().getDisplayMetrics());
	}
}
