/*
 * Places markers over an area whose height is four thirds of its width, positioning each from
 * VenusInfo fx/fy coordinates given in ten-thousandths. The setVenus overloads store the list,
 * mode and an optional bound width and scale, then build one VenusItemView per entry.
 * setPointVenus instead adds bare three-ring markers whose animations loop. mVenus and mItemViews
 * are read by the same index in startAnim, showNext and the fade-out listener. The whole layer
 * fades in each time an item is added, and fades out through fadeOut or animRunnable.
 */
package com.solralix.venus.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.VenusInfo;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VenusInfoView extends FrameLayout {
	/**
	 * Marker ring radii in pixels for a 720-pixel-wide screen; setVenusPointSize rescales them in
	 * place. They are static, so every instance shares them.
	 */
	public static int raidus  = 16;
	public static int middleRaidus  = 12;
	public static int innerRaidus = 6;
	
	
	private List<VenusInfo> mVenus;
	/**
	 * Amount subtracted from the screen width when placing points; zero selects the full-width
	 * placement path.
	 */
	private int boundWidth;
	
	/**
	 * One item view per entry of mVenus, in the same order.
	 */
	private List<VenusItemView> mItemViews = new ArrayList<VenusItemView>();
	
	public VenusInfoView(Context context) {
		super(context);
		initAnim();
	}
	public VenusInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnim();
	}
	public VenusInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnim();
	}
	
	/**
	 * Builds the 500 ms fade-in and fade-out applied to the whole layer.
	 */
	private void initAnim(){
		mAlphaInAnim = new AlphaAnimation(0, 1);
		mAlphaInAnim.setDuration(500);
		
		mAlphaOutAnim = new AlphaAnimation(1, 0);
		mAlphaOutAnim.setDuration(500);
		
		mAlphaOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The layer stays invisible after fading out. Each item is reset to its entry, and
				// exceptions are caught so that stopAnim still runs.
				setVisibility(View.INVISIBLE);
				try {
					for (int k = 0; k < mItemViews.size(); k++) {
						mItemViews.get(k).resetView(mVenus.get(k));
					}
				} catch (Exception e) {
				}
				stopAnim();
			}
		});
		anim1 = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.venus_anim);
		anim2 = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.venus_anim_1);
		
		DecelerateInterpolator deceLator = new DecelerateInterpolator(0.5f);
		anim1.setInterpolator(deceLator);
		anim2.setInterpolator(deceLator);
	}
	
	/**
	 * Rebuilds mItemViews for the current mVenus; a null or empty list leaves the existing items
	 * in place. boundWidth chooses between the full-width and bounded overloads for every entry.
	 */
	private void addVenusView(Context context, String birthday){
		if(mVenus !=null && mVenus.size()!=0){
			mItemViews.clear();
			for (int i = 0; i < mVenus.size(); i++) {
				VenusInfo venus = mVenus.get(i);
				if (boundWidth == 0) {
					addVenusView(venus, context, birthday);
				} else {
					addVenusView(venus, context, birthday, boundWidth);
				}
			}
		}
	}
	
	
	/**
	 * Leaves boundWidth unchanged, so a value from an earlier bounded call still applies here.
	 */
	public void setVenus(List<VenusInfo> venus, Context context, int showMode, String birthday){
		animationMode = showMode;
		mVenus = venus;
		addVenusView(context, birthday);
	}
	
	
	/**
	 * Adds one bare pulsing marker per entry without creating item views; mItemViews is not
	 * touched.
	 */
	public void setPointVenus(List<VenusInfo> venus, int deviceWidth){
		mVenus = venus;
		if(mVenus != null && mVenus.size() != 0){
			for (VenusInfo venusInfo : mVenus) {
				addPointVenusView(venusInfo, deviceWidth);
			}
		}
	}
	
	
	
	/**
	 * Records boundWidth before building, which shrinks the area the points are mapped into.
	 */
	public void setVenus(List<VenusInfo> venus, Context context, int showMode, String birthday, int boundWidth){
		this.boundWidth = boundWidth;
		this.animationMode = showMode;
		mVenus = venus;
		addVenusView(context, birthday);
	}
	public static final int HAS_NEXT = 1;
	public int animationMode;
	public boolean hasNext;
	/**
	 * Also sets scalSize before building; scalSize is applied only on the bounded path.
	 */
	public void setVenus(List<VenusInfo> venus, Context context, int showMode,
			String birthday, int boundWidth, float scalSize) {
		this.boundWidth = boundWidth;
		this.animationMode = showMode;
		mVenus = venus;
		this.scalSize = scalSize;
		addVenusView(context, birthday);
	}
	
	
	@SuppressLint("InflateParams")
	public void addPointVenusView(VenusInfo venusInfo, int deviceWidth){
		
		// fx and fy are ten-thousandths. On a 720-wide device, fx 5000 gives left 360, and fy 5000
		// gives top 720*4/3 = 960, times 5000/10000 = 480. The *4/3 is integer division and runs
		// before the float step.
		int newleft = (int) ((deviceWidth) * venusInfo.fx / 10000f);
		int newtop = (int) ((deviceWidth) * 4 / 3 * venusInfo.fy / 10000f);
		
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		View frameLayout = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.point_frame_layout, null);
		
		// Subtracting the outer radius puts the marker's centre on the computed point.
		flp.topMargin = newtop - raidus;
		flp.leftMargin = newleft - raidus;
		
		View out = frameLayout.findViewById(R.id.out);
		View mid = frameLayout.findViewById(R.id.mid);
		View in = frameLayout.findViewById(R.id.in);
		
		// Ring sizes are written before addView, so the first layout already uses the current
		// radii.
		out.getLayoutParams().width = raidus * 2;
		out.getLayoutParams().height = raidus * 2;
		
		mid.getLayoutParams().width = middleRaidus * 2;
		mid.getLayoutParams().height = middleRaidus * 2;
		
		in.getLayoutParams().width = innerRaidus * 2;
		in.getLayoutParams().height = innerRaidus * 2;
		addView(frameLayout, flp);
		
		// Starts the endless alternation between the outer and middle ring animations.
		setAnim(out, mid);
		
	}
	
	
	
	private void addVenusView(VenusInfo venusInfo, Context context,
			String birthday) {
		// Uses the same ten-thousandths mapping as point markers, based on the app's screen width.
		int newleft = (int) ((SolralixFtuanApp.screenwidth) * venusInfo.fx / 10000f);
		int newtop = (int) ((SolralixFtuanApp.screenwidth) * 4 / 3 * venusInfo.fy / 10000f);
		VenusItemView itemView = new VenusItemView(getContext());
		// Each item receives a map of the type-50 entries in the whole list, keyed 0, 1, 2 and so
		// on in list order.
		itemView.setBrothers(extractIds(mVenus));
		itemView.mode = animationMode;
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// direction picks the corner the item's box extends toward from its point: 1 up-right, 3
		// down-right, 5 down-left, 7 up-left. For 3 on a 720 screen, with point (360, 480) and
		// radius 16: width 720-360+16 = 376, height 960-480+16 = 496, margins 344 and 464. Any
		// other value attaches the item without its contents, at wrap-content size.
		switch (venusInfo.direction) {
		case 1:
			itemView.addView(raidus,middleRaidus,innerRaidus,venusInfo, context, birthday);
			flp.width = (SolralixFtuanApp.screenwidth - newleft + raidus);
			flp.height = raidus + newtop;
			flp.leftMargin = newleft - raidus;
			break;
		case 3:
			itemView.addView(raidus,middleRaidus,innerRaidus,venusInfo, context, birthday);
			flp.width = (SolralixFtuanApp.screenwidth - newleft + raidus);
			flp.height = (SolralixFtuanApp.screenwidth * 4 / 3 - newtop + raidus);
			flp.leftMargin = newleft - raidus;
			flp.topMargin = newtop - raidus;
			break;
		case 5:
			itemView.addView(raidus,middleRaidus,innerRaidus,venusInfo, context, birthday);
			flp.width = raidus + newleft;
			flp.height = SolralixFtuanApp.screenwidth * 4 / 3 - newtop + raidus;
			flp.topMargin = newtop - raidus;
			break;
		case 7:
			itemView.addView(raidus,middleRaidus,innerRaidus,venusInfo, context, birthday);
			flp.width = raidus + newleft;
			flp.height = raidus + newtop;
			break;
		}
		// Every added item restarts the layer's fade-in through startAnim.
		addView(itemView, flp);
		mItemViews.add(itemView);
		startAnim();
	}
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, VenusInfo> extractIds(List<VenusInfo> venusInfos){
		int count = 0;
		HashMap<Integer, VenusInfo> ids = new HashMap<Integer, VenusInfo>();
		for (VenusInfo venusInfo : venusInfos) {
			if (venusInfo.type == 50) {
				ids.put(count++, venusInfo);
			}
		}
		return ids;
		
	}

	public float scalSize = 1.0f;
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void addVenusView(VenusInfo venusInfo, Context context,
			String birthday, int boundWidth) {

		// Here the point is mapped into the screen width minus boundWidth, while the box sizes
		// below still use the full screen width.
		int newleft = (int) ((SolralixFtuanApp.screenwidth - boundWidth) * venusInfo.fx / 10000f);
		int newtop = (int) ((SolralixFtuanApp.screenwidth - boundWidth) * 4 / 3 * venusInfo.fy / 10000f);

		VenusItemView noticeBg = new VenusItemView(getContext());
		noticeBg.mode = animationMode;
		noticeBg.setBrothers(extractIds(mVenus));
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switch (venusInfo.direction) {
		case 1:
			noticeBg.addView(raidus,middleRaidus,innerRaidus,venusInfo, context, birthday);
			flp.width = (SolralixFtuanApp.screenwidth - newleft + raidus);
			flp.height = raidus + newtop;
			flp.leftMargin = newleft - raidus;
			// Each pivot is placed on the box corner holding the point, so scaling keeps the
			// marker where it is: bottom-left here.
			if (scalSize != 0) {
				 ViewHelper.setPivotX(noticeBg, 0.0f);
				 ViewHelper.setPivotY(noticeBg, flp.height);
			}
			break;
		case 3:
			noticeBg.addView(raidus,middleRaidus,innerRaidus,venusInfo, context, birthday);
			flp.width = (SolralixFtuanApp.screenwidth - newleft + raidus);
			flp.height = (SolralixFtuanApp.screenwidth * 4 / 3 - newtop + raidus);
			flp.leftMargin = newleft - raidus;
			flp.topMargin = newtop - raidus;
			if (scalSize != 0) {
				 ViewHelper.setPivotX(noticeBg, 0.0f);
				 ViewHelper.setPivotY(noticeBg, 0);
			}
			break;
		case 5:
			noticeBg.addView(raidus,middleRaidus,innerRaidus,venusInfo, context, birthday);
			flp.width = raidus + newleft;
			flp.height = SolralixFtuanApp.screenwidth * 4 / 3 - newtop + raidus;
			flp.topMargin = newtop - raidus;
			if (scalSize != 0) {
				 ViewHelper.setPivotX(noticeBg, flp.width);
				 ViewHelper.setPivotY(noticeBg, 0);
			}
			break;
		case 7:
			noticeBg.addView(raidus,middleRaidus,innerRaidus,venusInfo, context, birthday);
			flp.width = raidus + newleft;
			flp.height = raidus + newtop;
			if (scalSize != 0) {
				 ViewHelper.setPivotX(noticeBg, flp.width);
				 ViewHelper.setPivotY(noticeBg, flp.height);
			}
			break;
		}
		// A scalSize of 0 skips both pivot and scale; the default 1.0 sets them but leaves the
		// size unchanged.
		if (scalSize != 0) {
			ViewHelper.setScaleX(noticeBg, scalSize);
			ViewHelper.setScaleY(noticeBg, scalSize);
		}
		addView(noticeBg, flp);
		mItemViews.add(noticeBg);
		startAnim();
	}
	/**
	 * Switches to mode 0 and calls resetNextView on each item whose entry has type 50.
	 */
	public void showNext(){
		animationMode = 0;
		boolean hasNif = false;
		for (int i = 0; i < mItemViews.size(); i++) {
			if (mVenus.get(i).type == 50) {
				mItemViews.get(i).resetNextView();
				hasNif = true;
			}
		}
	}
	
	/**
	 * Cancels any running fade and animRunnable, resets type-50 items to their entries, then fades
	 * the whole layer in from transparent.
	 */
	public void startAnim(){
		stopAnim();
		for (int k = 0; k < mItemViews.size(); k++) {
			if (mVenus.get(k).type == 50) {
				mItemViews.get(k).resetView(mVenus.get(k));
			}
		}
		startAnimation(mAlphaInAnim);
		setVisibility(View.VISIBLE);
	}
	/**
	 * Changes only the stored mode; existing items keep the mode copied to them when they were
	 * created.
	 */
	public  void setShowMode(int mode){
		animationMode = mode;
	}
	/**
	 * Removes only animRunnable; other posted callbacks stay queued.
	 */
	public void stopAnim(){
		clearAnimation();
		removeCallbacks(animRunnable);
	}
	public void fadeOut(){
		startAnimation(mAlphaOutAnim);
	}
	
	Animation mAlphaInAnim;
	Animation mAlphaOutAnim;
	
	
	/**
	 * Starts the fade-out when run; stopAnim cancels it if it is queued.
	 */
	Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			startAnimation(mAlphaOutAnim);
		}
	};
	/**
	 * Multiplies the current values, so calls compound. With 16 px and a 1080-wide screen, one
	 * call gives 24 and a second gives 36.
	 */
	public static void setVenusPointSize(){
		raidus = (int) (raidus * SolralixFtuanApp.screenwidth / 720f);
		middleRaidus = (int) (middleRaidus * SolralixFtuanApp.screenwidth / 720f);
		innerRaidus = (int) (innerRaidus * SolralixFtuanApp.screenwidth / 720f);
	}
	Animation anim1 = null;
	Animation anim2 = null;
	
	/**
	 * Each call loads its own pair of animations. v plays anim1, whose end starts anim2 on v2,
	 * whose end restarts anim1 on v, looping until the views' animations are cleared.
	 */
	public void setAnim(final View v,final View v2){
		 final Animation anim1 = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.venus_anim);
		 final Animation anim2 = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.venus_anim_1);
		
		final DecelerateInterpolator deceLator = new DecelerateInterpolator(0.5f);
		anim1.setInterpolator(deceLator);
		anim2.setInterpolator(deceLator);
		v.startAnimation(anim1);
		
		anim1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				v2.startAnimation(anim2);
			}
		});
		
		anim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				v.startAnimation(anim1);
			}
		});
		
		
	}

}
