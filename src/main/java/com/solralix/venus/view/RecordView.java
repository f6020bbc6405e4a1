/*
 * Centred block showing a title and an explanation text from an inflated layout. The two setters
 * fill the texts, and setVisibility shows or hides the container and its content together.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.R;

public class RecordView extends LinearLayout {

	private TextView recordTitle ;
	private TextView recotdExplain ;
	private View recordView;
	public RecordView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Inflating with a null parent drops the root's XML size, so addView gives it the horizontal
	 * LinearLayout default of wrap content in both directions.
	 */
	private void initView(Context context){
		setGravity(Gravity.CENTER);
		recordView = LayoutInflater.from(context).inflate(R.layout.record_view, null);
		addView(recordView);
		recordTitle = (TextView) recordView.findViewById(R.id.recode_title);
		recotdExplain = (TextView) recordView.findViewById(R.id.record_explain);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		recordView.setVisibility(visibility);
	}
	
	public void setRecordTitle(String recordTitle){
		this.recordTitle.setText(recordTitle);
	}

	public void setRecordExplain(String recordExplain){
		this.recotdExplain.setText(recordExplain);
	}
}
