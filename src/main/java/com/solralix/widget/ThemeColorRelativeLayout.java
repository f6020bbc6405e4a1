/*
 * RelativeLayout that applies the color given to setColor as its background each time it draws.
 * Each constructor calls setWillNotDraw(false) so that onDraw runs for this layout.
 */
package com.solralix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ThemeColorRelativeLayout extends RelativeLayout{
	/**
	 * -1 means no color. As an ARGB int, -1 is also opaque white, so white can never be applied.
	 */
	private int color = -1;
	
	public ThemeColorRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	public ThemeColorRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	public ThemeColorRelativeLayout(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	/**
	 * Only stores the value; it takes effect at the next onDraw.
	 */
	public void setColor(int color){
		this.color = color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (color!=-1) {
			setBackgroundColor(color);
		}
		
	}

}
