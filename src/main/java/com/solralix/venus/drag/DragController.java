/*
 * Places tag views on a board whose height is taken as screenwidth*4/3, and turns touches into
 * adding, tapping, dragging, deleting and rotating tags. A down on empty space adds a tag oriented
 * toward the touched quadrant. A down on a tag starts a timer; moves after LONG_CLILK_RESPONSE ms
 * hide the tag and draw its cached bitmap centred on the finger in onDraw. Releasing either
 * removes the tag when over the delete icon or re-anchors its margins from the last drawn bounds,
 * storing its position as condX/condY fractions times 10000. Taps and new tags are reported to the
 * injected Handler as message 10 with the tag index in arg1, and mTagItems, mCurrentTagIndex,
 * mDragMode and the last-move coordinates are shared by every step.
 */
package com.solralix.venus.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.List;

public class DragController extends FrameLayout {

	public static final String TAG = "DragController";

	/**
	 * Minimum milliseconds between the down on a tag and a move before that move counts as a drag;
	 * earlier moves are ignored, so a gesture with no later move ends as a tap.
	 */
	public static final int LONG_CLILK_RESPONSE = 150;
	//上次拖动操作时的移动X坐标
	private int mLastMoveX = 0;
	//上次拖动操作时移动的Y坐标
	private int mLastMovey = 0;

	//当前屏幕的tag列表
	private List<DragItem> mTagItems = new ArrayList<>();

	//当前移动的item的位置信息
	private int mTempItemLeft = 0;
	/**
	 * Together with mTempItemLeft these hold the snapshot bounds from the last draw, written by
	 * invalidateDragImg and read by resetViewState to place the dropped tag.
	 */
	private int mTempItemTop = 0;
	private int mTempItemBottom = 0;
	private int mTempItemRight = 0;


	//当前item的DownTime
	private long mTouchTime = 0;


	//当前tag的index 
	int mCurrentTagIndex = -1;
	//移动模式
	private boolean mDragMode;

	/**
	 * Gets message what=10 with arg1 set to a tag index on a tap and after addTagView; it is used
	 * without a null check, so setmHandler must be called before any tag can be tapped or added.
	 */
	private Handler mHandler;


	//当前移动的对象的快照
	private  Bitmap viewBitmap;

	//删除按钮的矩形
	private Rect deleteRect;
	/**
	 * Found among the inflated children in onFinishInflate, so the controller must be inflated
	 * from a layout containing R.id.delete_edit; it is shown with a scale-in while dragging and
	 * hidden after a scale-out on release.
	 */
	private ImageView deleteView;
	//删除按钮出现的动画
	private Animation deleteScaleInAnim;
	//删除按钮消失的动画
	private Animation deleteScaleOutAnin;

	/**
	 * Returns the same list the controller uses, in the order tags were added, so index-based
	 * messages refer to positions in it.
	 */
	public List<DragItem> getmTagItems() {
		return mTagItems;
	}

	public DragController(Context context) {
		this(context,null);
	}

	public DragController(Context context,AttributeSet attrs){
		this(context, attrs, 0);
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public DragController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//允许ViewGroup执行onDraw，自己绘制拖动快照
		setWillNotDraw(false);

	}


	/**
	 * Either coordinate being zero counts as no drag position, so nothing is drawn when the finger
	 * sits exactly on the x=0 or y=0 line.
	 */
	private void invalidateDragImg(Canvas canvas) {
		dLog.i(TAG, "invalidateDragImg begin");
		if(mLastMoveX == 0 || mLastMovey == 0 || viewBitmap == null){
			dLog.i(TAG, "invalidateDragImg return");
			return;
		}

		//传入的x，y坐标为当前触摸点的坐标，需要转换为view的topleft坐标
		int drawXCor = mLastMoveX - viewBitmap.getWidth() / 2;
		int drawYCor = mLastMovey - viewBitmap.getHeight() / 2;


		// Bounds are saved before the clamp below, so a negative left or top is kept here for
		// resetViewState while the bitmap itself is drawn at 5 on that axis.
		mTempItemLeft = drawXCor;
		mTempItemTop = drawYCor;
		mTempItemBottom = drawYCor + viewBitmap.getHeight();
		mTempItemRight = drawXCor + viewBitmap.getWidth();

		dLog.i(TAG, "invalidateDragImg drawXCor " + drawXCor + " and drawYCor" + drawYCor);

		canvas.drawBitmap(viewBitmap, drawXCor >= 0 ? drawXCor : 5, drawYCor >= 0 ? drawYCor : 5, null);
		dLog.i(TAG, "invalidateDragImg out");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		//删除按钮
		deleteView = (ImageView) findViewById(R.id.delete_edit);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//刷新移动的Item的快照状态
		invalidateDragImg(canvas);

	}

	/** 
	 * DragContainer中的Tag 分为两种，
	 * 一种是奖励的Tag，此Tag由用户输入奖励金币数及奖励描述
	 * 另外一种为商品Tag
	 * 
	 * Tag上面有旋转图标，可以通过点击旋转图标来变换Tag出现的位置
	 * 点击空白处添加Tag，按下Tag后移动则进入拖动模式
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// getAction() is compared whole, so actions carrying a pointer index from a second finger
		// fall to the default branch.
		int action = ev.getAction();
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		switch(action){

		//获取到当前触摸坐标 遍历判断在哪一个View上
		case MotionEvent.ACTION_DOWN:
			// Sets mCurrentTagIndex to the first tag hit, or -1; on -1 a tag is added and false is
			// returned, so Android stops delivering the rest of this gesture to this view.
			getTouchTag(ev);
			if(mCurrentTagIndex == -1){
				return addChildTag(ev);
			}
			// Start time for the threshold checked in ACTION_MOVE; it is only set when the down
			// lands on a tag.
			mTouchTime = System.currentTimeMillis();

			dLog.i(TAG, "parent down");
			mLastMoveX = x;
			mLastMovey = y;
			break;

		case MotionEvent.ACTION_MOVE:
			dLog.i("posi", "parent move");
			long currenttime = System.currentTimeMillis();
			// Each move past the threshold re-fetches the cached bitmap, hides the tag, updates
			// the delete icon and redraws the snapshot at the new point.
			if(currenttime - mTouchTime > LONG_CLILK_RESPONSE && mCurrentTagIndex != -1
					&& mCurrentTagIndex < mTagItems.size()){
				mDragMode = true;
				//设置当前移动的item的快照
				viewBitmap = mTagItems.get(mCurrentTagIndex).getmCacheBitmap();
				handleMoveEvent(ev, mTagItems.get(mCurrentTagIndex));
				dLog.i(TAG, "long click");
				mLastMoveX = x;
				mLastMovey = y;
				invalidate();
			}

			break;
		case MotionEvent.ACTION_UP:
			dLog.i(TAG, "parent up");

			// No drag happened, so this is a tap: a pending message 10 is dropped before this
			// index is sent, and false is returned.
			if(!mDragMode && mCurrentTagIndex != -1 && mCurrentTagIndex < mTagItems.size()){
				mHandler.removeMessages(10);
				Message msg = new Message();
				msg.what = 10;
				msg.arg1 = mCurrentTagIndex;
				mHandler.sendMessage(msg);
				dLog.i(TAG, "click");
				mLastMoveX = 0;
				mLastMovey = 0;
				invalidate();
				return false;
			}
			else if(mDragMode && mCurrentTagIndex != -1&& mCurrentTagIndex < mTagItems.size()){
				//处理UP事件
				handleActionUpEvent(ev);
				// Both paths of handleActionUpEvent clear mDragMode, so this returns false.
				return  mDragMode;
			}
			else{
				// An up with no selected tag, or an index past the list end, only redraws.
				invalidate();
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// Cancel shows a hidden dragged tag again and hides the delete icon without moving or
			// removing the tag, then clears all drag state.
			if(mDragMode && mCurrentTagIndex != -1 && mCurrentTagIndex < mTagItems.size()){
				mTagItems.get(mCurrentTagIndex).setVisibility(View.VISIBLE);
				deleteView.clearAnimation();
				deleteView.setVisibility(View.INVISIBLE);
			}
			mDragMode = false;
			mCurrentTagIndex = -1;
			mLastMoveX = 0;
			mLastMovey = 0;
			invalidate();
			return super.onTouchEvent(ev);

		default:
			return super.onTouchEvent(ev);

		}
		// Returning true keeps move and up events coming for a gesture that started on a tag.
		return true;

	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The layout is always built with direction 1 (bottom-left anchoring) at a fixed spot; type
	 * only sets the item's type field.
	 */
	public void addDefaultTagView(int type){

		final DragItem item = new DragItem(getContext());
		item.addTagView(1);
		item.getmRotateView().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				rotate(item);

			}
		});

		LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With screenwidth 1080 and rotate width 20, leftMargin is 540-20 = 520 and bottomMargin
		// 720-20 = 700, placing the icon point at the board centre.
		flp.leftMargin = SolralixFtuanApp.screenwidth/2-item.getmRotateWidth();
		flp.bottomMargin = SolralixFtuanApp.screenwidth*4/3/2-item.getmRotateWidth();
		flp.gravity = Gravity.BOTTOM;

		item.dragAmount = 25;
		item.dragViewDirection = 1;
		// 5000 on both axes records that centre as half the width and half the height, times
		// 10000.
		item.condX = 5000;
		item.condY = 5000;

		item.setType(type);

		addView(item, flp);
		mTagItems.add(item);
	}

	/** 
	 * 获取在拖动范围内的touch action对应的DragItem
	 * 在此TAGS中如果有两个DragItem存在重叠的部分，则取第一个匹配范围的
	 * */
	private void getTouchTag(MotionEvent event){
		//默认为未选中
		mCurrentTagIndex = -1;
		// Hit rects are in this view's coordinates, the same space as event.getX and getY here.
		for(int i = 0 ; i < mTagItems.size() ; i++){
			Rect rect = new Rect();
			mTagItems.get(i).getHitRect(rect);
			//当前touch在某一个view内则跳出
			if(rect.contains((int)event.getX(), (int)event.getY())){
				mCurrentTagIndex = i;
				break;
			}
		}
	}

	/** 处理拖动事件，刷新屏幕 */
	private void handleMoveEvent(MotionEvent event , DragItem item){
		//设置当前的移动View不可见
		item.setVisibility(View.INVISIBLE);
		//动画刷新删除按钮的状态
		if(deleteScaleInAnim == null){
			// Loaded once and reused for every later drag.
			deleteScaleInAnim = AnimationUtils.loadAnimation(SolralixFtuanApp.app,
					R.anim.delete_icon_scale_in);
		}


		// The scale-in starts only on the first move of a drag, while the icon is still invisible.
		if(deleteView.getVisibility() == View.INVISIBLE){
			deleteView.setVisibility(View.VISIBLE);
			deleteView.startAnimation(deleteScaleInAnim);
		}

		//设置删除按钮的删除状态
		if(deleteRect == null){
			// The delete icon's hit rect is cached on first use and never recomputed, which
			// assumes the icon keeps its position and size afterwards.
			deleteRect = new Rect();
			deleteView.getHitRect(deleteRect);

		}

		//判断当前拖动操作的点是否在删除View上，刷新删除按钮的可删除状态
		if(deleteRect.contains((int)event.getX(), (int)event.getY())){
			// Inside the cached rect the f icon is shown; anywhere else the n icon.
			deleteView.setImageResource(R.drawable.delete_edit_f_icon);
		}
		else{
			deleteView.setImageResource(R.drawable.delete_edit_n_icon);
		}

	}

	/** 停止拖动，归位当前item或者删除item */
	private void handleActionUpEvent(MotionEvent event){
		//设置删除项的消失动画
		if(deleteScaleOutAnin == null){
			// The listener hides the icon only when the scale-out ends, so it stays visible while
			// animating.
			deleteScaleOutAnin = AnimationUtils.loadAnimation(SolralixFtuanApp.app,
					R.anim.delete_icon_scale_out);
			deleteScaleOutAnin.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					if(deleteView != null)
						deleteView.setVisibility(View.INVISIBLE);
				}
			});
		}
		deleteView.startAnimation(deleteScaleOutAnin);
		if(deleteRect == null){
			deleteRect = new Rect();
			deleteView.getHitRect(deleteRect);
		}
		if(deleteRect.contains((int)event.getX(), (int)event.getY())){
			// Removing by index shifts the indices of all later tags down by one.
			mTagItems.remove(mCurrentTagIndex);
			mLastMoveX = 0;
			mLastMovey = 0;
			invalidate();
			mDragMode = false;
			mCurrentTagIndex = -1;
		}
		else{
			dLog.i(TAG, "handleActionUpEvent");
			// Keeps the release point, then resetViewState places the tag from the bounds saved at
			// the last draw.
			int x = (int)event.getX();
			int y = (int)event.getY();
			mLastMoveX = x;
			mLastMovey = y;
			resetViewState(mCurrentTagIndex);
		}


	}

	private void resetViewState(int index){
		mTagItems.get(index);

		// Rebuilds the drawing cache and shows the tag again before re-anchoring it.
		DragItem item = mTagItems.get(index);
		item.refreshCacheBitmap();
		item.setVisibility(View.VISIBLE);

		// Only the margins on the direction's anchor sides are rewritten; other margins and
		// gravity from creation or rotation stay, except that the default case also sets gravity
		// to BOTTOM.
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) item.getLayoutParams();
		// tmpy2 is the board height; the int expression is divided before conversion, so
		// screenwidth 1080 gives 1440.0.
		float xf,xy,tmpy2 = SolralixFtuanApp.screenwidth*4/3, x, y;
		switch (item.dragViewDirection) {
		case 5:
			//修改顶部和右边距
			flp.rightMargin = SolralixFtuanApp.screenwidth-mTempItemRight;
			flp.topMargin = mTempItemTop;

			// Example for direction 5 with screenwidth 1080, saved right 700, top 300 and rotate
			// width 20: rightMargin 380, x = 1080-380-20 = 680, y = 320, so condX 6296 and condY
			// 2222.
			x = SolralixFtuanApp.screenwidth - flp.rightMargin-item.getmRotateWidth();
			y = flp.topMargin+item.getmRotateWidth();
			xf = (float)x/(float)SolralixFtuanApp.screenwidth;
			xy =y/tmpy2;
			break;
		case 7:
			//修改底部和右边距
			flp.rightMargin = SolralixFtuanApp.screenwidth-mTempItemRight;
			flp.bottomMargin = SolralixFtuanApp.screenwidth*4/3-mTempItemBottom;
			x = SolralixFtuanApp.screenwidth - flp.rightMargin-item.getmRotateWidth();
			y = SolralixFtuanApp.screenwidth*4/3-flp.bottomMargin-item.getmRotateWidth();;

			xf = ((float)x/(float)SolralixFtuanApp.screenwidth);
			xy = y/tmpy2;
			break;
		case 3:
			//修改顶部和左边距
			flp.leftMargin = mTempItemLeft;
			flp.topMargin = mTempItemTop;
			x = flp.leftMargin + item.getmRotateWidth();
			y = flp.topMargin + item.getmRotateWidth();
			xf = (float)x/(float)SolralixFtuanApp.screenwidth;
			xy =y/tmpy2;
			break;

		default:
			//修改底部和左边距
			flp.gravity = Gravity.BOTTOM;
			flp.leftMargin = mTempItemLeft;
			flp.bottomMargin = SolralixFtuanApp.screenwidth*4/3-mTempItemBottom;
			x = flp.leftMargin+item.getmRotateWidth();
			y = SolralixFtuanApp.screenwidth*4/3-flp.bottomMargin-item.getmRotateWidth();;

			xf = (float)x/(float)SolralixFtuanApp.screenwidth;
			xy =y/tmpy2;
			break;
		}

		// Fractions are scaled by 10000 and truncated, so 0.62963 becomes 6296.
		item.condX = (int) (xf*10000);
		item.condY = (int)(xy*10000);

		item.setLayoutParams(flp);

		// Clearing the drag position makes the next onDraw draw no snapshot; the drag then ends.
		mLastMoveX = 0;
		mLastMovey = 0;
		dLog.i(TAG, "resetViewState");
		invalidate();
		mDragMode = false;
		mCurrentTagIndex = -1;
	}

	/**
	 * 以画板中心为分界将画板分为四个区域，按点击所在区域生成不同方向的Tag
	 * 方向：1 左下，3 左上，5 右上，7 右下
	 */

	private boolean addChildTag(MotionEvent event){		
		//最多添加3个Tag
		if (mTagItems.size() < 3) {
			int x = (int)event.getX(); 
			int y = (int)event.getY();
			// Quadrant split at the board centre: with screenwidth 1080, xArea is 540 and yArea
			// 1080/3*4/2 = 720, so a touch at (300, 900) is left and below and gets direction 1.
			// Points exactly on a split line go left or up.
			int xArea = SolralixFtuanApp.screenwidth/2;			
			int yArea = SolralixFtuanApp.screenwidth/3*4/2;
			if(x <= xArea && y <= yArea){
				addTagView(3,x, y);				
			}
			else if(x <= xArea && y > yArea){
				addTagView(1,x, y);				
			}
			else if(x > xArea && y <= yArea){
				addTagView(5,x, y);
			}
			else{
				addTagView(7 , x, y);
			}
		}
		else{
			// Past three tags a toast is shown instead; false is returned either way, ending this
			// gesture for this view.
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.most_add_reward, 500);
		}
		return false;

	}

	/**
	 * 在点击位置按指定方向添加一个Tag，并计算其在画板中的比例位置
	 */

	public void addTagView(int direction,int x, int y){
		// Example for direction 1 at (300, 900) with screenwidth 1080 and rotate width 20:
		// bottomMargin 1440-900-20 = 520, condX (300+20)/1080 gives 2962, condY 900/1440 gives
		// 6250.
		final DragItem item = new DragItem(getContext());

		item.addTagView(direction);

		item.getmRotateView().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				//旋转的时候目标区域变更
				rotate(item);

			}
		});

		item.dragText = "";
		item.dragAmount = 25;
		item.dragViewDirection = direction;

		item.setType(DragItem.TAG_COMMODITY);

		float xf,xy,tmpy2 = SolralixFtuanApp.screenwidth*4/3;

		LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Gravity sets which margins count: for 5 and 7 the right margin is measured back from
		// screenwidth, and for 1 and 7 the bottom margin back from the board height
		// screenwidth*4/3.
		switch (direction) {
		case 3:
			flp.gravity = Gravity.TOP;
			flp.leftMargin = x;
			flp.topMargin = y-item.getmRotateWidth();

			xf = ((float)x+item.getmRotateWidth())/(float)SolralixFtuanApp.screenwidth;
			break;
		case 5:

			flp.rightMargin = SolralixFtuanApp.screenwidth-x;
			flp.topMargin = y-item.getmRotateWidth();
			flp.gravity = Gravity.TOP|Gravity.RIGHT;

			xf = ((float)x-item.getmRotateWidth())/(float)SolralixFtuanApp.screenwidth;
			break;
		case 7:

			flp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			flp.rightMargin = SolralixFtuanApp.screenwidth-x;
			flp.bottomMargin = SolralixFtuanApp.screenwidth*4/3-y-item.getmRotateWidth();

			xf = ((float)x-item.getmRotateWidth())/(float)SolralixFtuanApp.screenwidth;
			break;

		default:
			flp.gravity = Gravity.BOTTOM;
			flp.leftMargin = x;
			flp.bottomMargin = SolralixFtuanApp.screenwidth*4/3-y-item.getmRotateWidth();
			xf = ((float)x+(float)item.getmRotateWidth())/(float)SolralixFtuanApp.screenwidth;
			break;
		}

		xy = y/tmpy2;

		item.condX = (int) (xf*10000);
		item.condY = (int)(xy*10000);

		addView(item, flp);
		mTagItems.add(item);

		// A pending message 10 is dropped so only the newest tag's index is delivered.
		mHandler.removeMessages(10);
		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = mTagItems.size()-1;
		mHandler.sendMessage(msg);
	}



	/** 处理Tag的旋转逻辑，按方向 1 -> 7 -> 5 -> 3 -> 1 依次切换 */

	private void rotate(DragItem item){

		// Cycles 1 to 7 to 5 to 3 to 1, moving one anchor side each step: the old side's margin
		// becomes the opposite side's as board size minus margin minus twice the rotate width,
		// then is zeroed. Any value other than 3, 5 or 7 is treated as 1.
		int direction = item.dragViewDirection;

		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) item.getLayoutParams();

		switch (direction) {

		case 7:
			//右下角 变为右上角
			item.dragViewDirection = 5;
			flp.gravity = Gravity.TOP|Gravity.RIGHT;
			// With board height 1440, bottomMargin 400 and rotate width 20, the new topMargin is
			// 1440-400-40 = 1000.
			flp.topMargin = SolralixFtuanApp.screenwidth*4/3-flp.bottomMargin - item.getmRotateWidth()*2;
			flp.bottomMargin = 0;
			item.setLayoutParams(flp);

			item.setRotate(5);
			break;
		case 3:
			//左上角 变为左下角
			item.dragViewDirection = 1;
			flp.gravity = Gravity.BOTTOM|Gravity.LEFT;
			flp.bottomMargin = flp.bottomMargin = SolralixFtuanApp.screenwidth*4/3-flp.topMargin - item.getmRotateWidth()*2;
			flp.topMargin = 0;
			item.setLayoutParams(flp);

			item.setRotate(1);
			break;
		case 5:
			//右上角 变为左上角
			item.dragViewDirection = 3;
			flp.gravity = Gravity.TOP|Gravity.LEFT;
			flp.leftMargin = SolralixFtuanApp.screenwidth-flp.rightMargin - item.getmRotateWidth()*2;
			flp.rightMargin = 0;
			item.setLayoutParams(flp);

			item.setRotate(3);
			break;
		default:
			//本身为1 左下角 变为右下角
			item.dragViewDirection = 7;
			flp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			flp.rightMargin = SolralixFtuanApp.screenwidth-flp.leftMargin - item.getmRotateWidth()*2;
			flp.leftMargin = 0;
			item.setLayoutParams(flp);

			item.setRotate(7);
			break;
		}

	}

	/**
	 * Uses the application's vibrator service; the app needs the vibrate permission for this to
	 * work.
	 */
	public static void vibrate(long milliseconds) {
		Vibrator vib = (Vibrator) SolralixFtuanApp.app.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

}
