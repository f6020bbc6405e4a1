/*
 * Shows a full-screen, portrait intro of six image pages in a ViewPager, then moves to
 * HomeActivity. Each page is built once in onCreate and reused by the adapter. The page listener
 * records the current position as the user scrolls. When a drag starts while the last page is
 * showing, the guide finishes and opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. Pressing back
 * instead opens QuitActivity with a "quit" extra and closes the guide.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.solralix.venus.Analytics.AnalyticBaseFragmentActivity;

import java.util.ArrayList;

public class GuideActivity extends AnalyticBaseFragmentActivity {

	private AQuery aQuery;

	private ViewPager mGuidePager;

	private ArrayList<View> mGuideViews = new ArrayList<View>();

	private int currentIndex;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.guide_activity);
		aQuery = new AQuery(this);
		mGuidePager = (ViewPager) aQuery.id(R.id.guide_viewpager).getView();
		ImageView guideview1 = new ImageView(this);
		ImageView guideview2 = new ImageView(this);
		ImageView guideview3 = new ImageView(this);
		ImageView guideview4 = new ImageView(this);
		ImageView guideview5 = new ImageView(this);
		ImageView guideviewStar = new ImageView(this);
		guideview1.setImageResource(R.drawable.guide1);
		guideview1.setScaleType(ScaleType.CENTER_CROP);
		guideview2.setImageResource(R.drawable.guide2);
		guideview2.setScaleType(ScaleType.CENTER_CROP);
		guideview3.setImageResource(R.drawable.guide3);
		guideview3.setScaleType(ScaleType.CENTER_CROP);
		guideview4.setImageResource(R.drawable.guide4);
		guideview4.setScaleType(ScaleType.CENTER_CROP);
		guideview5.setImageResource(R.drawable.guide5);
		guideview5.setScaleType(ScaleType.CENTER_CROP);
		guideviewStar.setImageResource(R.drawable.guide_star);
		guideviewStar.setScaleType(ScaleType.CENTER_CROP);
		// One MATCH_PARENT params object is shared by all six pages.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		guideview1.setLayoutParams(params);
		guideview2.setLayoutParams(params);
		guideview3.setLayoutParams(params);
		guideview4.setLayoutParams(params);
		guideview5.setLayoutParams(params);
		guideviewStar.setLayoutParams(params);
		mGuideViews.add(guideview1);
		mGuideViews.add(guideview2);
		mGuideViews.add(guideview3);
		mGuideViews.add(guideview4);
		mGuideViews.add(guideview5);
		mGuideViews.add(guideviewStar);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		mGuidePager.setAdapter(adapter);
		mGuidePager.setOnPageChangeListener(changeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Pages are the prebuilt views themselves, so instantiateItem returns the view as its key.
	 * isViewFromObject can therefore compare by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mGuideViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = mGuideViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same instance added in instantiateItem, so the page can be re-added when
			// the user swipes back.
			container.removeView(mGuideViews.get(position));
		}

	}

	/**
	 * Back is consumed (returns true) and routed to QuitActivity; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, QuitActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("quit", true);
			startActivity(intent);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Records the position ViewPager reports while scrolling; the drag check below reads
			// it.
			currentIndex = arg0;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 1 is ViewPager.SCROLL_STATE_DRAGGING. With six pages the last index is 5, so
			// starting a drag on that page ends the guide.
			if (currentIndex == mGuideViews.size() - 1 && arg0 == 1) {
				finish();
				Intent i = new Intent(GuideActivity.this, HomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}

	};
}
