/*
 * Load-more indicator made of a text and a progress bar, inflated into a horizontally centred
 * RelativeLayout; callers set the text and toggle the bar.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.venus.R;

public class LoadMoreView extends RelativeLayout{

	private TextView mLoadText;
	private ProgressBar mloadProgressBar;
	private View mLoadView;
	
	public LoadMoreView(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context context){
		setGravity(Gravity.CENTER_HORIZONTAL);
		mLoadView = LayoutInflater.from(context).inflate(R.layout.load_more_view, null);
		addView(mLoadView);
		mLoadText = (TextView) mLoadView.findViewById(R.id.load_more);
		mloadProgressBar = (ProgressBar) mLoadView.findViewById(R.id.progress_bar);
	}
	
	public void setLoadText(String loadText){
		mLoadText.setText(loadText);
	}
	
	/**
	 * INVISIBLE, unlike GONE, keeps the bar's space reserved in the layout.
	 */
	public void hideProgressBar(){
		mloadProgressBar.setVisibility(View.INVISIBLE);
	}
	
	public void showProgressBar(){
		mloadProgressBar.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
	}

	/**
	 * The value is applied to both this container and the inflated child, so a later VISIBLE
	 * restores both of them.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		mLoadView.setVisibility(visibility);
	}
}
