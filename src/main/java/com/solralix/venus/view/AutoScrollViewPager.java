package com.solralix.venus.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every few seconds while it is attached to a window.
 * With cycle on, the last page is followed by page 0; with it off, paging stops at the end.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long INTERVAL = 3000;
	private boolean isCycle = false;

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next >= adapter.getCount()) {
					if (!isCycle) {
						return;
					}
					next = 0;
				}
				setCurrentItem(next);
			}
			postDelayed(this, INTERVAL);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(scrollRunnable);
		postDelayed(scrollRunnable, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}

}
