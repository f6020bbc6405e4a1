/*
 * Builds a list footer that shows either a load-more row with text and a spinner, or an
 * empty-state block with an explanation and an optional icon. init inflates the layout once and
 * caches its child views, which every other method then toggles. loadding and setNoMoreDataText
 * switch the row between its busy and finished states. The two empty-layout methods hide the row
 * and show the message, rendered as plain text or as HTML.
 */
package com.solralix.venus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.R;

@SuppressLint("InflateParams")
public class CommonRewardFooterView extends LinearLayout{
	private TextView loadText ;
	private TextView mEmptyText;
	private View mEmptyView;
	private View progressView ;
	private View mLoadMore;

	private View iconView;

	public CommonRewardFooterView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The layout is inflated without a parent, so its root's XML size is dropped; the MATCH_PARENT
	 * width and WRAP_CONTENT height passed to addView replace it.
	 */
	private void init(Context context){
		setGravity(Gravity.CENTER);
		View mFootView = LayoutInflater.from(context).inflate(R.layout.common_reward_footer, null);
		addView(mFootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		loadText = (TextView) mFootView.findViewById(R.id.load_more_footview_text);
		mEmptyView = mFootView.findViewById(R.id.empty_layout);
		mEmptyText = (TextView) mFootView.findViewById(R.id.record_explain);
		progressView = mFootView.findViewById(R.id.loadmore_progress);
		mLoadMore = mFootView.findViewById(R.id.load_more);
		iconView = mFootView.findViewById(R.id.record_view_img);
	}


	public void setNoMoreDataText(int msg){
		mLoadMore.setVisibility(View.VISIBLE);
		loadText.setText(msg);
		hideProgress();
	}

	public void hideFooter(){
		mLoadMore.setVisibility(View.GONE);
	}

	public void hideIconView(){
		iconView.setVisibility(View.GONE);
	}

	public void showIconView(){
		iconView.setVisibility(View.VISIBLE);
	}

	public void loadding(){
		mLoadMore.setVisibility(View.VISIBLE);
		loadText.setText(R.string.loadding);
		showProgress();
	}

	/**
	 * Once shown, the empty block stays visible, because the load-more methods change only the
	 * row.
	 */
	public void showEmptyLayout(String descrp){
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadMore.setVisibility(View.GONE);
		mEmptyText.setText(descrp);
	}

	public void showHtmlEmptyLayout(String htmlDescrp){
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadMore.setVisibility(View.GONE);
		mEmptyText.setText(Html.fromHtml(htmlDescrp));
	}


	private void hideProgress(){
		progressView.setVisibility(View.GONE);
	}
	private void showProgress(){
		progressView.setVisibility(View.VISIBLE);
	}
}
