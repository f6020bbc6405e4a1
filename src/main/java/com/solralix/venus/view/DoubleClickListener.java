/*
 * Gesture listener that turns a double tap into one call on a registered DoubleClickInterface.
 */
package com.solralix.venus.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleClickListener extends GestureDetector.SimpleOnGestureListener{
	
	public void setDoubleClickInterface(DoubleClickInterface dc){
		
		this.doubleClickInterface = dc;
		
	}
	DoubleClickInterface doubleClickInterface;
	public interface DoubleClickInterface{
		
		public void doubleClick();
	};
	@Override
	public boolean onDoubleTap(MotionEvent e) {
	
		return false;
	}
	
	/**
	 * The detector sends the down, move and up events of the second tap here, so calling back only
	 * on ACTION_UP fires once per double tap; events are consumed only when a callback is set.
	 */
	public boolean onDoubleTapEvent(MotionEvent e) {
		
		System.out.println("MotionEvent......");
		boolean result = false;
		if(null != doubleClickInterface){
			if(e.getAction() == MotionEvent.ACTION_UP){
				doubleClickInterface.doubleClick();
			}
			result = true;
		}
		return result;
	}

}
