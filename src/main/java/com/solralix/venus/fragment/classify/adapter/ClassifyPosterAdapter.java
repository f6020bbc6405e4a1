package com.solralix.venus.fragment.classify.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Poster carousel over prebuilt page views. The timer in ClassifyFragment moves to the next page
 * with no bound, so the count is endless and positions wrap with modulo.
 */
public class ClassifyPosterAdapter extends PagerAdapter {

	private ArrayList<View> mViews;
	/** The position each page view was last handed out for. */
	private HashMap<View, Integer> mPositions = new HashMap<View, Integer>();

	public ClassifyPosterAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages make the carousel endless. An empty list must report 0, or
		// position % 0 would throw.
		return mViews.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Wraps round the posters: with 3 posters, position 7 shows view 1.
		View view = mViews.get(position % mViews.size());
		// With few posters the same view is asked for again while still attached elsewhere.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		// Records the latest position, so destroyItem can tell a stale call for an earlier one.
		mPositions.put(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view already handed out again for another position stays.
		Integer now = mPositions.get(object);
		if (now != null && now == position)
			container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The page views are rebuilt on each load, so every page is re-instantiated.
		return POSITION_NONE;
	}

}
