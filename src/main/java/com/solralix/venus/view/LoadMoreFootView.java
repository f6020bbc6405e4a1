/*
 * List footer that switches between a load-more row, holding a text and a spinner, and a separate
 * no-more-data text. Callers set the row text and spinner state through the setters, and
 * setVisibility chooses which of the two children shows.
 */
package com.solralix.venus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.R;

@SuppressLint("InflateParams")
public class LoadMoreFootView extends LinearLayout{
	private TextView loadText ;
	private TextView mNoMoreText ;
	private View mFootView;
	private View progressView ;
	private View mLoadMore;
	
	public LoadMoreFootView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		setGravity(Gravity.CENTER);
		mFootView = LayoutInflater.from(context).inflate(R.layout.load_more_footview, null);
		addView(mFootView);
		loadText = (TextView) mFootView.findViewById(R.id.load_more_footview_text);
		progressView = mFootView.findViewById(R.id.loadmore_progress);
		mLoadMore = mFootView.findViewById(R.id.load_more);
		mNoMoreText = (TextView) mFootView.findViewById(R.id.loadmore_nomore);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
	}
	
	public void setLoadText(String msg){
		loadText.setText(msg);
	}
	
	public void setLoadText(int msg){
		loadText.setText(msg);
	}
	
	public void hideProgress(){
		progressView.setVisibility(View.GONE);
	}
	public void showProgress(){
		progressView.setVisibility(View.VISIBLE);
	}
	public void setFirstLoadText(){
		mNoMoreText.setText(R.string.loadding);
	}
	
	/**
	 * The value is never passed to the superclass, so the footer itself keeps its own visibility.
	 * VISIBLE shows the row with zero padding; any other value shows the no-more text and sets the
	 * top padding to minus the current height. For example, a 120 px footer gets -120, shifting
	 * its content up out of view. Before the first layout getHeight is 0, so no shift happens.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			mLoadMore .setVisibility(View.VISIBLE);
			mNoMoreText.setVisibility(View.GONE);
			setPadding(0, 0, 0, 0);
		}else {
			mLoadMore.setVisibility(View.GONE);
			mNoMoreText.setVisibility(View.VISIBLE);
			setPadding(0, -getHeight(), 0, 0);
		}
		
	}
}
