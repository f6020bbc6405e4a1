/*
 * Shows a blurred background and four third-party login buttons, then signs in to the server with
 * the token the chosen partner returns. Each button click creates a PartnerManager and starts its
 * auth. Results come back through authCallback, or for WeChat also through a local broadcast. The
 * matching bind method maps the result to server fields and calls bind. On a 200 reply, bind
 * replaces the app-wide user, updates the local user table, restarts the service, broadcasts an
 * update and closes the screen.
 */
package com.solralix.venus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.partner.AuthCallback;
import com.solralix.partner.PartnerManager;
import com.solralix.partner.PartnerType;
import com.solralix.request.RegisterRequest;
import com.solralix.utils.SolralixBitmapDisplayer;
import com.solralix.utils.dLog;
import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.db.entity.DBUserInfoManager;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends AnalyticBaseActivity implements
		AuthCallback {
	public static final String TAG = "login";

	/**
	 * Created anew on every login-button click, so it refers to the partner chosen last; it stays
	 * null until the first click, which onActivityResult checks for.
	 */
	PartnerManager mManager;
	AQuery mAquery;
	View mLoadingLayout;
	
	/**
	 * Receives the local broadcast registered in onCreate and hands its extras straight to bindWX,
	 * so WeChat results can arrive this way as well as through authCallback.
	 */
	BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			bindWX(extras);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		mAquery = new AQuery(this);
		mLoadingLayout = mAquery.id(R.id.loading_layout).getView();
		ImageView mContainer = (ImageView) findViewById(R.id.splash_view);
		
		// Exceptions here are caught and dropped, so the buttons below are still wired if the
		// background cannot be loaded.
		try {
			Picasso.with(SolralixFtuanApp.app)
			.load(R.drawable.phone)
			.placeholder(R.drawable.phone)
			.transform(new Transformation() {

				@Override
				public Bitmap transform(Bitmap source) {
					// Blurs the decoded bitmap with radius argument 15 and then recycles the
					// source, since Picasso expects a transformation that returns a new bitmap to
					// recycle its input itself.
					Bitmap bmp = SolralixBitmapDisplayer.fastblur(SolralixFtuanApp.app, source,
							15);
					if (source!=null && !source.isRecycled()) {
						source.recycle();
					}
					return bmp;
				}

				@Override
				public String key() {
					return "";
				}
			}).into(mContainer);
		} catch (Exception e) {
		}

		((AQuery) mAquery.id(R.id.sina_login))
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new manager per click replaces the previous one, so onActivityResult
						// forwards results only to the latest.
						mManager = new PartnerManager(LoginActivity.this);
						mManager.doAuth(PartnerType.Partner.SINA);
					}
				});
		((AQuery) mAquery.id(R.id.taobao_login))
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mManager = new PartnerManager(LoginActivity.this);
						mManager.doAuth(PartnerType.Partner.TAOBAO);
					}
				});
		((AQuery) mAquery.id(R.id.qq_login))
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mManager = new PartnerManager(LoginActivity.this);
						mManager.doAuth(PartnerType.Partner.QQ);
					}
				});
		((AQuery) mAquery.id(R.id.wx_login))
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mManager = new PartnerManager(LoginActivity.this);
						mManager.doAuth(PartnerType.Partner.WEXIN);
					}
				});

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter("com.solralix.wxauth.action");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				wxAuthReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Dispatches each partner's auth result to its bind method; a partner not listed here gets no
	 * bind call.
	 */
	@Override
	public void authCallback(Bundle bundle, PartnerType.Partner partner) {
		if (partner == PartnerType.Partner.SINA) {
			bindSina(bundle);
		} else if (partner == PartnerType.Partner.QQ) {
			bindQQ(bundle);
		} else if (partner == PartnerType.Partner.TAOBAO) {
			bindTaobao(bundle);
		} else if (partner == PartnerType.Partner.WEXIN) {
			bindWX(bundle);
		}
	}

	/**
	 * Forwards every activity result to both the Sina and Ali handlers of the current manager;
	 * results that arrive before any login click are dropped because mManager is still null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mManager != null) {
			mManager.sinaCallback(requestCode, resultCode, data);
			mManager.aliCallback(requestCode, resultCode, data);
		}
	}

	/**
	 * Uses access_token and falls back to access_key when the token is null or empty; refreshToken
	 * is always sent empty. It logs only the parameter names, not their values, and binds with
	 * login type 2.
	 */
	public void bindSina(Bundle bundle) {
		String url = Constants.SINALOGIN;
		HashMap<String, String> params = new HashMap<String, String>();
		String sinaToken = bundle.getString("access_token");
		if (!TextUtils.isEmpty(sinaToken)) {
			params.put("sinaToken", sinaToken);
		} else {
			params.put("sinaToken", bundle.getString("access_key"));
		}
		params.put("sinaUid", bundle.getString("uid"));
		params.put("expirein", bundle.getString("expires_in"));
		params.put("refreshToken", "");
		params.put("sid", Constants.SID);
		params.put("pid", Constants.PID);
		params.put("pname", Constants.PACKAGENAME);
		StringBuilder sb1 = new StringBuilder();
		Set<String> keys = params.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			sb1.append(key).append(",");
		}
		dLog.d("TestData", "sina:" + sb1.toString());
		bind(url, params, 2);
	}

	/**
	 * Sends the QQ access_token as oauth_token plus the app identifiers, logs the parameter names
	 * and binds with login type 4.
	 */
	public void bindQQ(Bundle bundle) {
		String url = Constants.QQLOGIN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oauth_token", bundle.getString("access_token"));
		params.put("sid", Constants.SID);
		params.put("pid", Constants.PID);
		params.put("pname", Constants.PACKAGENAME);
		StringBuilder sb1 = new StringBuilder();
		Set<String> keys = params.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			sb1.append(key).append(",");
		}
		dLog.d("TestData", "qq" + sb1.toString());
		bind(url, params, 4);
	}
	
	/**
	 * Maps access_token, openid and refresh_token to the server's field names. Unlike bindSina, it
	 * logs the keys of the incoming bundle rather than those of params. It binds with login type
	 * 2, the same value bindSina uses.
	 */
	public void bindWX(Bundle bundle) {
		String url = Constants.WXLOGIN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("acstoken", bundle.getString("access_token"));
		params.put("weixinuid", bundle.getString("openid"));
		params.put("refreshtoken", bundle.getString("refresh_token"));
		params.put("sid", Constants.SID);
		params.put("pid", Constants.PID);
		params.put("pname", Constants.PACKAGENAME);
		StringBuilder sb1 = new StringBuilder();
		Set<String> keys = bundle.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			sb1.append(key).append(",");
		}
		dLog.d("TestData", "wx:" + sb1.toString());
		bind(url, params, 2);
	}

	/**
	 * Sends uid, nick and headface from the bundle and binds with login type 1.
	 */
	public void bindTaobao(Bundle bundle) {
		String url = Constants.TAOBAOLOGIN;
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("taobaouid", bundle.getString("uid"));
		paras.put("nick", bundle.getString("taobao_nick"));
		paras.put("headface", bundle.getString("headface"));
		paras.put("sid", Constants.SID);
		paras.put("pid", Constants.PID);
		paras.put("pname", Constants.PACKAGENAME);
		StringBuilder sb1 = new StringBuilder();
		Set<String> keys = bundle.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			sb1.append(key).append("=").append(bundle.get(key)).append(",");
		}
		bind(url, paras, 1);
	}

	/**
	 * Shows the loading layout, records the current user id in oldUid before it is replaced, then
	 * posts params to url and parses the reply into RegisterRequest. Only a non-null reply with
	 * status 200 counts as success, and loginType is stored on the new user only then. Any other
	 * outcome, including a failure that yields null, hides the loading layout, shows an error
	 * toast and leaves the screen open.
	 */
	public void bind(String url, HashMap<String, String> params,
			final int loginType) {
		mLoadingLayout.setVisibility(View.VISIBLE);
		//保存旧用户id，供初始化数据使用
		SolralixFtuanApp.oldUid = SolralixFtuanApp.user.getId();
		mAquery.ajax(url, params, RegisterRequest.class,
				new AjaxCallback<RegisterRequest>() {
					@Override
					public void callback(String url, RegisterRequest object,
							AjaxStatus status) {
						mLoadingLayout.setVisibility(View.GONE);
						
						if (object != null && object.getStatus()==200) {
							//登录成功
							SolralixFtuanApp.user = object.getUserInfo();
							// The app-wide user is replaced before the steps below, and
							// updateDBUserInfoManager reads its id and token from that field. The
							// update broadcast and finish come after the database work.
							SolralixFtuanApp.user.loginType = loginType;
							
							LoginHelper.callback();
							updateDBUserInfoManager(SolralixFtuanApp.user);
							SolralixFtuanApp.restartService();
							Intent intent = new Intent(
									"com.solralix.venus.update.action");
							LocalBroadcastManager.getInstance(
									SolralixFtuanApp.app).sendBroadcast(intent);
							finish();
						}else {
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
						}
					}
				}, new RegisterRequest());

	}
	
	/**
	 * Sends the uid and token of the app-wide user to the letter URL and ignores the reply. When
	 * called from bind, that user is the same object as userInfo. It then updates the local user
	 * table through DBUserInfoManager in three calls: reset, check and update.
	 */
	private void updateDBUserInfoManager(UserInfoEntity userInfo){
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());
		paras.put("sid", Constants.SID);
		paras.put("pid", Constants.PID);
		// Parameters are placed in the URL by ServerStub.buildURL instead of being handed to ajax
		// as a map, as bind does.
		String url = ServerStub.buildURL(paras, Constants.LOGIN_LETTER_URL);
		
		mAquery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				
			}
			
		});
		
		
		//DBUserInfoManager数据库用户信息更新
		DBUserInfoManager.getInstance().resetAllRegistUser();
		DBUserInfoManager.getInstance().checkUserInfo(userInfo);
		DBUserInfoManager.getInstance().updateUserInfo(userInfo);
	}

	/**
	 * Removes the receiver registered in onCreate so the broadcast no longer reaches a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				wxAuthReceiver);
	}
}
