/*
 * List footer with two parts, a load-more row holding text and a progress spinner, and an
 * empty-state layout, switched on and off by its public methods.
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
public class CommonFooterView extends LinearLayout {

	private TextView loadText;
	private View mEmptyView;
	private TextView mEmptyText;
	private View progressView;
    private View mLoadMore;
	public CommonFooterView(Context arg0) {
		super(arg0);
		init(arg0);
	}

	private void init(Context arg0) {
		
		this.setGravity(Gravity.CENTER);
		// Inflating with a null root drops the layout's root params, so match-parent width and
		// wrap-content height are given explicitly.
		View mFootView=	LayoutInflater.from(arg0).inflate(R.layout.common_footer_view,null);
		this.addView(mFootView,new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		loadText = (TextView) mFootView.findViewById(R.id.load_more_footview_text);
		mEmptyView = mFootView.findViewById(R.id.empty_layout);
		mEmptyText = (TextView)mFootView.findViewById(R.id.record_explain);
		progressView= mFootView.findViewById(R.id.loadmore_progress);
		mLoadMore = mFootView.findViewById(R.id.load_more);
	}
	
	/**
	 * Both overloads show the row with the final text and hide the spinner.
	 */
	public void setNoMoreDataText(int resId) {
		mLoadMore.setVisibility(View.VISIBLE);
		loadText.setText(resId);
		hideProgress();
	}
	
	public void setNoMoreDataText(String txt) {
		mLoadMore.setVisibility(View.VISIBLE);
		loadText.setText(txt);
		hideProgress();
	}
	
	public void hideFooter()
	{
		mLoadMore.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the row with the loading text and the spinner.
	 */
	public void loadding()
	{
		mLoadMore.setVisibility(View.VISIBLE);
		loadText.setText(R.string.loadding);
		showProgress();
	}
	/**
	 * Hides the load-more row; no method in this class hides the empty layout again.
	 */
	public void showEmptyLayout(int resid){
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadMore.setVisibility(View.GONE);
		mEmptyText.setText(resid);
	}
	private void hideProgress(){
		progressView.setVisibility(View.GONE);
	}
	private void showProgress(){
		progressView.setVisibility(View.VISIBLE);
	}
	
}
