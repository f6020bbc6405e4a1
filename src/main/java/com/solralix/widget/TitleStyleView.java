/*
 * RelativeLayout that applies the color given to setColor as its background whenever it draws.
 * setWillNotDraw(false) in each constructor makes the framework call onDraw for it.
 */
package com.solralix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TitleStyleView extends RelativeLayout{
	/**
	 * -1, which also equals opaque white, marks that no color was set.
	 */
	private int color = -1;
	
	public TitleStyleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	public TitleStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	public TitleStyleView(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	/**
	 * Stores only; the color is applied at the next draw.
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
