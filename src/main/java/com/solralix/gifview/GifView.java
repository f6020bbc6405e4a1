/*
 * An ImageView that plays a GIF file: a worker decodes frames and publishes the newest as
 * currentFrame, then asks redrawHandler to draw it on the UI thread. With a GifViewThreads ticker
 * set, the worker decodes one step per run call; otherwise an LFDrawThread loops on its own.
 * onDraw crops and scales the frame through the worker's ZoomState. destroy, pause and resume only
 * set flags that the worker reads on its next pass.
 */
package com.solralix.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solralix.utils.OfflineUtil;
import com.solralix.venus.http.task.loadBmpFromNetTask;
import com.solralix.venus.utils.Utils;
import com.solralix.widget.ZoomState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

public class GifView extends ImageView implements Observer {


	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private GifViewThreads group;
	/**
	 * Workers send an empty message here; the handler posts drawImage to the view's queue and
	 * prints any exception instead of letting it propagate.
	 */
	private Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						drawImage();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});

		}
	};
	InGroupThread thread = null;

	/**
	 * Each call to run performs a single decode step, so something else, such as GifViewThreads,
	 * must keep calling it; the first call opens the file and reads the header.
	 */
	private class InGroupThread extends Thread {

		private long frameTime = 0;

		/**
		 * A readFrame result of 0 means a frame was added and -1 means end of file; any other
		 * value ends the pass.
		 */
		private int read = -1;

		protected GifDecoder gifDecoder = null;

		protected FramesHandler frames;

		protected GifFrame currentFrame = null;

		protected boolean isRun = true;

		protected boolean pause = false;

		protected ZoomState mState = new ZoomState();

		protected String gifPath;

		InputStream inputStream = null;

		protected boolean inited = false;

		boolean needDecode = true;

		private InGroupThread() {
		}

		private InGroupThread(ThreadGroup group, Runnable runnable) {
			super(group, runnable);
		}

		@Override
		public void run() {
			if (!inited) {
				openFile();
				needDecode = true;
			}

			if (gifDecoder == null) {
				return;
			}
			// decode one frame per call
			if (needDecode && !pause) {
				try {
					read = gifDecoder.readFrame();
					if (frames.size() > 0) {
						if (frames.size() > 1) {
							mState.disableZoom(); // 解析动画开始 禁掉移动
						}
						if (read == 0) {
							frameTime = System.currentTimeMillis();
							currentFrame = frames.get(frames.size() - 1); // 边解析边绘制
							frameTime = System.currentTimeMillis() - frameTime;
							reDraw();
						} else if (read == -1) {
							// At end of file, a GIF with one frame is treated as a still image:
							// decoding pauses and the view redraws on ZoomState changes. Otherwise
							// the file is reopened so playback loops.
							if (frames.size() == 1) {
								// single frame: wait for zoom changes
								if (mState != null) {
									mState.addObserver(GifView.this);
								}
								pause = true;
							} else {
								openFile();// 进行下一个循环
							}
						} else {
							return;// 其他情况
						}

					}
				} catch (OutOfMemoryError er) {
					free();
					return;
				}
			}

			if (!isRun) { // 动画已停止
				free();
				destroy();
			}

		}

		/**
		 * If the file cannot be opened, gifDecoder stays null and inited is still set, so every
		 * later run returns early without retrying.
		 */
		protected void openFile() {
			free();

			inputStream = null;
			try {
				inputStream = new FileInputStream(gifPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (inputStream != null) {
				if (frames == null) {
					frames = new FramesHandler();
				}
				if (gifDecoder == null) {
					gifDecoder = new GifDecoder(frames);
				}
				gifDecoder.setGifImage(inputStream);
				gifDecoder.init();
				gifDecoder.readHeader();
			}
			inited = true;
		}

		/**
		 * group is the view's own field, so clearing it here makes later setGifFile calls on this
		 * view use an LFDrawThread.
		 */
		public void destroy() {
			isRun = false;
			if (group != null) {
				group.removeThread(this);
				group = null;
			}
			inited = false;
		}

		protected void free() {
			if (gifDecoder != null) {
				gifDecoder.free();
			}

			gifDecoder = null;

			inited = false;
			if (frames != null) {
				frames.clear();
			}
			frames = null;

			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	public GifViewThreads getGroup() {
		return group;
	}

	public void setGroup(GifViewThreads group) {
		this.group = group;
	}

	public GifView(Context context) {
		super(context);
		// stretch bitmap to fill view
		setScaleType(ScaleType.FIT_XY);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// stretch bitmap to fill view
		setScaleType(ScaleType.FIT_XY);
	}

	public void startDecodeAndShow() {

	}

	/**
	 * 设置路径 开启动画
	 */
	public void setGifFile(String gifPath) {
		destroy();
		
		// A worker with a ticker is registered, not started, and the ticker calls its run; without
		// a ticker, LFDrawThread runs its own loop.
		if (group != null) {
			thread = new InGroupThread();
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.gifPath = gifPath;
			group.addThread(thread);
		} else {
			thread = new LFDrawThread();
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.gifPath = gifPath;
			thread.start();
		}

	}




	/**
	 * 停止动画
	 */
	public synchronized void destroy() {
		if (thread != null) {
			thread.isRun = false;
		}
		thread = null;
	}

	public synchronized void pauseAnimation() {
		if (thread != null) {
			thread.pause = true;
		}

	}

	/**
	 *
	 * 恢复
	 */

	public synchronized void resumeAnimation() {

		if (thread != null) {
			thread.pause = false;
		}
		if (thread != null) {
			thread.interrupt();
		}
	}

	private void reDraw() {
		if (redrawHandler != null) {
			Message m = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(m);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (thread == null) {
			return;
		}
		// The frame is read once, so the check and the draw use the same object while the worker
		// publishes newer frames. Like drawImage, this holds the frame's monitor.
		GifFrame frame = thread.currentFrame;
		if (frame != null && frame.getImage() != null) {
			synchronized (frame) {
				thread.mState.calculateAspectQuotient(this, frame.getImage());
				thread.mState.calculateDrawRect(this, frame.getImage());
				canvas.drawBitmap(frame.getImage(), thread.mState.getSrcRect(),
						thread.mState.getDstRect(), mPaint);

			}
		}
		// LFDrawThread clears needDecode after publishing a frame; setting it here lets that
		// worker decode the next one.
		thread.needDecode = true;
		Log.d("gifview", "onDraw " + thread.gifPath);
	}

	private void drawImage() {
		if (thread == null) {
			return;
		}
		GifFrame frame = thread.currentFrame;
		if (frame != null) {
			synchronized (frame) {
				setImageBitmap(frame.getImage());

			}
			Log.d("gifview", "drawImage " + thread.gifPath);
			invalidate();
		}
	}

	/**
	 * This does nothing until setGifFile has created a worker.
	 */
	public void setZoomState(ZoomState state) {
		if (thread == null) {
			return;
		}
		if (thread.mState != null) {
			thread.mState.deleteObserver(this);
		}
		thread.mState = state;
		invalidate();
	}

	@Override
	public void update(Observable o, Object arg) {
		invalidate();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroy();
	}

	/**
	 * After each frame, sleeps for the frame's delay minus the lookup time when that is more than
	 * 5, then waits for onDraw before decoding again. While paused, it checks once a second.
	 */
	private class LFDrawThread extends InGroupThread {

		@Override
		public void run() {

			if (!inited) {
				openFile();
				needDecode = true;
			}

			if (gifDecoder == null) {
				return;
			}
			while (isRun) {
				if (pause) {

					Utils.RealSleep(1000);
					continue;

				} else if (needDecode) {
					try {
						int read = gifDecoder.readFrame();
						if (frames.size() > 0) {
							if (frames.size() > 1) {
								mState.disableZoom(); // 解析动画开始 禁掉移动
							}
							if (read == 0) {
								needDecode = false;
								long tt = System.currentTimeMillis();
								currentFrame = frames.get(frames.size() - 1); // 边解析边绘制
								tt = System.currentTimeMillis() - tt;

								reDraw();
								// For example, a delay of 100 with 2 ms spent gives a 98 ms sleep.
								if (currentFrame.delay - tt > 5) {
									Utils.RealSleep(currentFrame.delay - tt);
								}
							} else if (read == -1) {
								if (frames.size() == 1) {
									// single frame: wait for zoom changes
									if (mState != null) {
										mState.addObserver(GifView.this);
									}
									pause = true;
								} else {
									openFile();// 进行下一个循环
								}
							} else {
								break;// 其他情况
							}

						} else {
							// no frame decoded yet
							Utils.RealSleep(100);
						}
					} catch (OutOfMemoryError er) {
						free();
						return;
					}
				}
			}
			free();
		}
	}

	/**
	 * Plays the cached file if it exists; otherwise it downloads the file and calls itself again
	 * from the listener.
	 */
	public void setGifViewUrl(final Context context, final String url) {
		File gif = new File(OfflineUtil.makeCacheBitmapPath(url, context));
		if (gif.exists()) {
			setGifFile(OfflineUtil.makeCacheBitmapPath(url, context));
			setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			new loadBmpFromNetTask(context, new loadBmpFromNetTask.FromNetListener() {

				@Override
				public void fromNet(Movie movie, Bitmap bmp, boolean fromCache,
						String cachePath) {
					setGifViewUrl(context, url);
				}
			}).execute(url, null);
		}

	}

}
