/*
 * Splash screen that shows a cached start image named by an id stored under "mid" in the
 * "startpage" preferences. A missing file shows a default drawable and starts a background
 * download. A cached file is loaded with Picasso and animated. In parallel, a startup request can
 * report a new id; the new id is saved and its picture downloaded for a later launch. With action
 * 0 the splash opens HomeActivity after three seconds. With action 1 it stays until a touch
 * release or the back key closes it.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.StartUpRequest;
import com.solralix.utils.AsyncTask;
import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashActivity extends AnalyticBaseActivity {

	public static final int FROM_WELCOME_CLICKEVENT = 1;
	private static final String START_PAGE = "startpage";
	private static final String KEY = "mid";
	AQuery mAquery;
	ImageView imageView;
	ImageView mSplashSlogon;
	View mRootView;
	private SharedPreferences mPreferences;
	/**
	 * 0 means no start image id has been saved yet.
	 */
	private int mid;
	/**
	 * 0 is the normal timed launch; 1 is a manual view that the user dismisses. Read once from the
	 * intent.
	 */
	int action = 0;

	/**
	 * Timed exit to the home screen; removed in onDestroy so it cannot fire after the splash is
	 * gone.
	 */
	Runnable startRunnable = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_in, R.anim.push_out);
			finish();
		}
	};
	private final Handler msgHandler = new Handler();

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mPreferences = getSharedPreferences(START_PAGE, Context.MODE_PRIVATE);

		action = getIntent().getIntExtra("action", 0);

		
		mRootView = LayoutInflater.from(SolralixFtuanApp.app).inflate(
				R.layout.splash, null);
		setContentView(mRootView);
		mAquery = new AQuery(this);
		mid = mPreferences.getInt(KEY, 0);

		imageView = mAquery.id(R.id.splash).getImageView();
		mSplashSlogon = mAquery.id(R.id.splash_slogon).getImageView();
		final Animation animation = AnimationUtils.loadAnimation(
				SolralixFtuanApp.app, R.anim.splash_imagezoom);

		try {
			// Three cases: no saved id shows the default with slogan and filter hidden; a saved id
			// without a file shows the default and downloads it; a cached file is displayed.
			if (mid != 0) {
				if (!isExist(mid)) {// 不存在,下载
					imageView.setImageResource(R.drawable.guide_star);
					mSplashSlogon.setVisibility(View.GONE);
					// Picture is requested at the screen's pixel size, so the downloaded file
					// matches this device.
					String picture = Constants.getPictureUrl(mid, SolralixFtuanApp.screenwidth,
							SolralixFtuanApp.screenheight, 1, 60,"jpg");
					new PictureTask(mid).execute(picture);
				} else {// 显示
					Picasso.with(SolralixFtuanApp.app).load(getFile(mid))
							.into(imageView, new Callback() {
								@Override
								public void onSuccess() {
									// Zoom animation runs only for timed launches and only after
									// the image has loaded.
									if (action == 0) {
										mRootView.startAnimation(animation);
									}

								}

								@Override
								public void onError() {

								}
							});
				}
			} else {
				mSplashSlogon.setVisibility(View.GONE);
				((AQuery) mAquery.id(R.id.splash_filter))
						.visibility(View.GONE);
				imageView.setImageResource(R.drawable.guide_star);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		mAquery.ajax(ServerStub.buildURL(new HashMap<String, String>(),
				Constants.STARTUP), StartUpRequest.class,
				new AjaxCallback<StartUpRequest>() {
					@Override
					public void callback(String url, StartUpRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object == null) {
							return;
						}
						int newMid = object.mid;
						// New id is saved at once, before the download finishes; the current
						// screen keeps its image. With stored id 12 and server id 15, preferences
						// become 15 and file 15 is fetched for the next launch.
						if (newMid != 0 && newMid != mid) {// 刷新
							updateSharePreferences(newMid);
							if (!isExist(newMid)) {// 不存在
								new PictureTask(newMid).execute(object.picture);
							}
						}

					}
				}, new StartUpRequest());

		// Action 1 posts nothing, so that splash stays until touched or backed out.
		if (action == 0) {
			msgHandler.postDelayed(startRunnable, 3000);
			
		}
	}

	private void updateSharePreferences(int mid) {
		Editor editor = mPreferences.edit();
		editor.putInt(KEY, mid);
		editor.commit();
	}

	/**
	 * A picture counts as present when a file named by the decimal id exists in the start
	 * directory; a missing directory means absent.
	 */
	private boolean isExist(int mid) {

		boolean exist = false;
		File fileDir = new File(Utils.getStartPath(SplashActivity.this));
		if (fileDir.exists()) {
			File file = new File(fileDir, Integer.toString(mid));
			if (file.exists()) {
				exist = true;
			}
		}

		return exist;
	}

	/**
	 * Creates the start directory, one level only, if missing; the file itself is not created
	 * here.
	 */
	private File getFile(int mid) {

		File fileDir = new File(Utils.getStartPath(SplashActivity.this));
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		File file = new File(fileDir, Integer.toString(mid));

		return file;

	}

	/**
	 * Downloads one URL into the file for its id, copying 1024 bytes at a time. It writes only on
	 * HTTP 200 and overwrites any existing content. I/O errors are printed and leave the file
	 * partly written or absent.
	 */
	class PictureTask extends AsyncTask<String, Void, Void> {

		private int mid;

		public PictureTask(int mid) {
			this.mid = mid;
		}

		@Override
		protected Void doInBackground(String... params) {
			byte[] b = new byte[1024];
			int len = -1;
			File file = getFile(mid);
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(params[0]);
			try {
				HttpResponse httpResponse = client.execute(get);
				if (httpResponse != null
						&& httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = httpResponse.getEntity();
					InputStream is = entity.getContent();
					if (is != null) {
						if (!file.exists()) {
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						while ((len = is.read(b)) != -1) {
							fos.write(b, 0, len);
						}
						is.close();
						fos.flush();
						fos.close();
					}

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only a manual splash (action 1) is dismissed by touch, and only on release.
		if (action == 1 && event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgHandler.removeCallbacks(startRunnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches; other keys keep default handling.
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (action == 1) {
				finish();
			} else {
				// CLEAR_TOP with quit=true brings QuitActivity back with activities above it
				// removed, and its onStart then finishes it.
				Intent intent = new Intent(this, QuitActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("quit", true);
				startActivity(intent);
				finish();
			}
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;

	}

}
