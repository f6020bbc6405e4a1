/*
 * Builds the settings screen: it inflates the layout, looks up each row view, fills in the cache
 * size, avatar and version label, and sends every row tap through one shared click listener.
 * initView must run before clickView, because clickView attaches listeners to the views that
 * initView looks up. Most rows replace R.id.container with a child fragment on the back stack. The
 * account, privacy, push and login-account rows do this only inside the LoginCallback passed to
 * LoginHelper.login. onResume reloads the avatar and decides whether the check-ID row shows and is
 * ticked, and a double tap on the root view toggles debug logging.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.solralix.utils.OfflineUtil;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.squareup.picasso.Picasso;

/**
 * The Bundle constructor ignores its argument and sets no arguments, so an instance the system
 * recreates through the no-argument constructor behaves the same as one built with a Bundle.
 */
@SuppressLint("ValidFragment")
public class UserSettingFragment extends BaseFragment{
	
	private View view;
	private AQuery aQuery;
	private FragmentManager manager;
	private RelativeLayout mAccountManager;
	private RelativeLayout mUserPrivacy;
	private RelativeLayout mPushMessage;
	private RelativeLayout mClearCache;
	private RelativeLayout mAboutApp;
	private RelativeLayout mLoginAccountLayout;
	private ImageView backImage;
	private TextView mCacheSize;
	private ImageView mLoginNickName;
	private CheckBox mCheckID;
	private RelativeLayout mCheckIDLayout;
	private TextView mCurrentVersionCode;
	private ImageView mNewVersion;
	/**
	 * Assigned only in onResume, and only when the user's rcode is 1999. The check box handler in
	 * clickListener uses it.
	 */
	private DBCheckIDManager checkIDManager;

	/**
	 * Fed every touch on the root view by the listener set in clickView.
	 */
	private GestureDetector mGestureDetector;

	public UserSettingFragment() {
	}

	public UserSettingFragment(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout parameters are not applied here; the
		// caller attaches the returned view.
		view = inflater.inflate(R.layout.user_setting_fragment, null);
		aQuery = new AQuery(view);
		// The activity's fragment manager, not a child manager, so each child screen replaces this
		// fragment in the activity's R.id.container.
		manager = getActivity().getSupportFragmentManager();
		
		initView();
		clickView();
		
		return view;
	}

	/**
	 * 初始化界面
	 */
	public void initView(){
		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.mine_setting));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		
		mAccountManager =  (RelativeLayout) view.findViewById(R.id.accountnum_manage_layout);
		mUserPrivacy = (RelativeLayout) view.findViewById(R.id.user_privacy_layout);
		mPushMessage = (RelativeLayout) view.findViewById(R.id.push_message_layout);
		mClearCache = (RelativeLayout) view.findViewById(R.id.clear_cache_layout);
		mAboutApp = (RelativeLayout) view.findViewById(R.id.about_app_layout);
		mLoginAccountLayout = (RelativeLayout) view.findViewById(R.id.user_login_accountnum_layout);
		mLoginNickName = (ImageView) view.findViewById(R.id.user_login_nickname);
		mCacheSize = (TextView) view.findViewById(R.id.cache_size);
		mCheckID = (CheckBox) view.findViewById(R.id.check_id_box);
		mCheckIDLayout = (RelativeLayout) view.findViewById(R.id.check_id_layout);
		mCurrentVersionCode = (TextView) view.findViewById(R.id.current_versioncode);
		mNewVersion = (ImageView) view.findViewById(R.id.promit_newversioncode);
		
		// The avatar is a square one tenth of the screen width; a 1080 px wide screen gives 108 x
		// 108.
		int headFaceWidth = SolralixFtuanApp.screenwidth / 10;
		mLoginNickName.getLayoutParams().width = headFaceWidth;
		mLoginNickName.getLayoutParams().height = headFaceWidth;
		
		// The cache size is read off the main thread, and only the text update is posted back to
		// the UI thread. If the fragment is detached before the read finishes, the update is
		// skipped.
		new Thread(){
			public void run() {
				super.run();
				final long cacheSize = OfflineUtil.getCacheSize(SolralixFtuanApp.app);
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Values from 2 to 1023 get a k suffix. Values of 1024 and up are
						// integer-divided by 1024 with an M suffix, so 2560 shows "2M". Values of
						// 1 or less clear the label. Only the branch comes from the size read in
						// the background; the shown number is read again on the UI thread.
						if (cacheSize > 1l && cacheSize < 1024l) {
							mCacheSize.setText(String.valueOf(OfflineUtil.getCacheSize(SolralixFtuanApp.app))+"k");
						}else if (cacheSize >= 1024l) {
							mCacheSize.setText(String.valueOf(OfflineUtil.getCacheSize(SolralixFtuanApp.app)/1024l)+"M");
						}else {
							mCacheSize.setText("");
						}
					}
				});
			};
		}.start();
		
		
		// The avatar shows only for a positive loginType with hasRegist equal to 1. Picasso loads
		// it into the view with the app's circle transformation and a gray placeholder.
		if (SolralixFtuanApp.user.loginType> 0 && SolralixFtuanApp.user.hasRegist == 1) {
			mLoginNickName.setVisibility(View.VISIBLE);
			Picasso.with(SolralixFtuanApp.app).load(SolralixFtuanApp.user.getHeadFace())
			.transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.defult_gray_icon_oval).into(mLoginNickName);
		}else {
			mLoginNickName.setVisibility(View.GONE);
		}
		//是否有新版本更新
		if (SolralixFtuanApp.version != null) {
			// Status 2 or 3 shows the new-version marker and blanks the label. Any other status,
			// or no version info at all, shows the version name and hides the marker.
			if (SolralixFtuanApp.version.getStatus() == 2||SolralixFtuanApp.version.getStatus() == 3) {
				mNewVersion.setVisibility(View.VISIBLE);
				mCurrentVersionCode.setText("");
			}else {
				mCurrentVersionCode.setText(SolralixFtuanApp.res.getString(R.string.version)+":"+SolralixFtuanApp.getVersionName());
				mNewVersion.setVisibility(View.GONE);
			}
		}else {
			mCurrentVersionCode.setText(SolralixFtuanApp.res.getString(R.string.version)+":"+SolralixFtuanApp.getVersionName());
			mNewVersion.setVisibility(View.GONE);
		}
	}
	/**
	 * 点击事件
	 */
	public void clickView(){
		mAccountManager.setOnClickListener(clickListener);
		mUserPrivacy.setOnClickListener(clickListener);
		mPushMessage.setOnClickListener(clickListener);
		mClearCache.setOnClickListener(clickListener);
		mAboutApp.setOnClickListener(clickListener);
		mLoginAccountLayout.setOnClickListener(clickListener);
		backImage.setOnClickListener(clickListener);
		mCheckID.setOnClickListener(clickListener);
		
		mGestureDetector = new GestureDetector(getActivity(), new OnDoubleClick());
		view.setLongClickable(true);
		// The listener returns whatever the detector returns, so the root view consumes a touch
		// only when the detector handles it.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
	

	/**
	 * One listener serves every row and tells them apart by view id. Ids not listed fall through
	 * to default and do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Pops this screen off the back stack when there is an entry, and otherwise closes the
			// whole activity.
			case R.id.back_image: {
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				if (fManager.getBackStackEntryCount() > 0) {
					fManager.popBackStack();
				} else {
					getActivity().finish();
				}
			}break;
			case R.id.accountnum_manage_layout: {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Bundle bundle = new Bundle();
						// The current user id goes to the child fragment under the key "uid".
						bundle.putString("uid", SolralixFtuanApp.user.getId());
						
						UserBasicInfoFragment basicInfoFragment = new UserBasicInfoFragment(bundle);
						FragmentTransaction transaction = manager.beginTransaction();
						transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
						transaction.replace(R.id.container, basicInfoFragment);
						transaction.addToBackStack(null);
						// commitAllowingStateLoss commits even after the activity has saved its
						// state; the transaction may then be lost if the activity is restored.
						transaction.commitAllowingStateLoss();
					}
				});
			}break;
			case R.id.user_privacy_layout: {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						UserPrivacyFragment userPrivacyFragment = new UserPrivacyFragment();
						FragmentTransaction transaction = manager.beginTransaction();
						transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
						transaction.replace(R.id.container, userPrivacyFragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();
					}
				});
			}break;
			case R.id.push_message_layout: {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						PushMessageFragment pushMessageFragment = new PushMessageFragment();
						FragmentTransaction transaction = manager.beginTransaction();
						transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
						transaction.replace(R.id.container, pushMessageFragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();
					}
				});
			}break;
			case R.id.clear_cache_layout: {
				// Confirming the dialog clears the cache on a background thread. It then
				// recomputes the label on the UI thread with the same thresholds, unless the
				// fragment has been detached by then.
				DialogMag.buildEnsureDialog(getActivity(), 
						SolralixFtuanApp.app.getString(R.string.clear_cache), SolralixFtuanApp.app.getString(R.string.ensure_clear), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										OfflineUtil.clearCache(SolralixFtuanApp.app);
										final Activity activity = getActivity();
										if (activity == null) {
											return;
										}
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												if (OfflineUtil.getCacheSize(SolralixFtuanApp.app) > 1l && OfflineUtil.getCacheSize(SolralixFtuanApp.app) < 1024l) {
													mCacheSize.setText(String.valueOf(OfflineUtil.getCacheSize(SolralixFtuanApp.app))+"k");
												}else if (OfflineUtil.getCacheSize(SolralixFtuanApp.app) >= 1024l) {
													mCacheSize.setText(String.valueOf(OfflineUtil.getCacheSize(SolralixFtuanApp.app)/1024l)+"M");
												}else {
													mCacheSize.setText("");
												}
											}
										});
									}
								}).start();
							}
						}).show();
				
				// This runs as soon as the row is tapped, before the user answers the dialog, so
				// it shows the size as it stands before any clearing.
				if (OfflineUtil.getCacheSize(SolralixFtuanApp.app) > 1l && OfflineUtil.getCacheSize(SolralixFtuanApp.app) < 1024l) {
					mCacheSize.setText(String.valueOf(OfflineUtil.getCacheSize(SolralixFtuanApp.app))+"k");
				}else if (OfflineUtil.getCacheSize(SolralixFtuanApp.app) >= 1024l) {
					mCacheSize.setText(String.valueOf(OfflineUtil.getCacheSize(SolralixFtuanApp.app)/1024l)+"M");
				}else {
					mCacheSize.setText("");
				}
			}break;
			case R.id.check_id_box: {
				// By the time onClick runs, the box has already toggled. The new state is stored
				// for the current user id as "1" for ticked and "0" for unticked.
				checkIDManager.updateToCheckdTable(SolralixFtuanApp.user.getId(), mCheckID.isChecked()?String.valueOf(1):String.valueOf(0));
			}break;
			// The only row that opens its fragment without going through LoginHelper.login first.
			case R.id.about_app_layout: {
				AboutAppFragment appFragment = new AboutAppFragment();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
				transaction.replace(R.id.container, appFragment);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}break;
			case R.id.user_login_accountnum_layout: {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						AccountNumManagerFragment accountNumFragment = new AccountNumManagerFragment();
						FragmentTransaction transaction = manager.beginTransaction();
						transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
						transaction.replace(R.id.container, accountNumFragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();
					}
				});
			}break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		
		// This reload needs a non-empty nickname and hasRegist equal to 1. Unlike initView, it
		// does not check loginType.
		if (SolralixFtuanApp.user.hasRegist == 1 && SolralixFtuanApp.user.getNickName() != null && !SolralixFtuanApp.user.getNickName().equals("")) {
			Picasso.with(SolralixFtuanApp.app).load(SolralixFtuanApp.user.getHeadFace())
			.transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.defult_gray_icon_oval).into(mLoginNickName);
		}
		
		if (SolralixFtuanApp.user.loginType> 0 && SolralixFtuanApp.user.hasRegist == 1) {
			// The check-ID row shows only for a logged-in, registered user whose rcode is 1999.
			// The box is ticked when the stored right is 1, and any other value unticks it.
			if (SolralixFtuanApp.user.getRcode() == 1999) {
				mCheckIDLayout.setVisibility(View.VISIBLE);
				checkIDManager = DBCheckIDManager.getInstance();
				int value = checkIDManager.getAdminRight(SolralixFtuanApp.user.getId());
				if (value == 1) {
					mCheckID.setChecked(true);
				}else {
					mCheckID.setChecked(false);
				}
			}else {
				mCheckIDLayout.setVisibility(View.GONE);
			}
		}else {
			mCheckIDLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Listens for double taps on the root view and turns them into a debug toggle.
	 */
	class OnDoubleClick extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning false leaves the work to onDoubleTapEvent, which receives each event of
			// the second tap.
			return false;
		}
		

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			System.out.println("MotionEvent......");
			// onDoubleTapEvent fires for the down, move and up events of the second tap. Acting
			// only on ACTION_UP makes one double tap toggle exactly once.
			if(e.getAction() == MotionEvent.ACTION_UP){
				String umKey;
				// The dynamic key is used unless it is null or empty, and then the static key
				// takes its place.
				if (TextUtils.isEmpty(Constants.dynamicUmengKey)) {
					umKey = Constants.umengKey;
				}else {
					umKey = Constants.dynamicUmengKey;
				}
				DialogMag.buildOKButtonDialog(getActivity(), "debug", "pName = "
						+ getActivity().getPackageName()+" uid = "+SolralixFtuanApp.user.getId()+" token = "+SolralixFtuanApp.user.getToken()+" umengKey:"+umKey+" packageName = "+Constants.PACKAGENAME);
				// Flips the app log flag and mirrors the new value into AQuery's debug mode. The
				// toast then reports whether logging is now on or off.
				dLog.DEBUG = !dLog.DEBUG;
				AQUtility.setDebug(dLog.DEBUG);
				if (dLog.DEBUG) {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.open_log, Toast.LENGTH_SHORT);
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.close_log, Toast.LENGTH_SHORT);
				}
			}
			// Every event in the double-tap sequence is reported as handled.
			return true;
		}
	}
}
