/*
 * Wraps an inflated userinfo_item layout in a RelativeLayout and exposes its label, count,
 * divider, detail marker and new-gift icon through small setters and getters. Both constructors
 * call initView, so all six fields are assigned before any setter can run.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.venus.R;

public class UserInfoItemView extends RelativeLayout{
	private TextView line;
	private TextView text;
	private TextView count;
	private TextView detailflag;
	private View newIcon;
	private RelativeLayout userInfoLayout;

	public UserInfoItemView(Context context) {
		super(context);
		initView(context);
	}

	public UserInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void initView(Context context){
		// Inflated with a null parent, so the layout root's own layout parameters are not applied,
		// and addView then attaches it with default parameters.
		View userInfoView = LayoutInflater.from(context).inflate(R.layout.userinfo_item, null);
		addView(userInfoView);
		AQuery aQuery = new AQuery(userInfoView);
		text = aQuery.id(R.id.text).getTextView();
		count = aQuery.id(R.id.count).getTextView();
		line = aQuery.id(R.id.line).getTextView();
		detailflag = aQuery.id(R.id.detailflag).getTextView();
		newIcon = aQuery.id(R.id.new_gift_icon).getView();
		userInfoLayout = (RelativeLayout) aQuery.id(R.id.userinfo_layout).getView();
	}
	
	public void hideNewIcon(){
		newIcon.setVisibility(View.GONE);
	}
	
	public void showNewIcon(){
		newIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the inner userinfo_layout rather than this wrapper, so listeners or backgrounds set
	 * through it act on the inflated content.
	 */
	public View getView() {
		return userInfoLayout;
	}

	public TextView getText() {
		return text;
	}

	public void setText(String text) {
		this.text.setText(text);
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setCountVisibility(int visibility){
		count.setVisibility(visibility);
	}

	public void setCount(String count) {
		this.count.setText(count);
	}
	
	public void setLineVisibility(int visibility){
		line.setVisibility(visibility);
	}

	public TextView getDetailflag() {
		return detailflag;
	}
	
	
}
