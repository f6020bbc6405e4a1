/*
 * Each constructor installs a ShapeDrawable background whose inner shape fills its bounds with a
 * rounded rectangle. onDraw and the shape share mRect and each resize it to the current size,
 * keeping its left and top at 0.
 */
package com.solralix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solralix.utils.dLog;

/**
 * Single-line TextView whose background is a rounded rectangle sized to the view.
 */
public class ThemeColorTextView extends TextView{
	/**
	 * Log tag used by onDraw and by the shape's draw.
	 */
	private static final String TAG = "lxy";
	/**
	 * Created lazily by whichever of onDraw or the shape's draw runs first.
	 */
	private RectF mRect;
	private ShapeDrawable mShapeDrawable;

	public ThemeColorTextView(Context context) {
		super(context);
		setWillNotDraw(false);
		drawDefaultBGColor();
		setSingleLine(true);
	}

	public ThemeColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		drawDefaultBGColor();
		setSingleLine(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mRect == null){
			mRect = new RectF();
		}
		// Right minus left equals the view's width in its own coordinates, since the rect starts
		// at 0.
		mRect.right = getRight() - getLeft();
		mRect.bottom = getBottom() - getTop();
		dLog.d(TAG, "mRect = " + mRect);
		
	}
	

	private void drawDefaultBGColor() {
		if(mShapeDrawable == null){
			mShapeDrawable = new ShapeDrawable();
		}
		// A new shape is set on each call, and the ShapeDrawable passes its bounds to that shape
		// before drawing.
		mShapeDrawable.setShape(new MyShape());
		setBackgroundDrawable(mShapeDrawable);
	}

	
	private class MyShape extends Shape {

		@Override
		public void draw(Canvas canvas, Paint paint) {
			dLog.d(TAG, "__________________ draw() _____________________ mRect = " + mRect);
			// The background may be drawn before onDraw runs, so the rect is sized from the
			// shape's own size here.
			if(mRect == null){
				mRect = new RectF();
			}
			mRect.right = getWidth();
			mRect.bottom = getHeight();
			// Corner radius is 5 px on both axes.
			canvas.drawRoundRect(mRect, 5, 5, paint);;
		}
		
	}
}
