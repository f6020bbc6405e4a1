/*
 * Pager adapter over a fixed list of ready-made page views, one page per position with no
 * wrapping. It adds a view to the container when the page is shown and removes it when the page is
 * destroyed.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One prebuilt page per commodity; the adapter only attaches and detaches them.
 */
public class ComParViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public ComParViewPagerAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity match, because instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position maps straight to the index, so it must be below mViews.size().
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
