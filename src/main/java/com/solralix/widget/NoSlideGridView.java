package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all its rows at full height and does not scroll itself, for use inside
 * ListView rows.
 */
public class NoSlideGridView extends GridView {

	public NoSlideGridView(Context context) {
		super(context);
	}

	public NoSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSlideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
