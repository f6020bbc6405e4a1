package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures itself to the full height of all its rows, so it can sit inside another
 * scrolling list or scroll view without scrolling on its own.
 */
public class NoSlideListView extends ListView {

	public NoSlideListView(Context context) {
		super(context);
	}

	public NoSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
