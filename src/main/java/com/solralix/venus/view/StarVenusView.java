/*
 * Container that lays out one pulsing ring item per VenusInfo and fades in and out as a whole.
 * Each add method clears old children and inflates an item with three concentric rings sized from
 * VenusInfoView's radii. It then starts a loop that animates the out and mid rings in turn, wires
 * a tap that opens TroopActivity, and finally fades the container in. fadeOut plays the matching
 * fade-out, after which the container becomes invisible. startAnim and stopAnim cancel any
 * container animation or pending runnable that is in flight.
 */
package com.solralix.venus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.utils.Utils;

import java.util.List;

public class StarVenusView extends LinearLayout {

	Animation mAlphaInAnim;
	Animation mAlphaOutAnim;
	public float  scaleSize;
	@SuppressLint("NewApi")
	public StarVenusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnim();
	}

	public StarVenusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnim();
	}

	public StarVenusView(Context context) {
		super(context);
		initAnim();
	}

	/**
	 * Items are added in list order. Every tap opens TroopActivity with type 1 and the star title.
	 * An empty list leaves the container empty but still fades it in.
	 */
	@SuppressLint("InflateParams")
	public void addStarViews(List<VenusInfo> infos,LayoutInflater inflater,final Context context, int animationMode){
		removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			final VenusInfo info = infos.get(i);
			final TextView textView;
			final TextView out,mid,in;
			View  view = inflater.inflate(R.layout.star_venus_info_item, null);
			textView = (TextView) view.findViewById(R.id.star_troop_name);
			out = (TextView) view.findViewById(R.id.out);
			mid = (TextView) view.findViewById(R.id.mid);
			in = (TextView) view.findViewById(R.id.in);
			// Widths and heights are diameters in pixels, twice each radius field; a raidus of 40
			// gives an 80 px outer ring.
			out.setWidth(VenusInfoView.raidus*2);
			out.setHeight(VenusInfoView.raidus*2);
			mid.setWidth(VenusInfoView.middleRaidus*2);
			mid.setHeight(VenusInfoView.middleRaidus*2);
			in.setWidth(VenusInfoView.innerRaidus*2);
			in.setHeight(VenusInfoView.innerRaidus*2);
			addView(view);
			setAnim(out, mid);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setText(info.name);
			textView.setSingleLine();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TroopActivity.class);
					    intent.putExtra("type", 1);
						intent.putExtra("tpid", info.theId);
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
						context.startActivity(intent);
				}
			});
		}
		startAnim();
	}

	/**
	 * Both fades last 500 ms. When the fade-out ends, its listener makes the container INVISIBLE,
	 * which keeps its layout space, and then calls stopAnim.
	 */
	private void initAnim(){

		mAlphaInAnim = new AlphaAnimation(0,1);
		mAlphaInAnim.setDuration(500);
		mAlphaOutAnim = new AlphaAnimation(1,0);
		mAlphaOutAnim.setDuration(500);
		mAlphaOutAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.INVISIBLE);
				stopAnim();
			}

		});

	}

	/**
	 * When run, this starts the fade-out; stopAnim removes any pending post of it from this view's
	 * queue.
	 */
	Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			startAnimation(mAlphaOutAnim);
		}
	};

	/**
	 * Any earlier fade or pending fade-out is cancelled before the fade-in starts and the
	 * container is made visible.
	 */
	public void startAnim(){
		stopAnim();
		startAnimation(mAlphaInAnim);
		setVisibility(View.VISIBLE);	

	}

	/**
	 * clearAnimation acts only on this container, so the ring loops on child items keep running.
	 */
	public void stopAnim(){
		clearAnimation();
		removeCallbacks(animRunnable);
	}

	public void fadeOut(){
		startAnimation(mAlphaOutAnim);
	}

	/**
	 * Sets up an endless ping-pong: anim1 plays on view1, its end starts anim2 on view2, and that
	 * end restarts anim1 on view1, until the animations are cleared from those views. Each call
	 * loads fresh Animation objects, so items do not share animation state. The listeners are
	 * attached just after the first start but before any frame is drawn, so the first end still
	 * triggers the chain.
	 */
	public void setAnim(final View view1, final View view2){
		// 加载动画   
		final Animation anim1 = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.venus_anim); 
		final Animation anim2 = AnimationUtils.loadAnimation(SolralixFtuanApp.app, R.anim.venus_anim_1); 
		DecelerateInterpolator deceLator = new DecelerateInterpolator(0.35f); 
		anim1.setInterpolator(deceLator);
		anim2.setInterpolator(deceLator);
		view1.startAnimation(anim1);
		anim1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view2.startAnimation(anim2);
			}
		});

		anim2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view1.startAnimation(anim1);
			}
		});
	}
	
	/**
	 * Builds the same items as addStarViews, but each tap passes the info's own type. The title
	 * extra is the star title for type 1, the style title for types 4 and 5, and absent for any
	 * other type. The 5 dp top padding is set inside the loop, so an empty list leaves the padding
	 * unchanged.
	 */
	public void addTroopViewsLikeStar(List<VenusInfo> infos,LayoutInflater inflater,final Context context, int animationMode){
		removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			final VenusInfo info = infos.get(i);
			final TextView textView;
			final TextView out,mid,in;
			View  view = inflater.inflate(R.layout.star_venus_info_item, null);
			textView = (TextView) view.findViewById(R.id.star_troop_name);
			out = (TextView) view.findViewById(R.id.out);
			mid = (TextView) view.findViewById(R.id.mid);
			in = (TextView) view.findViewById(R.id.in);
			out.setWidth(VenusInfoView.raidus*2);
			out.setHeight(VenusInfoView.raidus*2);
			mid.setWidth(VenusInfoView.middleRaidus*2);
			mid.setHeight(VenusInfoView.middleRaidus*2);
			in.setWidth(VenusInfoView.innerRaidus*2);
			in.setHeight(VenusInfoView.innerRaidus*2);
			addView(view);
			this.setPadding(0, Utils.dip2px(SolralixFtuanApp.app, 5), 0, 0);
			setAnim(out, mid);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setText(info.name);
			textView.setSingleLine();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TroopActivity.class);
					    intent.putExtra("type", info.type);
						intent.putExtra("tpid", info.theId);
						if (info.type == 1) {
							intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
						}else if (info.type == 4 || info.type == 5) {
							intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
						}
						
						context.startActivity(intent);
				}
			});
		}
		startAnim();
	}
	
	/**
	 * @param infos
	 * @param inflater
	 * @param context
	 * @param animationMode
	 * @param scaleSize 缩放比率
	 */
	public void addTroopViewsLikeStar(List<VenusInfo> infos,LayoutInflater inflater,final Context context, int animationMode , float scaleSize){
		removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			final VenusInfo info = infos.get(i);
			final TextView textView;
			final TextView out,mid,in;
			View  view = inflater.inflate(R.layout.star_venus_info_item, null);
			textView = (TextView) view.findViewById(R.id.star_troop_name);
			out = (TextView) view.findViewById(R.id.out);
			mid = (TextView) view.findViewById(R.id.mid);
			in = (TextView) view.findViewById(R.id.in);
			out.setWidth(VenusInfoView.raidus*2);
			out.setHeight(VenusInfoView.raidus*2);
			mid.setWidth(VenusInfoView.middleRaidus*2);
			mid.setHeight(VenusInfoView.middleRaidus*2);
			in.setWidth(VenusInfoView.innerRaidus*2);
			in.setHeight(VenusInfoView.innerRaidus*2);
			
			// getX and getY are read before the view is added and laid out, so they reflect only
			// its translation while left and top are still 0. With scaleSize 0.8 the item shrinks
			// toward the point (x, y + 65 px) in its own coordinates.
			float originXLocation =  view.getX();
			float originYLocation =  view.getY();
			// A scaleSize of 0 means no scaling: the item keeps its natural size and the name gets
			// 12 sp text. Any nonzero value scales the whole item and leaves the name at the
			// layout's text size. Unlike the other overload, no top padding is set here.
			if(scaleSize != 0){
				view.setScaleX(scaleSize);
				view.setScaleY(scaleSize);
				view.setPivotX(originXLocation);
				view.setPivotY(originYLocation+65);
			}
			
			addView(view);
			setAnim(out, mid);
			if(scaleSize == 0){
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);	
			}
			
			textView.setText(info.name);
			textView.setSingleLine();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TroopActivity.class);
					    intent.putExtra("type", info.type);
						intent.putExtra("tpid", info.theId);
						if (info.type == 1) {
							intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
						}else if (info.type == 4 || info.type == 5) {
							intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
						}
						
						context.startActivity(intent);
				}
			});
		}
		startAnim();
	}
	
}
