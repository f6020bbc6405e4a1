package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.partner.PartnerUtil;
import com.solralix.preference.SharePreferenceUtils;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitReuest;
import com.solralix.request.UserInfoJsonRequest;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.PoPActivity;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.entity.MessageTip;
import com.solralix.venus.fragment.mine.AppFragment;
import com.solralix.venus.fragment.mine.AppManagersFragment;
import com.solralix.venus.fragment.mine.GoldExchangeFragment;
import com.solralix.venus.fragment.mine.LevelFragment;
import com.solralix.venus.fragment.mine.MineRewardFragment;
import com.solralix.venus.fragment.mine.MyCashFragment;
import com.solralix.venus.fragment.mine.MyFollowFragment;
import com.solralix.venus.fragment.mine.MyPraiseFragment;
import com.solralix.venus.fragment.mine.PraisedUserListFragment;
import com.solralix.venus.fragment.mine.SpecialColumnListFrament;
import com.solralix.venus.fragment.mine.UserBasicInfoFragment;
import com.solralix.venus.fragment.mine.UserSettingFragment;
import com.solralix.venus.fragment.mine.UserWebFragment;
import com.solralix.venus.fragment.msg.MessageHandler;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.DoubleClickListener;
import com.solralix.venus.view.UserInfoItemView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class UserInfoFragment extends BaseFragment implements
		DoubleClickListener.DoubleClickInterface {
	private View view;
	private AQuery aQuery;
	private ProgressDialog pdDialog;
	private View mMsgView;
	private TextView mUnreadMsgCountView;

	private TextView mSign, mNick, mUserPlace, mPraisedCount, mFashionedCount,
			mFashionName;
	private ImageView mHeadface;
	private LinearLayout mPraisedMe, mFashionCountLayout;

	private LinearLayout mUnRegistLayout, mUserCollect, mUserSetting;
	private RelativeLayout mUserLoginLayout, shoppingCurLayout;
	private UserInfoItemView mCashView, mParisedItem, mFollowdItem,
			mRewardItem, mSettingItem, mManagerItem;
	private UserInfoItemView mFunOfStarItem, mGoldItem;

	private UserInfoItemView mSpecialColumnItem;
	private ImageView mSpecialColumnImg, mSpecialColumnStatus;

	private ImageView mLoginImg;
	private TextView mLoginText;

	private int chooseItem;

	int mUnreadMsgCount = 0;
	boolean mHasSub = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.userinfo_fragment, null);
		aQuery = new AQuery(view);
		initView();
		clickView();
		return view;
	}

	public void initView() {
		DoubleClickListener mClickListener = new DoubleClickListener();
		mClickListener.setDoubleClickInterface(this);
		final GestureDetector mGesture = new GestureDetector(getActivity(),
				mClickListener);

		aQuery.id(R.id.fl_title_layout).getView()
				.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return mGesture.onTouchEvent(event);
					}
				});
		aQuery.id(R.id.title).text(
				SolralixFtuanApp.app.getResources().getString(
						R.string.userinfo_fragment));
		pdDialog = new ProgressDialog(getActivity());
		pdDialog.setMessage(SolralixFtuanApp.res
				.getString(R.string.later_on));
		mSign = aQuery.id(R.id.sign).getTextView();
		mHeadface = aQuery.id(R.id.headface).getImageView();
		int headWidth = SolralixFtuanApp.screenwidth / 6;
		mHeadface.getLayoutParams().width = headWidth;
		mHeadface.getLayoutParams().height = headWidth;
		mNick = aQuery.id(R.id.nick).getTextView();
		mFashionName = aQuery.id(R.id.fashion_name).getTextView();
		mUserPlace = aQuery.id(R.id.user_place).getTextView();
		mPraisedCount = aQuery.id(R.id.praised_count).getTextView();
		mFashionedCount = aQuery.id(R.id.fashioned_count).getTextView();
		shoppingCurLayout = (RelativeLayout) aQuery
				.id(R.id.shopping_cur_layout).getView();
		mUnRegistLayout = (LinearLayout) aQuery.id(R.id.userinfo_unregist)
				.getView();
		mUserLoginLayout = (RelativeLayout) aQuery.id(R.id.userinfo_top)
				.getView();
		mLoginImg = aQuery.id(R.id.login_atonce_img).getImageView();
		mLoginText = aQuery.id(R.id.login_atonce_text).getTextView();
		mPraisedMe = (LinearLayout) aQuery.id(R.id.parised_me_layout).getView();
		mFashionCountLayout = (LinearLayout) aQuery.id(
				R.id.fashioned_count_layout).getView();

		mSpecialColumnImg = aQuery.id(R.id.swpecial_column_img).getImageView();
		mSpecialColumnStatus = aQuery.id(R.id.special_column_status)
				.getImageView();

		mMsgView = aQuery.id(R.id.venus_tab_msg_parent).getView();
		mMsgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("menu_message");
				Intent intent = new Intent(getActivity(), StubActivity.class);
				intent.putExtra("fragment", MessageFragment.class);
				startActivity(intent);
			}
		});
		mUnreadMsgCountView = aQuery.id(R.id.tag_unread_msg_count)
				.getTextView();

		mUserCollect = (LinearLayout) aQuery.id(R.id.usercollect_layout)
				.getView();
		mUserSetting = (LinearLayout) aQuery.id(R.id.usersetting_layout)
				.getView();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						55, SolralixFtuanApp.app.getResources()
								.getDisplayMetrics()));
		mCashView = new UserInfoItemView(getActivity());
		mCashView.setText(SolralixFtuanApp.res
				.getString(R.string.my_cash));
		mCashView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Intent myPraiseIntent = new Intent(getActivity(),
								StubActivity.class);
						Bundle b = new Bundle();
						b.putString(MyPraiseFragment.GUID, SolralixFtuanApp.user.getId());
						myPraiseIntent.putExtra("bundle", b);
						myPraiseIntent.putExtra("fragment", MyCashFragment.class);
						startActivity(myPraiseIntent);
					}
				});

			}
		});
		mUserCollect.addView(mCashView, params);

		mParisedItem = new UserInfoItemView(getActivity());
		mParisedItem.setText(SolralixFtuanApp.res
				.getString(R.string.myparised));
		mParisedItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Intent myPraiseIntent = new Intent(getActivity(),
								StubActivity.class);
						Bundle b = new Bundle();
						b.putString(MyPraiseFragment.GUID, SolralixFtuanApp.user.getId());
						myPraiseIntent.putExtra("bundle", b);
						myPraiseIntent.putExtra("fragment",
								MyPraiseFragment.class);
						startActivity(myPraiseIntent);
					}
				});
			}
		});
		mUserCollect.addView(mParisedItem, params);

		mFollowdItem = new UserInfoItemView(getActivity());
		mFollowdItem.setText(SolralixFtuanApp.res
				.getString(R.string.myfollowed));
		mFollowdItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Intent myFollowIntent = new Intent(getActivity(),
								StubActivity.class);
						Bundle b = new Bundle();
						b.putString(MyFollowFragment.GUID, SolralixFtuanApp.user.getId());
						myFollowIntent.putExtra("bundle", b);
						myFollowIntent.putExtra("fragment",
								MyFollowFragment.class);
						startActivity(myFollowIntent);

					}
				});
			}
		});
		mUserCollect.addView(mFollowdItem, params);

		mRewardItem = new UserInfoItemView(getActivity());
		mRewardItem.setText(SolralixFtuanApp.res
				.getString(R.string.myreward));
		mRewardItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Intent rewardIntent = new Intent(getActivity(),
								StubActivity.class);
						Bundle b = new Bundle();
						b.putString(MineRewardFragment.UID, SolralixFtuanApp.user.getId());
						rewardIntent.putExtra("bundle", b);
						rewardIntent.putExtra("fragment",
								MineRewardFragment.class);
						startActivity(rewardIntent);
					}
				});
			}
		});
		mUserCollect.addView(mRewardItem, params);

		mGoldItem = new UserInfoItemView(getActivity());
		if (SolralixFtuanApp.isShowNewHomeAction()) {
			mGoldItem.showNewIcon();
		}
		mGoldItem.setLineVisibility(View.INVISIBLE);
		mGoldItem.setText(SolralixFtuanApp.res
				.getString(R.string.my_gold_coin));
		mGoldItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						mGoldItem.hideNewIcon();
						SharePreferenceUtils.setShowGiftExchange(false);
						// 发送广播
						Intent intent = new Intent(
								"com.solralix.venus.unreadmsg.action");
						intent.putExtra("unread_type", 1);
						LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
								.sendBroadcast(intent);

						Intent giftExchange = new Intent(getActivity(),
								StubActivity.class);
						Bundle b = new Bundle();
						giftExchange.putExtra("bundle", b);
						giftExchange.putExtra("fragment",
								GoldExchangeFragment.class);
						startActivity(giftExchange);
					}
				});
			}
		});
		mUserCollect.addView(mGoldItem, params);

		mSpecialColumnItem = new UserInfoItemView(getActivity());
		mSpecialColumnItem.setLineVisibility(View.INVISIBLE);
		mSpecialColumnItem
				.setText(SolralixFtuanApp.res.getString(R.string.myspecial_column));
		mSpecialColumnItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Intent mySpecialColumnIntent = new Intent(
								getActivity(), StubActivity.class);
						Bundle b = new Bundle();
						b.putString("guid", SolralixFtuanApp.user.getId());
						mySpecialColumnIntent.putExtra("bundle", b);
						mySpecialColumnIntent.putExtra("fragment",
								SpecialColumnListFrament.class);
						startActivity(mySpecialColumnIntent);
					}
				});
			}
		});

		mFunOfStarItem = new UserInfoItemView(getActivity());
		mFunOfStarItem.setText(SolralixFtuanApp.res
				.getString(R.string.fun_of_star));

		mFunOfStarItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myFollowIntent = new Intent(getActivity(),
						StubActivity.class);
				Bundle b = new Bundle();
				myFollowIntent.putExtra("bundle", b);
				myFollowIntent.putExtra("fragment", AppFragment.class);
				startActivity(myFollowIntent);
			}
		});
		mUserSetting.addView(mFunOfStarItem, params);

		mSettingItem = new UserInfoItemView(getActivity());

		mSettingItem.setText(SolralixFtuanApp.res
				.getString(R.string.mine_setting));
		mSettingItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent settingFragmentIntent = new Intent(getActivity(),
						StubActivity.class);
				Bundle b = new Bundle();
				settingFragmentIntent.putExtra("bundle", b);
				settingFragmentIntent.putExtra("fragment",
						UserSettingFragment.class);
				startActivity(settingFragmentIntent);
			}
		});

		mSettingItem.setLineVisibility(View.INVISIBLE);
		mUserSetting.addView(mSettingItem, params);

		// 管理员专用
		mManagerItem = new UserInfoItemView(getActivity());
		mManagerItem.setText(SolralixFtuanApp.res
				.getString(R.string.app_manager));
		mManagerItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						managerClick();
					}
				});

			}
		});
		mManagerItem.setLineVisibility(View.INVISIBLE);

		mHeadface.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Intent myFollowIntent = new Intent(getActivity(),
								StubActivity.class);
						Bundle b = new Bundle();
						b.putString("uid", SolralixFtuanApp.user.getId());
						myFollowIntent.putExtra("bundle", b);
						myFollowIntent.putExtra("fragment",
								UserBasicInfoFragment.class);
						startActivity(myFollowIntent);

					}
				});
			}
		});
		// 注册广播
		IntentFilter mFilter = new IntentFilter(
				"com.solralix.venus.unreadmsg.action");
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.registerReceiver(unReadMsgReceiver, mFilter);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getMessageCount();
			}
		}, 3 * 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
				.unregisterReceiver(unReadMsgReceiver);
	}

	public void clickView() {
		mSign.setOnClickListener(clickListener);

		shoppingCurLayout.setOnClickListener(clickListener);

		mLoginImg.setOnClickListener(clickListener);
		mLoginText.setOnClickListener(clickListener);

		mPraisedMe.setOnClickListener(clickListener);
		mFashionCountLayout.setOnClickListener(clickListener);
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sign:
				Analytic.onAnalyticEvent("checkin");
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						if (!SolralixFtuanApp.user.isReceive()) {
							if (pdDialog != null)
								pdDialog.show();
							drawGold();
						}
					}
				});

				break;

			case R.id.shopping_cur_layout:
				showCart();
				break;
			case R.id.login_atonce_img:
			case R.id.login_atonce_text:
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
					}
				});
				break;

			case R.id.parised_me_layout:
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Intent intent = new Intent(getActivity(),
								StubActivity.class);
						Bundle b = new Bundle();
						intent.putExtra("bundle", b);
						intent.putExtra("fragment",
								PraisedUserListFragment.class);
						startActivity(intent);
					}
				});
				break;

			case R.id.fashioned_count_layout:
				LoginHelper.login(getActivity(), new LoginCallback() {

					@Override
					public void loginCallback() {
						Analytic.onAnalyticEvent("grade");
						Intent intent = new Intent(getActivity(),
								StubActivity.class);
						Bundle b = new Bundle();
						intent.putExtra("bundle", b);
						intent.putExtra("fragment", LevelFragment.class);
						startActivity(intent);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	public void onResume() {
		super.onResume();
		initUserInfo();
	}

	private void initUserInfo() {
		if (SolralixFtuanApp.user.loginType == 0) {
			mUserLoginLayout.setVisibility(View.GONE);
			mUnRegistLayout.setVisibility(View.VISIBLE);
			mPraisedCount.setText("("
					+ SolralixFtuanApp.res.getString(R.string.unlogin)
					+ ")");
			mFashionedCount.setText("("
					+ SolralixFtuanApp.res.getString(R.string.unlogin)
					+ ")");
			mPraisedCount.setTextColor(SolralixFtuanApp.res
					.getColor(R.color.app_gray_font));
			mFashionedCount.setTextColor(SolralixFtuanApp.res
					.getColor(R.color.app_gray_font));
			mPraisedCount.setTextSize(13);
			mFashionedCount.setTextSize(13);
			mGoldItem.setCountVisibility(View.INVISIBLE);
			mCashView.setCountVisibility(View.INVISIBLE);
			mParisedItem.setCountVisibility(View.INVISIBLE);
			mFollowdItem.setCountVisibility(View.INVISIBLE);
		} else {
			mUserLoginLayout.setVisibility(View.VISIBLE);
			mUnRegistLayout.setVisibility(View.GONE);
			mGoldItem.setCountVisibility(View.VISIBLE);

			if (SolralixFtuanApp.user.getRcode() == 1999) {
				int isManager = DBCheckIDManager.getInstance().getAdminRight(
						SolralixFtuanApp.user.getId());
				if (isManager == 1) {
					mNick.setText("[id=" + SolralixFtuanApp.user.getId() + "]"
							+ SolralixFtuanApp.user.getNickName());
				} else {
					mNick.setText(SolralixFtuanApp.user.getNickName());
				}
			} else
				mNick.setText(SolralixFtuanApp.user.getNickName());
			Picasso.with(SolralixFtuanApp.app)
					.load(SolralixFtuanApp.user.getHeadFace())
					.transform(SolralixFtuanApp.mCircleTransformation)
					.placeholder(R.drawable.defult_gray_icon_oval)
					.into(mHeadface);
			if (SolralixFtuanApp.user.getRcode() == 1999) {
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 55,
								SolralixFtuanApp.app.getResources()
										.getDisplayMetrics()));
				mUserSetting.removeView(mManagerItem);
				mUserSetting.addView(mManagerItem, params);
				mSettingItem.setLineVisibility(View.VISIBLE);

				mSpecialColumnImg.setVisibility(View.VISIBLE);
			} else {
				mUserSetting.removeView(mManagerItem);
				mSettingItem.setLineVisibility(View.INVISIBLE);
				if (SolralixFtuanApp.user.getRcode() == 1111) {
					mSpecialColumnImg.setVisibility(View.VISIBLE);
				} else {
					mSpecialColumnImg.setVisibility(View.GONE);
				}
			}

			getUserInfo();
		}
	}

	private void getUserInfo() {
		String url = Constants.MINE_INFO;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());

		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, UserInfoJsonRequest.class, -1L,
				new AjaxCallback<UserInfoJsonRequest>() {
					@Override
					public void callback(String url,
							UserInfoJsonRequest showUserInfo, AjaxStatus status) {
						super.callback(url, showUserInfo, status);
						if (showUserInfo != null) {
							if (showUserInfo.getStatus() == 200) {
								int loginType = SolralixFtuanApp.user.loginType;
								SolralixFtuanApp.user = showUserInfo
										.getUserInfo();
								SolralixFtuanApp.user.loginType = loginType;
								putUserInfoToView(showUserInfo.getUserInfo());
							}
						} else {
							DialogMag.showThemeToast(SolralixFtuanApp.app,
									R.string.no_networking, Toast.LENGTH_SHORT);
						}

					}

				}, new UserInfoJsonRequest());
	}

	private void putUserInfoToView(UserInfoEntity userInfo) {
		if (userInfo != null) {
			if (userInfo.isReceive()) {
				mSign.setText(SolralixFtuanApp.res
						.getString(R.string.already_get_coin));
				mSign.setBackgroundColor(SolralixFtuanApp.res
						.getColor(R.color.app_light_gray_bg));
				mSign.setTextColor(SolralixFtuanApp.res
						.getColor(R.color.app_dark_gray_common));
				mSign.setPadding(dip(9), dip(7), dip(9), dip(7));
			} else
				mSign.setText(SolralixFtuanApp.res
						.getString(R.string.get_coin));

			if (userInfo.getRcode() == 1111) {
				mSpecialColumnStatus.setVisibility(View.VISIBLE);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 55,
								SolralixFtuanApp.app.getResources()
										.getDisplayMetrics()));
				mUserCollect.removeView(mSpecialColumnItem);
				mUserCollect.addView(mSpecialColumnItem, params);
				mSpecialColumnItem.setCount("( "
						+ userInfo.getVenusTopicCount()
						+ SolralixFtuanApp.app.getString(R.string.unit)
						+ "  )");
				mGoldItem.setLineVisibility(View.VISIBLE);
				mFashionName.setVisibility(View.GONE);
			} else {
				mSpecialColumnStatus.setVisibility(View.GONE);
				mUserCollect.removeView(mSpecialColumnItem);
				mGoldItem.setLineVisibility(View.INVISIBLE);
				if (userInfo.getFashionType() != null) {
					if (SolralixFtuanApp.user.getLevel() >= 7) {
						mFashionName.setBackgroundResource(InitReuest.levelsMap
								.get(7));
					} else {
						mFashionName
								.setBackgroundResource(InitReuest.levelsMap
										.get(SolralixFtuanApp.user
												.getLevel()));
					}
				}
			}
			if (userInfo.getUserPlace() != null) {
				mUserPlace.setText(userInfo.getUserPlace());
			} else {
				mUserPlace.setText(SolralixFtuanApp.res
						.getString(R.string.connot_location));
			}
			mPraisedCount.setText(": "
					+ String.valueOf(userInfo.getMypraiseCount()));
			mFashionedCount.setText(": " + userInfo.getFashionCount());
			mPraisedCount.setTextColor(SolralixFtuanApp.res
					.getColor(R.color.app_black_font));
			mFashionedCount.setTextColor(SolralixFtuanApp.res
					.getColor(R.color.app_black_font));
			mPraisedCount.setTextSize(14);
			mFashionedCount.setTextSize(14);
			mCashView.setCountVisibility(View.VISIBLE);
			mParisedItem.setCountVisibility(View.VISIBLE);
			mFollowdItem.setCountVisibility(View.VISIBLE);
			mParisedItem.setCount("( "
					+ userInfo.getPraisedCount()
					+ SolralixFtuanApp.app.getString(R.string.unit)
					+ " )");
			mFollowdItem.setCount("( "
					+ userInfo.getFollowCount()
					+ SolralixFtuanApp.app.getString(R.string.unit) + " )");
			mGoldItem.setCount("( "
					+ userInfo.getGoldCoinCount()
					+ SolralixFtuanApp.app.getString(R.string.unit) + " )");
			mCashView.setCount("( "
					+ userInfo.getRest()
					+ SolralixFtuanApp.app.getString(R.string.rmb_unit) + " )");
		}
	}

	public void drawGold() {
		String url = Constants.DRAW_GOLD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(params, url);
		BaseJsonRequest drawGoldRequest = new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		};
		aQuery.ajax(url, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
						if (object != null) {
							if (object.getStatus() == 200) {
								int drawCoinCount = object.getAvailableJsonObject().optInt("amount");
								mSign.setText(SolralixFtuanApp.res
										.getString(R.string.already_get_coin));
								mSign.setBackgroundColor(SolralixFtuanApp.res
										.getColor(R.color.app_light_gray_bg));
								mSign.setTextColor(SolralixFtuanApp.res
										.getColor(R.color.app_dark_gray_common));
								mSign.setPadding(dip(9), dip(7), dip(9), dip(7));
								mGoldItem.setCount(String.valueOf(object
										.getAvailableJsonObject().optInt(
												"balance")));
								SolralixFtuanApp.user.setReceive(true);
								if (getActivity() != null) {
									Intent intent = new Intent(getActivity(), PoPActivity.class);
									intent.putExtra("pop_type", 2);
									intent.putExtra("drawCoin", drawCoinCount);
									getActivity().startActivity(intent);
								}
							} else if(object.getStatus() == 400){
								DialogMag.showThemeToast(SolralixFtuanApp.app,
										R.string.drawed_gold_coin,
										Toast.LENGTH_SHORT);
							}
							else {
								DialogMag.showThemeToast(SolralixFtuanApp.app,
										R.string.draw_gold_coin_fail,
										Toast.LENGTH_SHORT);
							}
						} else {
							DialogMag.showThemeToast(SolralixFtuanApp.app,
									R.string.draw_gold_coin_fail,
									Toast.LENGTH_SHORT);
						}
					}
				}, drawGoldRequest);
	}

	public void showCart() {
		PartnerUtil.showShoppingCart(getActivity());
	}

	@Override
	public void doubleClick() {
		((View)aQuery.id(R.id.scroll_view).getView()).scrollTo(0, 0);
	}

	public int dip(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}

	public void managerClick() {
		String str[] = { "查看搭配图", "增加赞的数量" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(SolralixFtuanApp.app.getString(R.string.prompt));
		dialog.setSingleChoiceItems(str, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						chooseItem = which;
					}
				});
		dialog.setNegativeButton(SolralixFtuanApp.res
				.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (chooseItem == 0) {
							Intent intent = new Intent(getActivity(),
									StubActivity.class);
							Bundle b = new Bundle();
							intent.putExtra("bundle", b);
							intent.putExtra("fragment",
									AppManagersFragment.class);
							startActivity(intent);

						} else if (chooseItem == 1) {
							String url = Constants.MANAGER_ADD_PARISE;
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("uid", SolralixFtuanApp.user.getId());
							params.put("token", SolralixFtuanApp.user.getToken());
							url = ServerStub.buildURL(params, url);
							Intent intent = new Intent(getActivity(),
									StubActivity.class);
							Bundle b = new Bundle();
							b.putString(UserWebFragment.GOTOURL, url);
							b.putString(UserWebFragment.TITLE, SolralixFtuanApp.res
									.getString(R.string.add_parise));
							b.putString(UserWebFragment.FRAGMENT,
									"userInfoFragment");
							intent.putExtra("bundle", b);
							intent.putExtra("fragment", UserWebFragment.class);
							startActivity(intent);
						}
					}
				});
		dialog.setPositiveButton(SolralixFtuanApp.res
				.getString(R.string.cancel), null);
		dialog.create().show();
		chooseItem = 0;
	}

	private void updateMessageCount() {
		if (mUnreadMsgCount <= 0 && !mHasSub) {
			mUnreadMsgCountView.setText("");
			mUnreadMsgCountView.setVisibility(View.GONE);
		} else {
			if (mHasSub) {
				mUnreadMsgCountView.getLayoutParams().width = Utils.dip2px(
						SolralixFtuanApp.app, 8);
				mUnreadMsgCountView.getLayoutParams().height = Utils.dip2px(
						SolralixFtuanApp.app, 8);
				mUnreadMsgCountView.setText("");
			}
			if (mUnreadMsgCount > 0) {
				mUnreadMsgCountView.getLayoutParams().width = Utils.dip2px(
						SolralixFtuanApp.app, 16);
				mUnreadMsgCountView.getLayoutParams().height = Utils.dip2px(
						SolralixFtuanApp.app, 16);
				mUnreadMsgCountView.setText(String.valueOf(mUnreadMsgCount));
				mUnreadMsgCountView.invalidate();
			}
			mUnreadMsgCountView.setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UNREAD:
				updateMessageCount();
				break;
			default:
				break;
			}
		}
	};

	private static final int MSG_UNREAD = 0;

	BroadcastReceiver unReadMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			int type = intent.getIntExtra("unread_type", 0);
			switch (type) {
			case 0:
				mUnreadMsgCount = intent.getIntExtra("unread_count", 0);
				mHasSub = intent.getBooleanExtra("unread_mode", false);
				updateMessageCount();
				break;
			default:
				break;
			}
		}
	};

	private void getMessageCount() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				MessageTip msgTip = MessageHandler.getMainUnReadCount(
						SolralixFtuanApp.user.getId(), "0", "50");
				if (msgTip != null) {
					mUnreadMsgCount = msgTip.unreadCount;
					mHasSub = msgTip.haSsubscribe;
				}
				if (mUnreadMsgCount != 0 || mHasSub) {
					Message msg = new Message();
					msg.what = MSG_UNREAD;
					mHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
}
