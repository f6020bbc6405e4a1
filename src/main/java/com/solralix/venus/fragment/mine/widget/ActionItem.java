/*
 * Builds one entry of a popup menu as a horizontal row holding a white 13sp label followed by a
 * "|" separator. The entry carries an integer index that the popup hands back to its listener when
 * the entry is tapped, and the separator can be hidden, for example on the last entry.
 */
package com.solralix.venus.fragment.mine.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;

public class ActionItem extends LinearLayout {
	private TextView mText;
	private TextView mLine;
	private int actionIndex;
	public Context mContext;

	@SuppressLint("ResourceAsColor")
	public ActionItem(Context context, String title,int actionIndex) {
		 super(context);
		 this.setOrientation(LinearLayout.HORIZONTAL);
		 mContext = context;
		 mText = new TextView(context);
		 mText.setTextColor(SolralixFtuanApp.res.getColor(R.color.white));
		 mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		 mText.setGravity(Gravity.CENTER_VERTICAL);
		 mText.setText(title);
		 // Padding is converted from dp with the app's display metrics so the label's spacing
		 // matches across screen densities.
		 mText.setPadding(dp2px(10), dp2px(3),dp2px(10), dp2px(3));
		 LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(
		    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		 mText.setLayoutParams(params_text);
		 this.addView(mText);
		 
		 mLine = new TextView(context);
		 mLine.setBackgroundColor(R.color.white);
		 LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(
		    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		 mLine.setGravity(Gravity.CENTER_VERTICAL);
		 mLine.setText("|");
		 mLine.setLayoutParams(params_line);
		 this.addView(mLine);
		 setActionIndex(actionIndex);

	}
	
	/**
	 * Creates no label or separator, so hideItemLine needs an instance built with the titled
	 * constructor.
	 */
	public ActionItem(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}
	
	public void setActionIndex(int actionIndex) {
		this.actionIndex = actionIndex;
	}

	public int getActionIndex() {
		return actionIndex;
	}
	
	public void hideItemLine(){
		// INVISIBLE keeps the separator's width, so the label stays in the same place as on the
		// other entries.
		mLine.setVisibility(TextView.INVISIBLE);
	}
}
