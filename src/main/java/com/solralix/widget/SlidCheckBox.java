/*
 * Draws a sliding on/off switch from three bitmaps: an "on" background, an "off" background and a
 * slider knob. Touches update downX, currentX and onSlip, and each touch invalidates the view so
 * onDraw can place the knob. While a finger is down, the knob follows it. On release, the side of
 * the view the finger is on sets currentChoose, and the listener is told only when that value
 * changes. The measured size is always the size of the off bitmap.
 */
package com.solralix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.solralix.venus.R;

@SuppressLint("DrawAllocation")
public class SlidCheckBox extends View implements OnTouchListener {

	/**
	 * Only called when isChgLsnOn is true, which setOnCheckedChangedListener sets.
	 */
	private OnCheckedChangedListener changedLis;
	private Bitmap mChecked_off, mChecked_on;
	private Bitmap slip_btn;
	private Rect btn_on, btn_off;
	private float downX, currentX;
	/**
	 * True means checked, with the knob at the left edge (btn_on.left is 0).
	 */
	private boolean currentChoose = true;
	/**
	 * True from an accepted ACTION_DOWN until ACTION_UP; while it is set, onDraw places the knob
	 * under the finger instead of at a resting edge.
	 */
	private boolean onSlip = false;
	private boolean isChgLsnOn = false;

	private int mChecked_offSrc = R.drawable.switch_btn_off;
	private int mChecked_onSrc = R.drawable.switch_btn_on;
	private int mSlibSrc = R.drawable.switch_btn_slipper;

	public SlidCheckBox(Context context) {
		super(context);
		initBitmap(context,null);
	}
	public SlidCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap(context,attrs);
	}

	public SlidCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap(context,attrs);
	}

	/**
	 * Styled attributes can replace the default drawables; the bitmaps and knob rects are then
	 * built from whichever resources result.
	 */
	private void initBitmap(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.SlibCheckBox);
			// Indices are positions in the SlibCheckBox styleable: 1 is read as the off image, 0
			// as the on image and 2 as the knob.
			mChecked_offSrc = tArray.getResourceId(1, mChecked_offSrc);
			mChecked_onSrc = tArray.getResourceId(0, mChecked_onSrc);
			mSlibSrc = tArray.getResourceId(2, mSlibSrc);  
		}
		mChecked_off = BitmapFactory.decodeResource(getResources(), mChecked_offSrc);
		mChecked_on = BitmapFactory.decodeResource(getResources(), mChecked_onSrc);
		slip_btn = BitmapFactory.decodeResource(getResources(), mSlibSrc);

		btn_on = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		// The off rest position puts the knob flush right, e.g. on width 100 and knob width 40
		// give left = 60.
		btn_off = new Rect(mChecked_on.getWidth()-slip_btn.getWidth(), 0, mChecked_on.getWidth(), slip_btn.getHeight());	

		setOnTouchListener(this);	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// Returning false for a press outside the bitmap leaves the gesture unconsumed, so no
			// MOVE or UP for it reaches this method.
			if (event.getX() > mChecked_off.getWidth()) return false;
			if (event.getY() > mChecked_off.getHeight()) return false;
			onSlip = true;
			downX = event.getX();
			currentX = downX;
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			boolean lastChoose = currentChoose;
			// A release at or right of the midpoint means unchecked, e.g. width 100 and x = 50
			// gives false.
			if (event.getX() >= mChecked_off.getWidth()/2) {	
				currentChoose = false;
			} else {
				currentChoose = true;
			}
			if (isChgLsnOn && lastChoose!= currentChoose) {
				changedLis.OnChanged(currentChoose);
			}
			break;
		default:break;
		}
		invalidate();
		return true;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		// The background is picked by finger position first; when not sliding, the branch below
		// draws over it based on the stored state.
		if (currentX < (mChecked_off.getWidth()/2)) {
			canvas.drawBitmap(mChecked_on, matrix, paint);
		} else {
			canvas.drawBitmap(mChecked_off, matrix, paint);
		}

		if (onSlip) {
			if (currentX >= mChecked_off.getWidth()) {
				x = mChecked_off.getWidth()-slip_btn.getWidth()/2;
			} else {
				// Centres the knob on the finger; e.g. currentX 90 with knob 40 gives 70, which
				// the clamp below cuts to 60 on a 100-wide switch.
				x = currentX - slip_btn.getWidth()/2;
			}
		} else {
			if (currentChoose) {
				x =  btn_on.left;
				canvas.drawBitmap(mChecked_on, matrix, paint);
			} else {
				x = btn_off.left;
				canvas.drawBitmap(mChecked_off, matrix, paint);
			}
		}
		// Keeps the knob inside the track, between 0 and track width minus knob width.
		if (x < 0) {
			x = 0;
		} else if(x > mChecked_off.getWidth()-slip_btn.getWidth()) {
			x = mChecked_off.getWidth()-slip_btn.getWidth();
		}

		canvas.drawBitmap(slip_btn, x, 0, paint);


	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's measure specs and always uses the off bitmap's pixel size.
		setMeasuredDimension(mChecked_off.getWidth(), mChecked_off.getHeight());
	}

	public void setOnCheckedChangedListener(OnCheckedChangedListener l) {
		isChgLsnOn = true;
		changedLis = l;
	}

	public boolean isChecked() {
		return currentChoose;
	}
	/**
	 * Only stores the state; it does not call the listener, and the new state shows at the next
	 * redraw.
	 */
	public void setChecked(boolean mCurrentChoose) {
		currentChoose = mCurrentChoose;
	}

	public interface OnCheckedChangedListener {
		public abstract void OnChanged(boolean checkState);
	}


}
