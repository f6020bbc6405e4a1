/*
 * Lets the user pan and pinch-zoom a local picture behind a fixed crop frame, then cuts the framed
 * region out of a window snapshot and passes it on. onCreate sets the frame height from the crop
 * mode and screen width, then loads and pre-scales the bitmap so it covers the frame. onTouch
 * edits a shared Matrix that the ImageView draws with. On the next button, getBitmap snapshots the
 * decor view and crops it at the frame's offset. Mode 7 hands JPEG bytes straight to
 * RewardEditActivity, while the other modes save a file on a worker thread and send its path on.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.utils.dLog;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.MediaUtils;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.ClipView;

import java.io.ByteArrayOutputStream;

/*
 * @description 移动图片,截取可用部分响应用户的滑动移动,缩放 图片
 * 当用户点击下一步时候 截屏一份 然后按照指定框大小截取图片
 * 
 * @note 需要指定模式显示（长方形截图 or 正方形截图）参考参数
 */
public class ClipPictureActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	public static final String PIC_URI = "pic_uri";
	public static final String BUNDLE_EXTRAS = "extras";
	public static final String CLIP_MODE = "clip_mode";
	private static final String TAG = "ClipPictureActivity";

	/**
	 * Action of the local broadcast that carries the saved file path for crop modes 4 and 1.
	 */
	public static final String BROAD_ACTION = "com.solralix.ugcsearch.picture";

	ClipView clipview;

	ImageView srcPic;

	ImageState state;

	BitmapWH bitmapWH;
	BitmapScale bitmapScale;
	/**
	 * matrix is what the ImageView draws with. savedMatrix is the copy taken at finger-down, and
	 * every move rebuilds from it so offsets and scales do not pile up across move events.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// 不同状态的表示：
	static final int NONE = 0;// 初始状态
	static final int DRAG = 1;// 拖动
	static final int ZOOM = 2;// 缩放
	/**
	 * Decides how ACTION_MOVE is read: DRAG translates, ZOOM scales, and NONE leaves the matrix as
	 * it is.
	 */
	int mode = NONE;

	// 定义第一个按下的点，两只接触点的中点，以及初始的距离：
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the second finger went down; the zoom factor is newDist / oldDist, so
	 * spreading from 100 px to 150 px gives 1.5.
	 */
	float oldDist = 1f;

	/**
	 * Filled by getBarHeight just before cropping, to locate the frame inside the full-window
	 * snapshot.
	 */
	int statusBarHeight = 0;
	int titleBarHeight = 0;

	Bitmap mBitmap;
	Dialog progressDlg;

	private ImageView last;
	private TextView title, next;
	private String picPath;
	private int clipMode;
	/**
	 * Frame height in pixels; it stays 0 for a mode the switch does not list.
	 */
	int mShowHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);

		Bundle b = getIntent().getBundleExtra(BUNDLE_EXTRAS);
		picPath = b.getString(PIC_URI);

		// Mode defaults to 7. With a 1080 px screen width, mode 4 gives 1080*9/16 = 607, modes 1
		// and 9 give 1080, and mode 7 gives 1440.
		clipMode = b.getInt(CLIP_MODE, 7);
		switch (clipMode) {
		case 4:
			mShowHeight = SolralixFtuanApp.screenwidth * 9 / 16;
			break;

		case 1:
		case 9:
			mShowHeight = SolralixFtuanApp.screenwidth;
			break;
		case 7:
			mShowHeight = SolralixFtuanApp.screenwidth * 4 / 3;
			break;

		default:
			break;
		}

		clipview = (ClipView) findViewById(R.id.clip_picture_clipview);
		// ClipView draws its frame from mClipMode, so it is invalidated to redraw with the new
		// mode.
		clipview.mClipMode = clipMode;
		clipview.invalidate();

		last = (ImageView) findViewById(R.id.tv_clip_picture_last);
		title = (TextView) findViewById(R.id.tv_clip_picture_title);
		next = (TextView) findViewById(R.id.tv_clip_picture_next);
		title.setText(SolralixFtuanApp.res.getString(R.string.clip_title));
		next.setText(SolralixFtuanApp.res.getString(R.string.clip_next));
		last.setOnClickListener(this);
		next.setOnClickListener(this);

		srcPic = (ImageView) this.findViewById(R.id.iv_clip_picture_pic);
		srcPic.setOnTouchListener(this);

		// 读入图片
		// 根据具体图片的尺寸，读入相应大小比例的图片
		BitmapFactory.Options opts = MediaUtils.validatePictureSize(picPath);

		// opts carries the picture's dimensions from validatePictureSize; anything under 600 wide
		// or 800 high gets a toast and reSelectPic, which broadcasts and finishes.
		if (opts.outHeight < 800 || opts.outWidth < 600) {
			DialogMag.showThemeToast(SolralixFtuanApp.app,
					"图片尺寸非法，最小宽度为600，最小高度为800", Toast.LENGTH_SHORT);
			reSelectPic();
		}

		mBitmap = MediaUtils.loadLocalBitmapBySize(picPath,
				SolralixFtuanApp.screenwidth, mShowHeight, opts);

		if (mBitmap != null && mBitmap.getWidth() != 0) {

			// 图片校准
			if ((long) mBitmap.getWidth() * mShowHeight >= (long) mBitmap.getHeight() * SolralixFtuanApp.screenwidth) {
				// 横幅
				if (Math.abs(mShowHeight - mBitmap.getHeight()) > 5) {
					float scale = (float) mShowHeight / mBitmap.getHeight();
					Matrix m = new Matrix();
					int w = mBitmap.getWidth();
					int h = mBitmap.getHeight();
					// 设置缩放
					m.postScale(scale, scale);
					// createBitmap with filtering returns a scaled bitmap, and mBitmap now refers
					// to it.
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, m, true);
				}
			} else {
				if (Math.abs(SolralixFtuanApp.screenwidth
						- mBitmap.getWidth()) > 5) {
					float scale = (float) SolralixFtuanApp.screenwidth
							/ mBitmap.getWidth();
					Matrix m = new Matrix();
					int w = mBitmap.getWidth();
					int h = mBitmap.getHeight();
					// 设置缩放
					m.postScale(scale, scale);
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, m, true);
				}
			}

			srcPic.setImageBitmap(mBitmap);

			state = new ImageState();
			bitmapWH = new BitmapWH();
			bitmapScale = new BitmapScale();
			// The release clamp uses 1 as the minimum scale, since the bitmap already covers the
			// frame at scale 1.
			bitmapScale.sh = 1f;
			bitmapScale.sw = 1f;

		} else {
			DialogMag.showThemeToast(SolralixFtuanApp.app,
					R.string.not_validate_pic, Toast.LENGTH_SHORT);
			this.finish();
		}
	}

	/**
	 * 触屏监听：单指拖动，双指缩放，抬起时校正图片位置和缩放比例
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		if (mBitmap != null && mBitmap.getWidth() != 0) {
			// Receives the nine matrix values, indexed by Matrix.MSCALE_X, MTRANS_X and so on.
			float[] f = new float[9];

			// ACTION_MASK strips the pointer-index bits so multi-touch actions match their
			// constants.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY()); // 第一个手指按下事件记录
				Log.d(TAG, "mode=DRAG"); // 拖动事件

				mode = DRAG;
				break;
			// Lifting one of two fingers ends the zoom; the remaining finger does not drag until a
			// new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				dLog.d(TAG, "mode=NONE");
				break;
			case MotionEvent.ACTION_UP:

				// 对移动位置微调 和状态判定
				matrix.getValues(f);
				// A positive translation would leave a gap at the frame's left or top edge, so the
				// image is pulled back to 0.
				if (f[Matrix.MTRANS_X] > 0) {
					f[Matrix.MTRANS_X] = 0;
				}

				if (f[Matrix.MTRANS_Y] > 0) {
					f[Matrix.MTRANS_Y] = 0;
				}

				// Clamps scale to the range 1 to 3. Only the scale entries are rewritten, and
				// translation is checked against the clamped size below.
				if (f[Matrix.MSCALE_Y] >= 3) {
					f[Matrix.MSCALE_Y] = 3;
					f[Matrix.MSCALE_X] = 3;
				} else if (f[Matrix.MSCALE_Y] <= bitmapScale.sw
						|| f[Matrix.MSCALE_X] <= bitmapScale.sh) {
					f[Matrix.MSCALE_Y] = bitmapScale.sw;
					f[Matrix.MSCALE_X] = bitmapScale.sh;
				}

				// Both dimensions use MSCALE_X because zooming is always uniform.
				bitmapWH.width = mBitmap.getWidth() * f[Matrix.MSCALE_X];
				bitmapWH.height = mBitmap.getHeight() * f[Matrix.MSCALE_X];

				state.left = f[Matrix.MTRANS_X];
				state.top = f[Matrix.MTRANS_Y];
				state.right = state.left + bitmapWH.width;
				state.bottom = state.top + bitmapWH.height;

				// If the right or bottom edge ended inside the frame, translation is set so that
				// edge meets the frame edge. For example, scaled width 1500 on a 1080 screen gives
				// MTRANS_X = -(1500-1080) = -420.
				if (state.right <= SolralixFtuanApp.screenwidth) {
					f[Matrix.MTRANS_X] = -(bitmapWH.width - SolralixFtuanApp.screenwidth);
				}

				if (state.bottom <= mShowHeight) {
					f[Matrix.MTRANS_Y] = -(bitmapWH.height - mShowHeight);
				}

				matrix.setValues(f);

				mode = NONE;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// 第二个手指按下
				oldDist = spacing(event);
				Log.d(TAG, "oldDist=" + oldDist);
				// Spacings of 10 px or less are ignored so a tiny divisor cannot produce a huge
				// zoom ratio.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event); // 记录两只手指按下去后两点之间的中间点
					mode = ZOOM; // 缩放事件
					Log.d(TAG, "mode=ZOOM");
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (mode == DRAG) { // 是一个手指拖动
					// Restarting from savedMatrix and applying the total offset since finger-down
					// keeps the image under the finger without drift.
					matrix.set(savedMatrix);
					float distanceX = event.getX() - start.x;
					float distanceY = event.getY() - start.y;
					matrix.postTranslate(distanceX, distanceY);

				} else if (mode == ZOOM) { // 两个手指滑动

					float newDist = spacing(event); // 两个手指滑动之后的新的距离
					Log.d(TAG, "newDist=" + newDist);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float tScale = newDist / oldDist; // 得到新距离和原距离的比例
						matrix.postScale(tScale, tScale, mid.x, mid.y); // 以初始的两指的中间点为缩放中心缩放
					}
				}
				break;
			default:
				break;

			}

			view.setImageMatrix(matrix);
		}

		// Returning true keeps the rest of the gesture coming to this view.
		return true; // indicate event was handled
	}

	// 触碰两点间距离
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		// Uses only pointers 0 and 1, so any extra fingers do not affect the distance.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 取手指中间点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 辅助类
	 */
	private class ImageState {
		public float left;
		public float top;
		public float right;
		public float bottom;
	}

	class BitmapWH {
		public float width;
		public float height;
	}

	class BitmapScale {
		public float sw;
		public float sh;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clip_picture_last:
			reSelectPic();
			break;
		case R.id.tv_clip_picture_next:

			Bitmap fianlBitmap = getBitmap();

			// Mode 7 sends the crop as JPEG bytes at quality 45 under "bitmap", with "troop"
			// copied from the incoming bundle. CLEAR_TOP reuses a RewardEditActivity already on
			// the stack.
			if (clipMode == 7) {
				Intent intent = new Intent(this, RewardEditActivity.class);
				intent.putExtra(
						"troop",
						getIntent().getBundleExtra(BUNDLE_EXTRAS).getSerializable(
								"troop"));

				Bundle b = new Bundle();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				fianlBitmap.compress(Bitmap.CompressFormat.JPEG, 45, baos);
				b.putByteArray("bitmap", baos.toByteArray());
				intent.putExtras(b);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				// Other modes show a progress dialog while the file is written; SaveBitmapThread
				// dismisses it and finishes the activity.
				if (!isFinishing()) {
					progressDlg = DialogMag.buildDialog2(this,
							SolralixFtuanApp.res.getString(R.string.prompt),
							SolralixFtuanApp.res.getString(R.string.saving_clip_bmp));
					progressDlg.show();
				}
				new Thread(new SaveBitmapThread(fianlBitmap)).start();
			}

			break;
		default:
			break;
		}
	}

	private void reSelectPic() {
		// Asks the common receiver to open picture selection again, with a title for mode 7, then
		// closes this screen.
		Intent intent = new Intent("com.solralix.venus.common.receiver");
		intent.putExtra("type", "open_picture.action");
		if(clipMode == 7)
			intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.reward_pic_sel));
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.sendBroadcast(intent);
		this.finish();
	}

	private Bitmap getBitmap() {
		// 截屏并按裁剪框截取图片
		getBarHeight();
		// getBarHeight must run first so the crop offsets match the current window.
		Bitmap screenShoot = takeScreenShot();
		int width = clipview.getWidth();
		Bitmap finalBitmap = null;
		switch (clipMode) {
		case 4:
			// Crop starts 2 px in and 2 px below the status bar, title bar and a 45 dp offset, and
			// is width-3 wide. Heights follow the frame ratios minus a small trim, so width 1080
			// in mode 4 gives 1077 x 606.
			finalBitmap = Bitmap.createBitmap(screenShoot, 2, statusBarHeight
					+ titleBarHeight + Utils.dip2px(this, 45) + 2, width - 3,
					width * 9 / 16 - 1);
			break;

		case 1:
		case 9:

			finalBitmap = Bitmap.createBitmap(screenShoot, 2, statusBarHeight
					+ titleBarHeight + Utils.dip2px(this, 45) + 2, width - 3,
					width - 1);
			break;
		case 7:
			finalBitmap = Bitmap.createBitmap(screenShoot, 2, statusBarHeight
					+ titleBarHeight + Utils.dip2px(this, 45) + 2, width - 3,
					width * 4 / 3 - 2);
			break;
		default:
			break;
		}

		// Turns the decor view's drawing cache back off once the crop has been taken from it.
		if (view != null) {
			view.setDrawingCacheEnabled(false);
		}

		return finalBitmap;
	}

	private void getBarHeight() {
		Rect frame = new Rect();
		// The visible frame's top is the status bar height, and the content view's top minus that
		// is the title bar height.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		int contenttop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		titleBarHeight = contenttop - statusBarHeight;

		Log.v(TAG, "statusBarHeight = " + statusBarHeight
				+ ", titleBarHeight = " + titleBarHeight);
	}

	View view;

	/**
	 * Keeps the decor view in the view field so getBitmap can disable its drawing cache
	 * afterwards.
	 */
	private Bitmap takeScreenShot() {
		view = this.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}

	/**
	 * 子线程保存照片文件
	 */
	class SaveBitmapThread implements Runnable {
		Bitmap bmp;
		/**
		 * Quality passed to Utils.saveBitmap; onClick uses the one-argument constructor, so 40
		 * applies.
		 */
		int qulity = 40;

		public SaveBitmapThread(Bitmap bmp) {
			this.bmp = bmp;
		}

		public SaveBitmapThread(Bitmap bmp, int qulity) {
			this.bmp = bmp;
			this.qulity = qulity;
		}

		@Override
		public void run() {
			// The save runs off the UI thread; the follow-up is posted back with runOnUiThread
			// because it touches the dialog and starts intents.
			final String path = Utils.saveBitmap(bmp, qulity);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing() && progressDlg != null && progressDlg.isShowing()) {
						progressDlg.dismiss();
					}

					// Modes 4 and 1 broadcast BROAD_ACTION, mode 9 broadcasts
					// "clip_commodity_picture", and any other mode opens RewardEditActivity with
					// the path. Every branch then finishes.
					if (clipMode == 4
							|| clipMode == 1) {
						Intent intent = new Intent(BROAD_ACTION);
						intent.putExtra("bitmap", path);
						LocalBroadcastManager.getInstance(
								ClipPictureActivity.this)
								.sendBroadcast(intent);
					} else if (clipMode == 9){
						Intent intent = new Intent("clip_commodity_picture");
						intent.putExtra("bitmap", path);
						LocalBroadcastManager.getInstance(
								ClipPictureActivity.this)
								.sendBroadcast(intent);
					}else{
						Intent intent = new Intent(ClipPictureActivity.this,
								RewardEditActivity.class);
						intent.putExtra("bitmap", path);
						intent.putExtra(
								"troop",
								getIntent().getBundleExtra(BUNDLE_EXTRAS).getSerializable(
										"troop"));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					ClipPictureActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap shown in the ImageView; the isRecycled check prevents recycling it
		// twice.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}
}
