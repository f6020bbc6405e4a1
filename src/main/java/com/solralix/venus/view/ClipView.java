/*
 * Draws a red frame at the top of the view, shaped by mClipMode, and covers everything below it
 * with a nearly opaque white rectangle that getClipRect exposes. The frame is w wide and w, w*9/16
 * or w*4/3 tall, so the clear window is square, 16:9 or 3:4.
 */
package com.solralix.venus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	private Rect clipRect;

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context) {
		super(context);
	}

	/**
	 * Null until the first draw in a framing mode, and replaced on every draw.
	 */
	public Rect getClipRect() {
		return clipRect;
	}
	
	/**
	 * Defaults to the reward frame; a value outside the four constants draws nothing and leaves
	 * clipRect as it was.
	 */
	public int mClipMode  = CLIP_REWARD;
	public static final int CLIP_COMMODITY = 9;
	public static final int CLIP_REWARD = 7;
	public static final int CLIP_STAR = 1;
	public static final int CLIP_STYLE = 4;
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int w = getWidth(); 
		int h = getHeight();
		Paint tp = new Paint();
		tp.setColor(0xFFE61435);
		Paint paint = new Paint();   
        switch (mClipMode) {
        case CLIP_STAR:
        case CLIP_COMMODITY:
        	canvas.drawLine(1, 1, w, 1, tp);
        	canvas.drawLine(1, 1, 1, w, tp);
        	canvas.drawLine(1, w-1, w, w-1, tp);
            canvas.drawLine((float)w-1, 1, (float)w-1, w, tp);
            paint.setColor(0xEEFFFFFF);   
            clipRect =  new Rect(0, w, w, h);
            canvas.drawRect(clipRect, paint);  
			break;
        case CLIP_STYLE:
        	canvas.drawLine(1, 1, w, 1, tp);
        	canvas.drawLine(1, 1, 1, w*9/16, tp);
        	canvas.drawLine(0, w*9/16-1, w, w*9/16-1, tp);
            canvas.drawLine((float)w-1, 1, (float)w-1, w*9/16, tp);
            paint.setColor(0xEEFFFFFF);   
            // Integer math: for w=720 the frame is 405 pixels tall and the white cover starts at
            // y=405.
            clipRect =  new Rect(0, w*9/16, w, h);
            canvas.drawRect(clipRect, paint);  
			break;

        case CLIP_REWARD:
        	canvas.drawLine(1, 1, w, 1, tp);
        	canvas.drawLine(1, 1, 1, w*4/3, tp);
        	canvas.drawLine(1, w*4/3-1, w, w*4/3-1, tp);
            canvas.drawLine((float)w-1, 1, (float)w-1, w*4/3, tp);
            paint.setColor(0xEEFFFFFF);
            clipRect =  new Rect(0, w*4/3, w, h);
            canvas.drawRect(clipRect, paint);  
			break;
		default:
			break;
		}
    
	}

}
