/*
 * A ViewPager whose swiping can be switched off at runtime: one flag, read by both touch handlers,
 * decides whether events reach the normal paging logic.
 */
package com.solralix.venus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// When false, touch events are not consumed, so the user cannot swipe between pages
	private boolean isPagingEnabled = true;
	
	public boolean isPagingEnabled(){
		return isPagingEnabled;
	}
	
	@Override  
	public boolean onTouchEvent(MotionEvent event) {
		return isPagingEnabled ? super.onTouchEvent(event) : false;
	}
	
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
            // Returning false here means the pager never takes over a gesture, so child views keep
            // receiving it.
            return isPagingEnabled ?super.onInterceptTouchEvent(event) : false;  
    }  
    
    public void setPagingEnabled(boolean b){
    	// The flag is read on each touch event, so the change applies from the next event.
    	isPagingEnabled = b;
    }

}
