/*
 * Shows one community screen whose header, endpoints and tabs depend on the integer "type" extra,
 * with a paged picture list and, for types 1 and 4, a paged reward list under the same header.
 * onCreate picks a BaseTroopView subclass for the header and builds the tab bar. It then sends the
 * detail request and the first page requests, and wires the adapters and scroll listeners. Each
 * list has its own loading flag and grows by appending server pages to mVenus or mRewards when
 * scrolling stops at the footer. toSwitch changes the visible list or opens a separate commodity
 * screen, and sliding swaps the header's tab strip for a pinned copy once the header has scrolled
 * far enough.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.pictureselect.PictureDetail;
import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.request.RewardNewsRequest;
import com.solralix.request.TroopRequest;
import com.solralix.request.VenusListRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.adapter.RewardNewsAdapters;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.entity.Reward;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.classify.SearchCommodityFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.view.AddressTroopView;
import com.solralix.venus.view.BaseTroopView;
import com.solralix.venus.view.BrandTroopView;
import com.solralix.venus.view.CommonFooterView;
import com.solralix.venus.view.CommonRewardFooterView;
import com.solralix.venus.view.DoubleClickListener;
import com.solralix.venus.view.StarTroopView;
import com.solralix.venus.view.StyleTroopView;
import com.solralix.venus.view.StyleTroopViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**有标签切换的社群界面**/
@SuppressLint("InflateParams")
public class TroopActivity extends HideTipActivity implements DoubleClickListener.DoubleClickInterface {
	/**
	 * Offset sent as "start" by requestVenusList; each reply sets it to the number of pictures
	 * held, e.g. 20 after two full pages of 10.
	 */
	int vStart = 0;
	int cStart = 0;
	AQuery mAquery = null;
	/**
	 * Backs mVenusAdapter; replies are appended, never replaced, so its size is also the next page
	 * offset.
	 */
	List<VenusPicture> mVenus = new ArrayList<VenusPicture>();//展示图片列表
	/**
	 * Backs mRewardNewsAdapter and grows one page at a time through requestRewardList; whether it
	 * is empty decides if the publish view shows on the reward tab.
	 */
	List<Reward> mRewards = new ArrayList<Reward>();//悬赏列表
	
	private VenusPictureAdapter mVenusAdapter;//照片适配器
	/**
	 * Set from the "type" extra (default 1); it chooses the header view, the detail and list
	 * endpoints and the tab layout: 1 and 4 get three tabs, 2 and 5 get two, 3 gets none.
	 */
	private int mTroopType;
	/**
	 * Community id from the "tpid" extra, default 0, sent as "tpid" with every request and passed
	 * on to the commodity screen.
	 */
	private int mTpId;
	private RewardNewsAdapters mRewardNewsAdapter;
	private CommonFooterView mVenusFooter;//图片列表尾部
	
	private CommonRewardFooterView mCommodityFooter;
	private View mPublishRewardView;
	
	/**
	 * Its mTabView or mThreeTabView is the strip that sliding hides and shows against mPinTabView.
	 */
	private BaseTroopView mTroopView;//根据不用的社群，加载不同的头部界面
	/**
	 * The same inflated view is added as header to both list views.
	 */
	private View mHeaderView;
	/**
	 * Keeps only one reward page in flight; cleared in the reply callback whatever the outcome.
	 */
	private boolean cLoading;
	/**
	 * Keeps only one picture page in flight; cleared in the reply callback whatever the outcome.
	 */
	private boolean vLoading;

	/**
	 * Pinned tab bar outside the lists; which layout it points to depends on whether
	 * initSectionView or initThreeSectionView ran, and it stays null for type 3.
	 */
	private View mPinTabView;
	private TextView mPinVenusView;//顶部标签栏中的图片标签
	private TextView mPinRewardView;//顶部标签栏中的悬赏标签
	private TextView mPinCommodityView;//顶部标签栏中的单品标签
	
	private View mPinVenusLine;
	private View mPinRewardLine;
	private View mPinCommidityLine;

	private ListView mVenusListView;//图片列表
	private ListView mRewardListView;//悬赏列表
	private Troop mTroop;
	/**
	 * From the "isFromReward" extra; when true, onCreate ends by switching to tab 1.
	 */
	private boolean isFromReward;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.troop_activity);
		mAquery = new AQuery(this);
		tipView = mAquery.id(R.id.hide_tip_view).getTextView();
		mAquery.id(R.id.title).text(getIntent().getStringExtra("title"));
		mAquery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A double tap on the title bar reaches doubleClick through this gesture detector,
		// scrolling the picture list back to the top.
		DoubleClickListener listener = new DoubleClickListener();
		listener.setDoubleClickInterface(this);
		final GestureDetector mGesture = new GestureDetector(this,listener);

		mAquery.id(R.id.title_layout).getView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGesture.onTouchEvent(event);
			}
		});
		
		// Stays visible until the first picture list reply, which hides it whether or not it
		// succeeded.
		mAquery.id(R.id.progress_bar).visibility(View.VISIBLE);
		
		mTroopType = getIntent().getIntExtra("type", 1);
		mTpId = getIntent().getIntExtra("tpid", 0);
		isFromReward = getIntent().getBooleanExtra("isFromReward", false);
		// Header tabs of types 1, 2, 4 and 5 reach toSwitch through mSwitcher; the type 3 header
		// is not given it.
		switch (mTroopType) {
		case 1:
			mHeaderView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.star_troop_view, null);
			mTroopView = new StarTroopView(mHeaderView, new AQuery(mHeaderView),this);	
			mTroopView.mSwitchter = mSwitcher;
			break;
		case 2:
			mHeaderView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.brand_troop_view, null);
			mTroopView = new BrandTroopView(mHeaderView, new AQuery(mHeaderView),this);
			mTroopView.mSwitchter = mSwitcher;
			break;
		case 3:
			mHeaderView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.address_troop_view, null);
			mTroopView = new AddressTroopView(mHeaderView, new AQuery(mHeaderView),this);
			break;

		case 4:
			mHeaderView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.style_troop_view, null);
			mTroopView = new StyleTroopView(mHeaderView, new AQuery(mHeaderView),this);
			mTroopView.mSwitchter = mSwitcher;
			break;
		case 5:
			mHeaderView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.troop_style_ex, null);
			mTroopView = new StyleTroopViewEx(mHeaderView, new AQuery(mHeaderView),this);
			mTroopView.mSwitchter = mSwitcher;
			break;
		default:
			break;
		}
		
		
		// initThreeSectionView also sends the first reward page request, whose callback uses the
		// reward adapter and footer created further down, so it depends on the reply arriving
		// after onCreate returns.
		if (mTroopType == 1 || mTroopType == 4) {
			initThreeSectionView();
		}
		
		
		if (mTroopType == 5 || mTroopType == 2) {
			initSectionView();
		}
		
		
		// The 10 goes out as the size parameter or parameters of the detail request, whose names
		// request picks by type.
		request(mTroopType, mTpId, 10);
		
		mVenusListView = mAquery.id(R.id.venus_listview).getListView();
		mRewardListView = mAquery.id(R.id.reward_list).getListView();
		
		mPublishRewardView = mAquery.id(R.id.hide_publis_reward_view).getView();
		
		// Login runs first; only its callback opens the picture chooser, with request code 400,
		// which onActivityResult handles.
		mPublishRewardView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHelper.login(TroopActivity.this, new LoginCallback() {

					@Override
					public void loginCallback() {
						Intent intent = new Intent(TroopActivity.this,PictureSelectActivity.class);
						intent.putExtra("select_mode", 300);
						startActivityForResult(intent,400);
						
					}
				});
				
			}
		});
		mVenusFooter = new CommonFooterView(SolralixFtuanApp.app);
		mVenusListView.addFooterView(mVenusFooter,null,false);
		
		// Only one of the two lists is visible at a time, so the shared header appears once on
		// screen.
		mVenusListView.addHeaderView(mHeaderView);
		mRewardListView.addHeaderView(mHeaderView);
		

		mCommodityFooter = new CommonRewardFooterView(SolralixFtuanApp.app);
		mRewardListView.addFooterView(mCommodityFooter,null,false);
		
		// Footer tap also goes through login before opening the reward picture chooser.
		mCommodityFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发布悬赏
				//判断是否登录
				LoginHelper.login(TroopActivity.this, new LoginCallback() {
					
					@Override
					public void loginCallback() {
						//弹出图片选择框
						openPictureSelect(SolralixFtuanApp.res.getString(R.string.reward_pic_sel));
					}
				});
				
			}
		});
		
		// Requests the first page before mVenusAdapter exists; the callback calls
		// notifyDataSetChanged on it, so it relies on the reply coming after onCreate returns.
		requestVenusList(0, mTroopType);
		
		mVenusAdapter = new VenusPictureAdapter(mVenus,this, false);
		mVenusListView.setAdapter(mVenusAdapter);
		
		mRewardNewsAdapter = new RewardNewsAdapters(this, mRewards, false);
		mRewardListView.setAdapter(mRewardNewsAdapter);
		
		// Each listener works out which list it serves by comparing the view it is given, not from
		// the constructor argument.
		mVenusListView.setOnScrollListener(new TroopViewScrollListener(0));
		mRewardListView.setOnScrollListener(new TroopViewScrollListener(1));
		
		// Tab 1 is the reward tab only for types 1 and 4; for 2 and 5 it opens the commodity
		// screen, and for 3 toSwitch does nothing.
		if (isFromReward) {
			toSwitch(1);
		}
		
	}
	
	/**
	 * Loads the next page when scrolling settles with the footer as the last visible row, and
	 * keeps the tab bar pinned while scrolling.
	 */
	class TroopViewScrollListener implements OnScrollListener{

		public TroopViewScrollListener(int position) {
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (view == mVenusListView ) {
				if (mVenusAdapter!=null) {
					int lastVisiblePostion = mVenusListView.getLastVisiblePosition();
					
					int headerViewCount = mVenusListView.getHeaderViewsCount();
					
					int footerViewCount = mVenusListView.getFooterViewsCount();
					
					// ListView positions count header and footer rows: with 1 header, 1 footer and
					// 10 pictures the footer is at position 11, and 11 - 1 - 1 = 9 = 10 - 1, so
					// the next page is requested only when the footer is the last visible row.
					if ( lastVisiblePostion - headerViewCount - footerViewCount == mVenusAdapter.getCount() -1) {
						// An empty list is not paged, so the empty-layout footer never starts a
						// request; a call dropped by vLoading still calls loadding on the footer.
						if (mVenus.size()>0) {
							requestVenusList(mVenus.size(), mTroopType);
							mVenusFooter.loadding();
						}
					}
				}
			}else if (view == mRewardListView ) {
				if (mRewardListView!=null) {
					int lastVisiblePostion = mRewardListView.getLastVisiblePosition();
					
					int headerViewCount = mRewardListView.getHeaderViewsCount();
					
					int footerViewCount = mRewardListView.getFooterViewsCount();
					
					// Same footer-visible test against the reward adapter; no loading indicator is
					// shown here.
					if ( lastVisiblePostion - headerViewCount - footerViewCount== mRewardNewsAdapter.getCount() -1) {
						if (mRewards.size()>0) {
							requestRewardList(mRewards.size());
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Type 3 has no pinned tab bar, so sliding is skipped for it.
			if (mTroopType != 3) {
				sliding(view);
			}
		}
	}
	/**
	 * Given to the header views so that their own tab strip drives the same toSwitch as the pinned
	 * bar.
	 */
	BaseTroopView.SwitchTabInterface mSwitcher = new BaseTroopView.SwitchTabInterface() {
		@Override
		public void switchTab(int position) {
			toSwitch(position);
		}
	};

	/**初始化界面顶部滑动框标签*/
	private void initSectionView() {
		// Used for types 2 and 5, with only a picture tab (0) and a commodity tab (1);
		// mPinRewardView and mPinRewardLine stay null.
		mPinTabView = mAquery.id(R.id.troop_tab_layout).getView();
		mPinVenusView = mAquery.id(R.id.troop_venus_tab).getTextView();
		mPinCommodityView = mAquery.id(R.id.troop_commodity).getTextView();
		mPinVenusLine = mAquery.id(R.id.troop_venus_line).getView();
		mPinCommidityLine = mAquery.id(R.id.troop_commodity_line).getView();
		
		mPinVenusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSwitch(0);
			}
		});
		mPinCommodityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSwitch(1);
			}
		});
	}
	
	/**初始化界面顶部滑动框标签[图片（0），悬赏（1），单品（2）]*/
	private void initThreeSectionView(){
		// Sends the first reward page request right away so tab 1 has data when chosen; types 1
		// and 4 are the only ones with a reward endpoint in requestRewardList.
		requestRewardList(0);
		showNewRewardIcon();
		mPinTabView = mAquery.id(R.id.troop_three_tab_layout).getView();
		mPinVenusView = mAquery.id(R.id.troop_venus_tab_1).getTextView();
		mPinRewardView = mAquery.id(R.id.troop_reward_tab_1).getTextView();
		mPinCommodityView = mAquery.id(R.id.troop_commodity_1).getTextView();
		mPinVenusLine = mAquery.id(R.id.troop_venus_line_1).getView();
		mPinRewardLine = mAquery.id(R.id.troop_reward_line_1).getView();
		mPinCommidityLine = mAquery.id(R.id.troop_commodity_line_1).getView();
		
		mPinVenusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSwitch(0);
			}
		});
		mPinRewardView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSwitch(1);
			}
		});
		mPinCommodityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSwitch(2);
			}
		});
	}
	
	private  void showNewRewardIcon(){
		// Only reflects the app-level flag; nothing here changes it.
		if(SolralixFtuanApp.isShowTroopNewRewardAction()){
			mAquery.id(R.id.new_icon).visibility(View.VISIBLE);	
		}else{
			mAquery.id(R.id.new_icon).visibility(View.GONE);	
		}
		
	}

	/**请求社群详情*/
	private void request(int type,int tpid, int starSize) {
		String url = "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("tpid", String.valueOf(tpid));
		switch (type) {
		case 1:
			url = Constants.TROOP_STAR;
			params.put("brandsize", String.valueOf(starSize));
			params.put("placesize", String.valueOf(starSize));
			break;

		case 2:
			url = Constants.TROOP_BRAND;
			params.put("starsize", String.valueOf(starSize));
			break;
			
		case 3:
			url = Constants.TROOP_ADDRESS;			
			params.put("starsize", String.valueOf(starSize));
			break;
			
		case 4:
			url = Constants.TROOP_STYLE;
			params.put("starsize", String.valueOf(starSize));
			break;
		case 5:
			url = Constants.TROOP_STYLE_EX;
			params.put("starsize", String.valueOf(starSize));
			break;
		default:
			break;
		}
		
		url = ServerStub.buildURL(params, url);
		mAquery.ajax(url, TroopRequest.class, new AjaxCallback<TroopRequest>() {

			@Override
			public void callback(String url, final TroopRequest object, AjaxStatus status) {
				// NETWORK_ERROR is the AQuery network error code; the body is still checked below, so a
				// failed call just leaves the header unfilled.
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.network_disable,Toast.LENGTH_SHORT);
				}

				// The header and the share button are set up only from a successful reply; mTroop
				// set here also gates the reward footer text and the footer icon update.
				if (object != null && object.getTroop() != null) {
					mTroop = object.getTroop();
					mTroopView.setTroopContent(object.getTroop());
					mAquery.id(R.id.setting_view).visibility(View.VISIBLE); 
					mAquery.id(R.id.setting_view).background(R.drawable.commodity_particular_share).clicked(new OnClickListener() {//分享按钮
						@Override
						public void onClick(View v) {
							// The share title uses the followed count plus 10, e.g. 25 followers
							// gives 35.
							int count = object.getTroop().getFollowedCount();
							count  += 10;
							Intent shareIntent = new Intent(TroopActivity.this,ShareActivity.class);
							shareIntent.putExtra("title", count + "个关注" + object.getTroop().getName() + "的时尚达人在用星期衣");
							shareIntent.putExtra("content", "每天300明星同款，时尚街拍，潮流搭配，美丽女生必备神器！");
							String url = "http://www.troop-share.example/troop/s/t/" + object.getTroop().getId() +"/s.html";
							shareIntent.putExtra("imageUrl", object.getTroop().getTroopIcon());
							shareIntent.putExtra("targetUrl", url);
							startActivity(shareIntent);
						}
					});
				}
			}
		}, new TroopRequest(type,0));
	}//end req
	
	/**标签间切换*/
	private void toSwitch(int position) {
		// Types 1 and 4 use the three-tab bar, 2 and 5 the two-tab bar; type 3 matches neither
		// branch and nothing happens.
		if (mTroopType == 1 || mTroopType == 4) {
			if (position == 0) {
				mVenusListView.setVisibility(View.VISIBLE);
				mRewardListView.setVisibility(View.GONE);

				// The publish button belongs to the reward tab, so it hides along with the reward
				// list.
				mPublishRewardView.setVisibility(View.GONE);

				mPinVenusLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				mPinVenusView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));

				mPinRewardView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				mPinRewardLine.setBackgroundColor(Color.BLACK);

				// These restyle, by id, the same views as the fields above, so the colors set here
				// are the ones left on screen.
				mAquery.id(R.id.troop_reward_tab_1).getTextView().setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				mAquery.id(R.id.troop_reward_line_1).getTextView().setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.black));

				mAquery.id(R.id.troop_venus_line_1).getTextView().setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.red));
				mAquery.id(R.id.troop_venus_tab_1).getTextView().setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));


			} else if (position == 1) {
				mVenusListView.setVisibility(View.GONE);
				mRewardListView.setVisibility(View.VISIBLE);
				showRewardFooterTxt();
				// With no rewards the publish view stays hidden, and the footer's tap is the way
				// to start a reward.
				if(mRewards.size() == 0 ) {
					mPublishRewardView.setVisibility(View.GONE);
				} else {
					mPublishRewardView.setVisibility(View.VISIBLE);
				}

				mPinVenusLine.setBackgroundColor(Color.BLACK);
				mPinRewardLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));

				mPinVenusView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				mPinRewardView.setTextColor(Color.BLACK);

				mAquery.id(R.id.troop_reward_tab_1).getTextView().setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
				mAquery.id(R.id.troop_reward_line_1).getTextView().setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.red));

				mAquery.id(R.id.troop_venus_line_1).getTextView().setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.black));
				mAquery.id(R.id.troop_venus_tab_1).getTextView().setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));

			} else {
				Intent intent = new Intent(this, StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("tpid", mTpId);
				bundle.putInt("from", 0);
				bundle.putInt("type", mTroopType);
				bundle.putString("title", SolralixFtuanApp.res.getString(R.string.commodity));

				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", SearchCommodityFragment.class);
				startActivity(intent);

				// Only types 1 and 4 reach this branch, so it records either tab_star or
				// tab_style.
				switch (mTroopType) {
				case 1:
					Analytic.onAnalyticEvent("tab_star");
					break;
				case 2:
					Analytic.onAnalyticEvent("tab_brand");
					break;
				case 4:
					Analytic.onAnalyticEvent("tab_style");
					break;
				case 5:
					Analytic.onAnalyticEvent("tab_style");
					break;
				default:
					break;
				}
			}
		}

		else if (mTroopType == 5 || mTroopType == 2) {
			// Position 0 shows pictures; any other position opens the commodity screen, as tab 2
			// does above.
			if (position == 0) {
				mVenusListView.setVisibility(View.VISIBLE);
				mRewardListView.setVisibility(View.GONE);

				mPinVenusLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				mPinCommidityLine.setBackgroundColor(Color.BLACK);
				mPinVenusView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
				mPinCommodityView.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
			} else {
				Intent intent = new Intent(this, StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("tpid", mTpId);
				bundle.putInt("from", 0);
				bundle.putInt("type", mTroopType);
				bundle.putString("title", SolralixFtuanApp.res.getString(R.string.commodity));
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", SearchCommodityFragment.class);
				startActivity(intent);

				switch (mTroopType) {
				case 1:
					Analytic.onAnalyticEvent("tab_star");
					break;
				case 2:
					Analytic.onAnalyticEvent("tab_brand");
					break;
				case 4:
					Analytic.onAnalyticEvent("tab_style");
					break;
				case 5:
					Analytic.onAnalyticEvent("tab_style");
					break;
				default:
					break;
				}
			}
		}
	}//end switch


	/**
	 * Looks at the first visible child; when that child is the header, its top offset decides
	 * whether the header's tab strip is still on screen.
	 */
	public void sliding(AbsListView view) {
		View tabView = view.getChildAt(0);
		View headerTab = null;
		if (mTroopView.mTabView != null) {
			headerTab = mTroopView.mTabView;
		}
		// If the header has both strips, the three-tab one is used.
		if (mTroopView.mThreeTabView != null) {
			headerTab = mTroopView.mThreeTabView;
		}
		if ( headerTab != null && tabView!=null) {

			// Once the header has scrolled fully off, the first child is a list row, so nothing
			// changes and the pinned bar keeps its last state.
			if ( tabView == mHeaderView) {
				// max is the header height minus the strip height, e.g. 600 - 80 = 520; once the
				// header's top is above -520 the strip has reached the top edge and the pinned bar
				// takes over.
				int max = 0 - headerTab.getHeight();
				max += mHeaderView.getHeight();
				if (tabView.getTop() < -max) {
					headerTab.setVisibility(View.INVISIBLE);
					mPinTabView.setVisibility(View.VISIBLE);
				} else {
					headerTab.setVisibility(View.VISIBLE);
					mPinTabView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**社群图片列表*/
	public void requestVenusList(int start,int type) {
		// A call during a pending request is dropped, not queued; the flag is cleared when the
		// reply arrives.
		if(vLoading)
			return;
		vLoading = true;
		// The place endpoint is the fallback for unlisted types.
		String url = Constants.VENUSLIST_FOR_TROOP_PLACE;
		switch (type) {
		case 1:
			url = Constants.VENUSLIST_FOR_TROOP_STAR;
			break;
		case 2:
			url = Constants.VENUSLIST_FOR_TROOP_BRAND;
			break;
		case 3:
			url = Constants.VENUSLIST_FOR_TROOP_PLACE;
			break;
		case 4:
			url = Constants.VENUSLIST_FOR_TROOP_STYLE;
			break;
		case 5:
			url = Constants.VENUSLIST_FOR_STYLEEX;
			break;
		default:
			break;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tpid", String.valueOf(mTpId));            //社群id
		// The offset sent is vStart, which the callback keeps equal to mVenus.size(), the same
		// value the scroll listener passes in.
		params.put("start", String.valueOf(vStart));          //初始位置
		params.put("size", String.valueOf(10));  //当前拉取数量
	
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		
		url = ServerStub.buildURL(params, url);
		// 1000L is AQuery's cache expiry in milliseconds, so a repeat of the same URL within a
		// second can be served from cache.
		mAquery.ajax(url, VenusListRequest.class,1000L,  new AjaxCallback<VenusListRequest>() {

			@Override
			public void callback(String url, VenusListRequest object, AjaxStatus status) {				
				// Hidden on every reply, successful or not, so it only covers the first load.
				mAquery.id(R.id.progress_bar).visibility(View.GONE);
				vLoading = false;
				if(object != null) {
					mVenus.addAll(object.getVenusPictures());
					mVenusAdapter.notifyDataSetChanged();
					// Keeps the next offset in step with what is held, e.g. 10 + 7 = 17.
					vStart = mVenus.size();
					// An empty page ends paging: if pictures are already shown the footer shows
					// end text, and if there are none it shows the empty layout.
					if (object.getVenusPictures().size() == 0) {
						if(mVenus.size() > 0 ) {
							mVenusFooter.setNoMoreDataText("");
						} else {
							mVenusFooter.showEmptyLayout(R.string.no_troop_venus);
						}
					} else {
						mVenusFooter.hideFooter();
					}
				} else {
					// A failed reply sets the same footer states as an empty page and adds an
					// error toast.
					if(mVenus.size() == 0) {
						mVenusFooter.showEmptyLayout(R.string.no_troop_venus);
					} else {
						mVenusFooter.setNoMoreDataText("");
					}
					DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.error,Toast.LENGTH_SHORT);
				}
				
			}
		}, new VenusListRequest());
	}

	/**悬赏列表*/
	private void requestRewardList(int start) {
		if(cLoading)
			return;
		cLoading = true;
		
		// Stays empty for types other than 1 and 4; only those types reach this method.
		String url = "";
		switch (mTroopType) {
		case 1:
			url = Constants.TROOP_STAR_REWARD_LIST;
			break;
		case 4:
			url = Constants.TROOP_STYLE_REWARD_LIST;
			break;
		default:
			break;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tpid", Integer.toString(mTpId));
		// The offset is the argument itself: 0 at first, then mRewards.size() from the scroll
		// listener.
		map.put("start", Integer.toString(start));
		map.put("order", Integer.toString(5));
		map.put("size", Integer.toString(10));
		url = ServerStub.buildURL(map, url);
		
		mAquery.ajax(url, RewardNewsRequest.class, new AjaxCallback<RewardNewsRequest>() {

			@Override
			public void callback(String url, RewardNewsRequest object, AjaxStatus status) {
				
				cLoading = false;
				if (object != null ) {
					mRewards.addAll(object.getRewards());
					dLog.i("mList", mRewards.size() + "");
					mRewardNewsAdapter.notifyDataSetChanged();
					
					// The footer icon is updated only after the detail reply has set mTroop.
					if (mTroop != null) {
						if(mRewards.size() == 0 ) {
							mCommodityFooter.showIconView();
						} else {
							mCommodityFooter.hideIconView();
						}
					}
				} else {
					// On failure the icon and the community text are shown; the text needs mTroop
					// and is skipped without it.
					mCommodityFooter.showIconView();
					showRewardFooterTxt();
					DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.error,Toast.LENGTH_SHORT);
				}
				
			}
		},new RewardNewsRequest());
	}

	/**
	 * Fills the reward footer with HTML text built around the community name, and does nothing
	 * until the detail request has set mTroop.
	 */
	private void showRewardFooterTxt() {
		if (mTroop != null) {
			String htmlSrc = "<html>任何”"+mTroop.getName()+"“的穿搭问题可以找猎人帮你解决，<font color='#e61435'>买么</font></html>";
			mCommodityFooter.showHtmlEmptyLayout(htmlSrc);
		}

	}

	@Override
	public void doubleClick() {
		// Scrolls the picture list even when the reward tab is showing.
		if (mVenusListView != null) {
			mVenusListView.smoothScrollToPosition(0);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 400 is the code used by the publish button's picture chooser.
		if (requestCode == 400){
			if (resultCode == RESULT_OK) {
				// Only the first picked picture is used; an empty list returns without opening
				// anything.
				ArrayList<PictureDetail> pics = (ArrayList<PictureDetail>) data.getSerializableExtra("picture_list");
				PictureDetail pic = null;
				
				if (pics.size() > 0) {
					pic = pics.get(0);
				}
				if (pic == null) {
					return;
				}
				
				// The clip screen gets the picture path, clip mode 7 and the loaded community,
				// which is null if the detail request has not succeeded.
				Intent clipIntent = new Intent(TroopActivity.this,ClipPictureActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("pic_uri", pic.getPath());
				bundle.putInt("clip_mode", 7);
				bundle.putSerializable("troop", mTroop);
				
				clipIntent.putExtra("extras", bundle);
				startActivity(clipIntent);
			} else if (resultCode == RESULT_CANCELED){
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.moidify_cancel, Toast.LENGTH_SHORT);
			}
		}
	}

}
