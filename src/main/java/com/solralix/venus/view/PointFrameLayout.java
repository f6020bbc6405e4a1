package com.solralix.venus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain FrameLayout. The three standard constructors let it be inflated from XML.
 */
public class PointFrameLayout extends FrameLayout {

	public PointFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PointFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PointFrameLayout(Context context) {
		super(context);
	}
}
