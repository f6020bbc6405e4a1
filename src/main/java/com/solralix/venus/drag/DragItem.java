/*
 * Shows a tag as a text label in a background layout, with a rotate icon on one corner picked by a
 * direction code 1, 3, 5 or 7. addTagView must run first, since it creates the child views and
 * mRotateWidth that setRotate, the getters and the parent's layout math rely on. Down, move and up
 * touches are refused so the parent does hit testing and dragging, while the rotate icon gets its
 * own click listener from the parent. The item also carries tag data (text, amount, type,
 * commodity), its position fractions condX and condY, and a drawing-cache bitmap used as the drag
 * snapshot.
 */
package com.solralix.venus.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.Commodity;
import com.solralix.venus.utils.Utils;

public class DragItem extends FrameLayout {


	/**
	 * Values kept by setType; the parent assigns TAG_COMMODITY to tags added by touch.
	 */
	public static final int TAG_REWARD = 0;
	public static final int TAG_COMMODITY = 1;

	//Tag在画板中的横向位置比例×10000
	public int condX;
	//Tag在画板中的纵向位置比例×10000
	public int condY;

	/** 文本数据 */
	public String dragText;

	/** 金额数据 */
	public int dragAmount;

	/**
	 * Created lazily by setSpannleDragText and reused on later calls.
	 */
	DynamicDrawableSpan drawableSpan = null;

	/** 视图的方向     */
	public int dragViewDirection;


	ImageView mRotateView;

	private TextView mTagView;

	private LinearLayout mBgView;

	private Drawable mRotateIcon;

	/**
	 * Half the rotate icon's intrinsic width, set in addTagView and zero until then.
	 */
	private int mRotateWidth;

	private Commodity mCommodity;
	
	private Bitmap mCacheBitmap;

	private int type;
	
	public ImageView getmRotateView() {
		return mRotateView;
	}

	public Commodity getmCommodity() {
		return mCommodity;
	}

	public void setmCommodity(Commodity mCommodity) {
		this.mCommodity = mCommodity;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public TextView getmTagView() {
		return mTagView;
	}

	public int getmRotateWidth() {
		return mRotateWidth;
	}

	/** 设置拖动的TextView的文本信息 */
	public void setDragText(String text){
		mTagView.setText(text);
	}

	public DragItem(Context context) {
		this(context,null);

	}

	public DragItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//允许ViewGroup执行onDraw
		setWillNotDraw(false);

	}

	/**
	 * Builds dragText, a space, a placeholder '*', then ' + ' and the amount, and puts the
	 * gold_icon drawable over the '*': with "Hi" and 25 the text is "Hi * + 25" and the span
	 * covers index 3 only. A null dragText yields the word null.
	 */
	public void setSpannleDragText(){
		if(drawableSpan == null){
			drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE ) {
				@Override
				public Drawable getDrawable() {
					// The drawable is fetched on each request and bounded to its intrinsic size so
					// the span can measure it.
					Drawable drawable = SolralixFtuanApp.res.getDrawable(R.drawable.gold_icon);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					return drawable;
				}
			};
		}

		String s = dragText+" ";
		SpannableStringBuilder builder = new SpannableStringBuilder(s + "* + " + dragAmount);
		builder.setSpan(drawableSpan, s.length(), s.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTagView.setText(builder);
	}
	
	/**
	 * Turns caching on and returns the cache; it can be null if the view cannot be cached, in
	 * which case the parent draws no snapshot.
	 */
	public Bitmap getmCacheBitmap() {
		setDrawingCacheEnabled(true);
		mCacheBitmap = getDrawingCache();
		return mCacheBitmap;
	}
	
	/**
	 * Called after a drop: rebuilds the cache, then turns caching off again, pairing with
	 * getmCacheBitmap which turned it on.
	 */
	public void refreshCacheBitmap(){
		buildDrawingCache(true);
		setDrawingCacheEnabled(false);
	}
	
	public void releaseCacheBitmap(){
		
	}
	
	/**
	 * Must be called once per item right after construction; each call adds another background and
	 * rotate icon.
	 */
	public void addTagView(int direction){
		mRotateIcon = SolralixFtuanApp.res.getDrawable(R.drawable.rorate_icon);
		int iconWidth = mRotateIcon.getIntrinsicWidth();
		// The background is inset by half the icon width on the corner's two sides, so a 40 px
		// icon gives a 20 px inset and mRotateWidth 20, and the icon overlaps the label corner by
		// half.
		mRotateWidth = iconWidth/2;
		mTagView = new TextView(getContext());
		mBgView = new LinearLayout(getContext());

		mRotateView = new ImageView(getContext());
		mRotateView.setImageDrawable(mRotateIcon);
		
		LayoutParams flp = new LayoutParams(iconWidth, iconWidth);
		LayoutParams vflp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 7 puts the icon bottom-right, 5 top-right, 1 bottom-left, and any other value top-left.
		switch (direction) {
		case 7:

			mBgView.setBackgroundResource(R.drawable.venus_left_up);

			vflp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			vflp.bottomMargin = iconWidth/2;
			vflp.rightMargin = iconWidth/2;
			flp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			break;
		case 5:
			mBgView.setBackgroundResource(R.drawable.venus_left_down);

			vflp.gravity = Gravity.RIGHT;
			vflp.topMargin = iconWidth/2;
			vflp.rightMargin = iconWidth/2;
			flp.gravity = Gravity.RIGHT;
			break;
		case 1:
			mBgView.setBackgroundResource(R.drawable.venus_right_up);
			
			vflp.gravity = Gravity.BOTTOM;
			vflp.bottomMargin = iconWidth/2;
			vflp.leftMargin = iconWidth/2;
			flp.gravity = Gravity.BOTTOM;
			break;
		default:
			mBgView.setBackgroundResource(R.drawable.venus_right_down);
			
			vflp.gravity = Gravity.TOP|Gravity.LEFT;
			vflp.topMargin = iconWidth/2;
			vflp.leftMargin = iconWidth/2;
			flp.gravity = Gravity.TOP|Gravity.LEFT;
			break;
		}
		
		mTagView.setText(R.string.edit_tag_tip);
		mTagView.setTextColor(Color.WHITE);
		mTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		
		// The label is held between 30 and 110 dp wide and at most two lines.
		mTagView.setMinWidth(Utils.dip2px(SolralixFtuanApp.app, 30));
		mTagView.setMaxWidth(Utils.dip2px(SolralixFtuanApp.app, 110));
		mTagView.setMaxLines(2);
		mBgView.addView(mTagView);
		addView(mBgView, vflp);
		addView(mRotateView, flp);
	}

	/**
	 * Uses the same corner mapping as addTagView, but here 3 is explicit and the default covers 5.
	 * Margins are cleared first because the previous direction left insets on other sides.
	 */
	public void setRotate(int direction){
		LayoutParams flp = (LayoutParams) mRotateView.getLayoutParams();
		LayoutParams vflp = (LayoutParams) mBgView.getLayoutParams();
		vflp.setMargins(0, 0, 0, 0);

		switch (direction) {
		case 1:
			mBgView.setBackgroundResource(R.drawable.venus_right_up);
			
			vflp.gravity = Gravity.BOTTOM;
			vflp.bottomMargin = mRotateWidth;
			vflp.leftMargin = mRotateWidth;
			flp.gravity = Gravity.BOTTOM;
			break;
		case 3:
			mBgView.setBackgroundResource(R.drawable.venus_right_down);
			
			vflp.gravity = Gravity.TOP|Gravity.LEFT;
			vflp.topMargin = mRotateWidth;
			vflp.leftMargin = mRotateWidth;
			flp.gravity = Gravity.TOP|Gravity.LEFT;
			break;
		case 7:

			mBgView.setBackgroundResource(R.drawable.venus_left_up);
			
			vflp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			vflp.bottomMargin = mRotateWidth;
			vflp.rightMargin = mRotateWidth;
			flp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			break;
		default:
			mBgView.setBackgroundResource(R.drawable.venus_left_down);
			
			vflp.gravity = Gravity.RIGHT;
			vflp.topMargin = mRotateWidth;
			vflp.rightMargin = mRotateWidth;
			flp.gravity = Gravity.RIGHT;
			break;
		}
		mBgView.setLayoutParams(vflp);
		mRotateView.setLayoutParams(flp);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}

	/**
	 * Refusing down, up and move lets DragController receive them; other actions get default
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			return false;
		}	
		return super.onTouchEvent(ev);
	}
}
