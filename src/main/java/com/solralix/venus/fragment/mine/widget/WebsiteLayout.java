/*
 * Builds one row of a website list: the URL on the left, a delete icon centred vertically on the
 * right, and a 1px divider along the bottom. The caller attaches its own handler to the view
 * returned by getDeleteView and tracks the row through the index it sets, while getWebsiteUrl
 * returns the string the row was built with.
 */
package com.solralix.venus.fragment.mine.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;

public class WebsiteLayout extends RelativeLayout {
	private ImageView deleteView;
	private TextView networkAddress;
	private TextView line;
	private int viewIndex;
	private String websiteUrl;
	
	public WebsiteLayout(Context context,String websiteUrl){
		super(context);
		networkAddress = new TextView(context);
		// The URL is kept to one 36dp-high line of at most 17 ems and cut with an ellipsis at the
		// end.
		networkAddress.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
		networkAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		networkAddress.setGravity(Gravity.CENTER_VERTICAL);
		networkAddress.setSingleLine(true);
		networkAddress.setText(websiteUrl);
		networkAddress.setSingleLine(true);
		networkAddress.setMaxEms(17);
		this.websiteUrl = websiteUrl;
		RelativeLayout.LayoutParams params_text  = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, this.getResources().getDisplayMetrics()));
		// Aligning the text left and the icon right keeps them at opposite edges of the relative
		// layout.
		params_text.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		networkAddress.setLayoutParams(params_text);
		networkAddress.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		this.addView(networkAddress, params_text);
		
		deleteView = new ImageView(context);
		deleteView.setImageDrawable(SolralixFtuanApp.app.getResources().getDrawable(R.drawable.delete_website));
		RelativeLayout.LayoutParams params_deleteView  = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_deleteView.addRule(RelativeLayout.CENTER_VERTICAL);
		params_deleteView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		deleteView.setLayoutParams(params_deleteView);
		this.addView(deleteView, params_deleteView);
		
		line = new TextView(context);
		RelativeLayout.LayoutParams params_line  = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		params_line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(params_line);
		line.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_gray_driver_line));
		this.addView(line, params_line);	
	}
	
	/**
	 * Builds none of the child views, so the getters return null on an instance made this way.
	 */
	public WebsiteLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public String getWebsiteUrl() {
		return websiteUrl;
	}
		
	public ImageView getDeleteView() {
		return deleteView;
	}
	
	public TextView getNetWorkAddressView() {
		return networkAddress;
	}

	/**
	 * Stores a caller-chosen index only; the layout itself never reads it.
	 */
	public void setViewIndex(int viewIndex) {
		this.viewIndex = viewIndex;
	}

	public int getViewIndex() {
		return viewIndex;
	}
}
