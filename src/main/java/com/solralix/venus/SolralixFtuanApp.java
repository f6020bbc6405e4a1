/*
 * Sets up process-wide state for the app and holds the network calls that register the device,
 * check for updates and report location. onCreate fills the static fields (the app instance,
 * resources, screen size, device ids, the current user), and every static helper below reads them
 * through app, so none of them may run before onCreate. Server calls go through AQuery ajax with
 * URLs from ServerStub.buildURL; their callbacks write results back into the static user and
 * version fields. Push delivery is split between MessageService and the UMeng PushAgent, which are
 * restarted together by restartService.
 */
package com.solralix.venus;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.solralix.location.LocationHelper;
import com.solralix.location.LocationInfo;
import com.solralix.preference.SharePreferenceUtils;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitReuest;
import com.solralix.service.HomepageInsertDataThread;
import com.solralix.service.MessageService;
import com.solralix.service.UMengPushIntentService;
import com.solralix.utils.AsyncTask;
import com.solralix.utils.SolralixBitmapDisplayer;
import com.solralix.utils.dLog;
import com.solralix.venus.db.entity.DBUserInfoManager;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.entity.Version;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Transformation;
import com.umeng.message.PushAgent;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SolralixFtuanApp extends Application {


	private Toast mToast;
	public static SolralixFtuanApp app;
	public static String producttoken="";
	public static int screenwidth =720;
	public static int screenheight =800;
	public static String latitude = "";
	public static String longitude = "";
	public static String imsi;
	public static String imei;
	public static boolean bind;
	public static Resources res;
	public static boolean internationalVersion = false;
	public static UserInfoEntity user = new UserInfoEntity();
	public static Version version ;
	public static float MDENSITY = 1.5f;
	public static float density = 1.0f;
	public static float scalex;
	/**
	 * Produces a rounded copy of the bitmap and then recycles the source, so the input must not be
	 * used by anyone else after transform returns.
	 */
	public static Transformation mCircleTransformation=new Transformation() {

		@Override
		public Bitmap transform(Bitmap arg0) {
			Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(arg0);
			if (arg0 != null && !arg0.isRecycled()) {
				arg0.recycle();
			}
			return bmp;
		}

		@Override
		public String key() {
			return "";
		}
	};

	/**
	 * With an unbounded LinkedBlockingQueue the pool grows past its core size only when the queue
	 * is full, which never happens, so submitted tasks run one at a time on a single worker.
	 */
	public static ExecutorService executorService =new ThreadPoolExecutor(1, 10, 0L,
			TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());
	public static boolean debug=false;

	@Override
	public void onCreate() {
		// Assigned first because every static helper called below reaches the context through app.
		app = this;

		super.onCreate();
		initDebugStrictMode();
		res = app.getResources();
		// Must come before initUser, whose register call may run at once and builds its request
		// from the package name set here.
		setAppInfo();
		initUser();
		initScreenSize();
		initUMengMessage();
		// AQuery caches downloaded content under the app's base file path instead of its default
		// location.
		java.io.File cacheDir = new java.io.File(Utils.getBaseFilePath(app));
		AQUtility.setCacheDir(cacheDir);
		AQUtility.setDebug(dLog.DEBUG);
		VenusInfoView.setVenusPointSize();
		PtrLocalDisplay.init(this);
	}

	public static void setAppInfo() {
		try {
			ApplicationInfo appInfo = app.getPackageManager()
					.getApplicationInfo(app.getPackageName(),
							PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			String vername = appInfo.metaData.getString("ver");
			// Any exception here, such as a missing meta-data bundle, is only logged and leaves
			// PACKAGENAME unchanged; with PID "P", ver "2" and channel "c" the result would be
			// "XP2_c".
			Constants.PACKAGENAME = "X" + Constants.PID + vername + "_" + channel;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		AQuery query = new AQuery(app);
		HashMap<String, String> params = new HashMap<String, String>();
		String url = Constants.INIT;
		url = ServerStub.buildURL(params, url);
		// InitReuest parses the response body; MessageService is started only when the parsed
		// status is 200.
		query.ajax(url, InitReuest.class, new AjaxCallback<InitReuest>() {
			@Override
			public void callback(String url, InitReuest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// A failed request with no parsed body leaves the service unstarted.
				if (object != null && object.getStatus() == 200) {
					Intent intent = new Intent(app,MessageService.class);
					app.startService(intent);
				}
			}
		}, new InitReuest());
	}

	private static void initScreenSize() {
		density = app.getResources().getDisplayMetrics().density;
		screenwidth = app.getResources().getDisplayMetrics().widthPixels;
		screenheight = app.getResources().getDisplayMetrics().heightPixels;
		// Swaps the two values so screenwidth always holds the shorter side whatever the current
		// orientation; a 1920 by 1080 landscape display gives width 1080 and height 1920.
		if (screenheight < screenwidth) {
			int temp = screenheight;
			screenheight = screenwidth;
			screenwidth = temp;
		}
		DisplayMetrics metrics =app.getResources().getDisplayMetrics();
		scalex = metrics.scaledDensity;
	}

	private static void initUser() {

		TelephonyManager tm = (TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id serves as the device key sent to register.
		imsi = tm.getSubscriberId();
		imei = tm.getDeviceId();

		UserInfoEntity entity = DBUserInfoManager.getInstance().getActivieUser();
		// With no active user stored locally, a new one is registered with the server; otherwise
		// the stored user becomes the static current user and no request is made.
		if (null == entity) {
			if (null == imsi || imsi.trim().length() == 0) {
				// Falls back from the subscriber id to the device id, and if both are empty to the
				// current millisecond time followed by a random fraction, so register always has
				// some value to send.
				imsi = imei;
			}
			if (TextUtils.isEmpty(imsi)) {
				imsi = String.valueOf(System.currentTimeMillis())+Math.random();
			}
			register(null);
		}else {
			user = entity;
		}
	}

	private static void initDebugStrictMode() {
		// Detects every VM policy violation, logs it and writes it to the drop box without
		// crashing; it is applied on every start.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		builder.detectAll();
		builder.penaltyLog();
		builder.penaltyDropBox();
		StrictMode.VmPolicy vmp = builder.build();
		StrictMode.setVmPolicy(vmp);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void makeShortToast(String text) {
		// A single Toast is reused so a new message replaces the one on screen instead of queueing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public void makeLongToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			mToast.show();
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.show();
		}
	}

	public void makeShortToast(int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			mToast.setText(getString(resId));
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public void makeLongToast(int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, getString(resId), Toast.LENGTH_LONG);
			mToast.show();
		} else {
			mToast.setText(getString(resId));
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.show();
		}
	}



	/**
	 * The listener, when given, is called once any response arrives, whether registration
	 * succeeded, was refused or returned no JSON.
	 */
	public static void register(final RegTaskListener listener){
		AQuery aquery = new AQuery(app);
		HashMap<String , String > paras = new HashMap<String, String>();
		String url = Constants.CREATEIMSI;
		// The value chosen in initUser identifies this device to the server.
		paras.put("imsi",imsi );
		paras.put("mac",android.os.Build.MANUFACTURER );
		paras.put("model",android.os.Build.MODEL);
		paras.put("name","defaultname");
		paras.put("pid", Constants.PID);
		paras.put("imagetype", "1");

		url = ServerStub.buildURL(paras, url);


		aquery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status ) {
				if(json!=null){
					int ret = json.optInt("status");
					if(200==ret){
						try {
							// The static user is replaced as soon as the status is 200, before the
							// attachment is read.
							user=new UserInfoEntity();
							JSONObject jsonObject = json.getJSONObject("attachment");
							String uid = jsonObject.optString("uid");
							user.setId(uid);
							String token = jsonObject.optString("token");
							user.setToken(token);
							user.hasRegist =1;
							user.loginType = 0;
							UserInfoEntity entity = new UserInfoEntity();
							entity.setId(uid);
							entity.setToken(token);
							entity.hasRegist =1;
							entity.loginType = 0;
							// Existing registered rows are reset before the new entity is written,
							// so the freshly returned uid and token become the stored user.
							DBUserInfoManager.getInstance().resetAllRegistUser();
							DBUserInfoManager.getInstance().checkUserInfo(entity);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						// Any status other than 200 shows a failure toast and stores nothing.
						DialogMag.showThemeToast(app, R.string.exit_login_fail, Toast.LENGTH_SHORT);
					}
					if (listener!=null) {
						listener.onReg();
					}
				}else {
					if (listener!=null) {
						listener.onReg();
					}
				}
			}
		});

	}

	public static interface RegTaskListener{
		public void onReg();
	}

	/** UMeng pushAgent **/
	public PushAgent mPushAgent;
	public static final String UMENG_MSG_TAG = "umeng_msg_tag";
	public void initUMengMessage(){


		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		mPushAgent.setPushIntentServiceClass(UMengPushIntentService.class);
	}

	public static void restartService(){
		// Restarts both push paths: the app's own MessageService and the UMeng alias binding for
		// the current user.
		restartMessageService();
		reCommitUmengPushService();
	}

	/**
	 * @Title: restartMessageService
	 * @Description: restart solralix push service.
	 * @return void
	 */
	public static void restartMessageService(){
		// Stopping before starting means a running instance is torn down rather than only
		// receiving another start command.
		Intent stop = new Intent(app,MessageService.class);
		app.stopService(stop);

		Intent start = new Intent(app,MessageService.class);
		app.startService(start);
	}

	/**
	 * @Title: reCommitUmengPushService
	 * @Description: re-commit umeng push service alias.
	 * @return void
	 */
	public static void reCommitUmengPushService(){
		// The two null arguments are ignored by doInBackground.
		new AddAliasTask().execute(new Void[]{null,null});
	}
	/**
	 * Alias removed by AddAliasTask before the current uid is added; it starts empty.
	 */
	public static String oldUid = "";


	public static void getUpdateInfo(String versionStr){

		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.UPDATEINFO;
		paras.put("version", versionStr);
		url = ServerStub.buildURL(paras, url);
		AQuery query = new AQuery(app);
		// parse runs before callback, so callback sees the version stored by parse on this
		// response, or the one left from an earlier call if this response had no available object.
		query.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
								 AjaxStatus status) {
				// Status 2 or 3 opens the download dialog; NEW_TASK is needed because the activity
				// is started from the application context, not from an activity.
				if (version != null && (version.getStatus()==2||version.getStatus()==3)) {
					Intent i = new Intent(app, IGDialogDownloadNoBackground.class);
					i.putExtra("version", version);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					app.startActivity(i);
				}
			}
		}, new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				if (json != null) {
					parseBaseConstructure(json);
				}
				if (availableJsonObject != null) {
					SolralixFtuanApp.version = new Version();
					SolralixFtuanApp.version.fillThis(availableJsonObject);
				}
			}
		});

	}

	public static void sendLocation(Context context) {
		LocationHelper locationHelper = new LocationHelper(null,context);

		LocationInfo location = locationHelper.getNowLocation();
			// The static latitude and longitude are overwritten even when the method then returns
			// without sending anything.
			if (location!=null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				if (latitude==null||latitude.trim().equals("")||longitude==null||longitude.trim().equals("")) {
					return;
				}
				// ServerStub.JSONRequest returns its JSON directly, so the request is made on a
				// separate thread to keep it off the caller's thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String uid = user.getId();
						String token = user.getToken();
						HashMap<String, String> paras = new HashMap<String, String>();
						String url = Constants.UPDATELOCATION;
						paras.put("uid", uid);
						paras.put("token", token);
						// Sent as latitude, longitude and a fixed third value, for example
						// "31.2,121.5,0.0".
						paras.put("location", latitude+","+longitude+",0.0");
						url = ServerStub.buildURL(paras, url);
						JSONObject json = ServerStub.JSONRequest(url, true, false,app);
						if (json==null) {
							dLog.e("location", "location error!");
						}
					};
				}).start();


		}

	}

	public static class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Any exception from either alias call makes the task report false; the outcome is only
		 * logged.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Removes the alias bound to the previous uid before binding the current one, both
				// under the alias type "UID".
				PushAgent.getInstance(app).removeAlias(oldUid, "UID");
				PushAgent.getInstance(app).addAlias(user.getId(), "UID");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(Boolean.TRUE.equals(result)){
				dLog.i(UMENG_MSG_TAG, "alias was set successfully.");
			}else {
				dLog.i(UMENG_MSG_TAG, "alias was set failed.");
			}
		}
	}

	public static void showCommentDialog(Activity activity,String packageName){
		try {
			// Tries the store app first and falls back to the web details page; if neither can be
			// opened a failure toast appears.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+packageName)));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));
			} catch (Exception e2) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(app, res.getString(R.string.open_fail), 0).show();
			}
		}
		// Both counters are reset whether or not a store page was opened.
		SharePreferenceUtils.setRefuseCount(5);
		SharePreferenceUtils.setStartCount(1);
	}

	public static String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = app.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		String version = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package lookup fails.
		return version;
	}

	public static void startTopicData() {
		// Runs on its own new thread rather than on executorService.
		new Thread(new HomepageInsertDataThread()).start();
	}

	public static boolean isShowNewHomeAction() {
		// Each check reads the installed version name again and compares it with fixed values.
		return getVersionName().equals("1.0.6") && SharePreferenceUtils.isShowGiftExchange();
	}

	public static boolean isShowTroopNewRewardAction() {
		return getVersionName().equals("1.0.9") || getVersionName().equals("1.1.0");
	}
}
