/*
 * Shows one user's profile page: a header with avatar, nickname, place and counts, above three
 * switchable lists for the user's special columns, praised pictures and followed troops. onCreate
 * reads the target id from the intent, builds the views and calls initHeadView. When the profile
 * request succeeds, it fills the header and fires the first page of all three list requests. After
 * that, the clickTab field decides which list is shown, which one the shared scroll listener
 * pages, and which one receives item clicks. The same page serves the signed-in user and other
 * users, switching endpoints, labels and buttons by comparing the target id with the signed-in
 * user's id.
 */
package com.solralix.venus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitReuest;
import com.solralix.request.SpecialColumnRequest;
import com.solralix.request.TroopRequest;
import com.solralix.request.UserInfoJsonRequest;
import com.solralix.request.VenusListRequest;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.adapter.TroopListAdapter;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.entity.SpecialInfo;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.entity.UserInfo;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.mine.MineRewardFragment;
import com.solralix.venus.fragment.mine.UserBasicInfoFragment;
import com.solralix.venus.fragment.mine.adapter.SpecialColumnAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.DoubleClickListener;
import com.solralix.venus.view.LoadMoreView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RestUserActivity extends HideTipActivity implements DoubleClickListener.DoubleClickInterface{
	
	/**
	 * Key under which the target user's id arrives in the launching intent; the same string is
	 * reused as the query parameter name for that id.
	 */
	public static final String GUID = "guid";
	/**
	 * Request types for requestToServer, which checks them in this order: gold draw first, then
	 * praise toggle.
	 */
	public static final int REQUEST_GET_GOLD = 1;
	public static final int REQUEST_PRAISE = 2;
	/**
	 * Request code for the basic-info screen opened from the avatar; onActivityResult reacts only
	 * to this code.
	 */
	public static final int BANND_STATUS = 3;
	/**
	 * Backing lists of the three adapters. Items are only ever appended, and each list's size is
	 * sent as the next page's start offset.
	 */
	private ArrayList<Troop> mTroops = new ArrayList<Troop>();
	private ArrayList<VenusPicture> venusPictures = new ArrayList<VenusPicture>();
	private ArrayList<SpecialInfo> specialInfos = new ArrayList<SpecialInfo>();
	
	private AQuery aQuery;
	private ListView mListView;
	private ListView mFollowList;
	private LoadMoreView mFootView;
	private View headView;
	private ImageView mHeadFace;
	private TextView mNick;
	private TextView mFashion;
	private TextView mPlace;
	private TextView mPraiseCount;
	private TextView mGetGoin;
	private View mEmptyRecordView;
	private View mRestTab;
	private View mRestHeadUserTab;
	private TextView mPraise;
	private TextView mFollow;
	private TextView tabPraise;
	private TextView tabFollow;
	private LinearLayout mPrivateLetterLayout;
	private TextView mReward;
	private LinearLayout mPraiseOther;
	private ImageView isPraise;
	private TextView mSpecialColumnTxt;
	private TextView tabSpecialColumn;
	private TextView mSpecialColumnLine;
	private TextView tabSpecialColumnLine;
	private ListView mSpecialColumnList;
	private ImageView mSpecialColumnStatus;
	private ImageView mSpecialColumnImg;
	private TextView mSpecialColumnSynopsis;
	private TextView mspecialColumnSynopsisLine;
	private TextView tabReward;
	private SpecialColumnAdapter specialColumnAdapter;
	
	private ProgressDialog pdDialog;
	private VenusPictureAdapter venusPictureAdapter;
	private TroopListAdapter troopListAdapter;
	/**
	 * Starts as an empty placeholder and is replaced with the server's profile after a successful
	 * header load. Until then, its counts are whatever an empty UserInfo returns, and the scroll
	 * listener compares list sizes against those counts.
	 */
	private UserInfo toUser = new UserInfo();
	
	private int clickTab = 1; // 1: special column, 2: praised, 3: followed

	private String guid;
	/**
	 * Set just before a scroll-triggered page request and cleared at the top of every list
	 * callback, so only one scroll-driven load runs at a time.
	 */
	private boolean mLoadingMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature must be requested before setContentView, or the platform throws; the
		// order of these calls matters.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.rest_user_activity);
		aQuery = new AQuery(this);
		// guid must be present and numeric: initView calls guid.equals and Integer.parseInt(guid),
		// so a missing extra or a non-numeric id throws during onCreate.
		guid = getIntent().getStringExtra(GUID);
		initView();
		// clickView must run after initView, because it attaches listeners to views that initView
		// looks up.
		clickView();
	}
	
	public void initView(){
		 
		// Double taps on the title bar go through the gesture detector to doubleClick, which
		// scrolls all three lists back to the top.
		DoubleClickListener dClick = new DoubleClickListener();
		dClick.setDoubleClickInterface(this);
		final GestureDetector mGesture=new GestureDetector(this, dClick);
	 	aQuery. id(R.id.title_layout).getView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGesture.onTouchEvent(event);
			}
		});
	 	
	 	tipView = aQuery.id(R.id.hide_tip_view).getTextView();
		
		// One empty-state view is shared by all three lists. Each loader rewrites its title and
		// explanation and toggles its visibility, so the last callback that finds an empty list
		// decides the text.
		mEmptyRecordView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.record_view, null);
		AQuery query = new AQuery(mEmptyRecordView);
		ImageView img = (ImageView) mEmptyRecordView.findViewById(R.id.record_view_img);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
		// The empty-state picture gets a 45dp top margin. At density 2.0 that is 90px.
		params.topMargin = Utils.dip2px(SolralixFtuanApp.app, 45);
		// Both the page title and the default empty-state text depend on whether the profile shown
		// is the signed-in user's own.
		if(guid.equals(SolralixFtuanApp.user.getId())){
			aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.mine_pager));
			query.id(R.id.record_explain).text(SolralixFtuanApp.res.getString(R.string.special_column_empty_mine));
		}else {
			aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.others_pager));
			query.id(R.id.record_explain).text(SolralixFtuanApp.res.getString(R.string.special_column_empty_others));
		}
		aQuery.id(R.id.back_image).visible().clicked(clickListener);
		// The floating tab strip in the activity layout has the same child ids as the strip inside
		// the header, so a click on either copy hits the same case in clickListener.
		mRestTab = aQuery.id(R.id.rest_user).getView();
		mFootView = new LoadMoreView(SolralixFtuanApp.app);
		mFootView.setVisibility(View.GONE);
		mListView = aQuery.id(R.id.rest_user_list).getListView();
		mFollowList = aQuery.id(R.id.rest_user_follow).getListView();
		mSpecialColumnList = aQuery.id(R.id.rest_user_special_column).getListView();
		headView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.rest_user_headview, null);
		mHeadFace = (ImageView) headView.findViewById(R.id.headface);
		// The avatar is a square one sixth of the screen width; a 1080px-wide screen gives 180 by
		// 180.
		int headFaceWidth = SolralixFtuanApp.screenwidth / 6;
		mHeadFace.getLayoutParams().width = headFaceWidth;
		mHeadFace.getLayoutParams().height = headFaceWidth;
		mNick = (TextView) headView.findViewById(R.id.nick);
		mFashion = (TextView) headView.findViewById(R.id.fashion_name);
		mPlace = (TextView) headView.findViewById(R.id.user_place);
		mPraiseCount = (TextView) headView.findViewById(R.id.praised_count);
		mGetGoin = (TextView) headView.findViewById(R.id.get_coin);
		mRestHeadUserTab = headView.findViewById(R.id.rest_user);
		mSpecialColumnImg=(ImageView) headView.findViewById(R.id.swpecial_column_img);
		mSpecialColumnStatus=(ImageView) headView.findViewById(R.id.special_column_status);
		mSpecialColumnSynopsis=(TextView) headView.findViewById(R.id.user_synopsis);
		mspecialColumnSynopsisLine=(TextView) headView.findViewById(R.id.user_synopsis_line);
		mPraise = (TextView) mRestHeadUserTab.findViewById(R.id.praise);
		mFollow = (TextView) mRestHeadUserTab.findViewById(R.id.follow);
		mReward=(TextView) mRestHeadUserTab.findViewById(R.id.reward);
		mSpecialColumnTxt=(TextView) mRestHeadUserTab.findViewById(R.id.special_column);
		mSpecialColumnLine=(TextView) mRestHeadUserTab.findViewById(R.id.special_column_line);
		tabPraise = (TextView) mRestTab.findViewById(R.id.praise);
		tabFollow = (TextView) mRestTab.findViewById(R.id.follow);
		tabSpecialColumn=(TextView) mRestTab.findViewById(R.id.special_column);
		tabSpecialColumnLine=(TextView) mRestTab.findViewById(R.id.special_column_line);
		tabReward=(TextView) mRestTab.findViewById(R.id.reward);
		isPraise = (ImageView) headView.findViewById(R.id.isPraise);
		mPraiseOther = (LinearLayout) headView.findViewById(R.id.praise_other);
		mPrivateLetterLayout=(LinearLayout) headView.findViewById(R.id.private_letter_layout);
		// The special-column adapter gets the target id as an int, which is why guid must parse as
		// an integer.
		venusPictureAdapter = new VenusPictureAdapter(venusPictures, RestUserActivity.this,false);
		troopListAdapter = new TroopListAdapter(mTroops);
		specialColumnAdapter = new SpecialColumnAdapter(specialInfos, 1, this);
		specialColumnAdapter.setGuid(Integer.parseInt(guid));
		// Each list gets the same two headers and one shared footer. Header count matters later,
		// because click positions are offset by getHeaderViewsCount().
		mSpecialColumnList.addHeaderView(headView);
		mSpecialColumnList.addHeaderView(mEmptyRecordView);
		mListView.addHeaderView(headView);
		mListView.addHeaderView(mEmptyRecordView);
		mFollowList.addHeaderView(headView);
		mFollowList.addHeaderView(mEmptyRecordView);
		mListView.addFooterView(mFootView);
		mListView.setOnScrollListener(scrollListener);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mSpecialColumnList.addFooterView(mFootView);
		mSpecialColumnList.setOnScrollListener(scrollListener);
		mSpecialColumnList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mFollowList.addFooterView(mFootView);
		mFollowList.setOnScrollListener(scrollListener);
		mFollowList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.setAdapter(venusPictureAdapter);
		mFollowList.setAdapter(troopListAdapter);
		mSpecialColumnList.setAdapter(specialColumnAdapter);
		mFollowList.setOnItemClickListener(itemClickListener);
		mEmptyRecordView.setVisibility(View.GONE);
		// The progress dialog stays up until a list callback, or a failing profile callback,
		// dismisses it.
		pdDialog = new ProgressDialog(this);
		pdDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
		pdDialog.show();
		initHeadView();
	}

	//上拉刷新判断
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The adapter here wraps headers and footer, so count minus one is the footer row. The
			// load check only runs when the user has scrolled to the very end.
			int lastVisible = view.getLastVisiblePosition();
			if (lastVisible == view.getAdapter().getCount() - 1) {
				// A tab whose list size equals the server's total is fully loaded. A total of zero
				// hides the footer, and a positive total shows "no more". Example: praisedCount 25
				// with 25 pictures held shows "no more" instead of requesting start=25.
				if(clickTab==1&&specialInfos.size()==toUser.getVenusTopicCount()) {
					if (toUser.getVenusTopicCount() == 0) {
						mFootView.setVisibility(View.GONE);
					} else {
						mFootView.setLoadText(SolralixFtuanApp.res
								.getString(R.string.no_more));
						mFootView.hideProgressBar();
					}
				}else if (clickTab == 2&& venusPictures.size() == toUser.getPraisedCount()) {
					if (toUser.getPraisedCount() == 0) {
						mFootView.setVisibility(View.GONE);
					} else {
						mFootView.setLoadText(SolralixFtuanApp.res
								.getString(R.string.no_more));
						mFootView.hideProgressBar();
					}
				} else if (clickTab == 3 && mTroops.size() == toUser.getFollowCount()) {
					if (toUser.getFollowCount() == 0) {
						mFootView.setVisibility(View.GONE);
					} else {
						mFootView.setLoadText(SolralixFtuanApp.res
								.getString(R.string.no_more));
						mFootView.hideProgressBar();
					}
				} else if (!mLoadingMore) {
					if (NetUtil.getInstance(RestUserActivity.this)
							.checkNetwork()) {
						mFootView.setVisibility(View.VISIBLE);
						mFootView.setLoadText(SolralixFtuanApp.res
								.getString(R.string.load_more));
						mFootView.showProgressBar();
						mLoadingMore = true;
						if(clickTab==1){
							// -1 is passed straight through as the third ajax argument, the same
							// value initHeadView uses for its first loads.
							initSpecialColum(-1);
						}else if (clickTab == 2) {
							initMyPraise(-1);
						} else if (clickTab == 3) {
							initFollowData(-1);
						}
					} else {
						DialogMag
								.showThemeToast(SolralixFtuanApp.app,
										R.string.no_networking,
										0);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Shows the floating tab strip once the header's bottom edge has scrolled above the
			// height of its embedded strip, so the tabs stay reachable while the header is off
			// screen.
			if (headView.getBottom() < mRestHeadUserTab.getHeight()) {
				mRestTab.setVisibility(View.VISIBLE);
			} else {
				mRestTab.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Builds and sends the profile request. The own profile uses the mine endpoint without the
	 * guid; another user's profile sends the guid, shows the message and praise buttons, and hides
	 * the coin button.
	 */
	private void initHeadView(){
		HashMap<String, String> params = new HashMap<String, String>();
		String url = null;
		if(guid.equals(SolralixFtuanApp.user.getId())){
			mPrivateLetterLayout.setVisibility(View.GONE);
			mPraiseOther.setVisibility(View.GONE);
			mGetGoin.setVisibility(View.VISIBLE);
            // When the signed-in user has already received coins, the button is restyled to its
            // gray "already got" state up front. requestToServer uses the same styling after a
            // successful draw.
            if (SolralixFtuanApp.user.isReceive()) {
                mGetGoin.setText(SolralixFtuanApp.res.getString(R.string.already_get_coin));
                mGetGoin.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_light_gray_bg));
                mGetGoin.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_dark_gray_common));
                
                mGetGoin.setPadding(dip(9), dip(7), dip(9), dip(7));
            }
			url = Constants.MINE_INFO;
		}else {
			mPrivateLetterLayout.setVisibility(View.VISIBLE);
			mPraiseOther.setVisibility(View.VISIBLE);
			mGetGoin.setVisibility(View.GONE);
			url = Constants.OTHER_USER_INFO;
			params.put(GUID, guid);
		}
		// uid and token of the signed-in user go with every profile request, whichever endpoint is
		// chosen.
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());

		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, UserInfoJsonRequest.class, -1, new AjaxCallback<UserInfoJsonRequest>(){

			@Override
			public void callback(String url, UserInfoJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// Only status 200 continues to the header and the three list loads. Any other
				// status just closes the progress dialog, and a null result also shows a network
				// toast.
				if (object != null){
					if (object.getStatus() == 200) {
						updateToHeadView(object.getUserInfo());
						// All three lists start loading here, whichever tab is selected, so
						// switching tabs later shows data that is already fetched.
						initSpecialColum(-1);
						initMyPraise(-1);
						initFollowData(-1);
                        Picasso.with(SolralixFtuanApp.app).load(object.getUserInfo().getHeadFace())
                                .transform(SolralixFtuanApp.mCircleTransformation)
                                .placeholder(R.drawable.defult_gray_icon_oval).into(mHeadFace);

						// toUser is replaced only after the header is filled from the same object.
						// Later code reads counts, praise state and id from it.
						toUser=object.getUserInfo();
					}else if(pdDialog !=null&&pdDialog.isShowing()){
						pdDialog.dismiss();
					}
				}else {
					if(pdDialog !=null&&pdDialog.isShowing()){
						pdDialog.dismiss();
					}
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.network_disable, 0);
				}
			}
			
		}, new UserInfoJsonRequest());
	}
	
	/**
	 * Fills the header from the profile and picks the starting tab: rcode 1111 keeps the
	 * special-column tab (clickTab stays 1), any other rcode hides that tab and selects the
	 * praised tab. The label texts append counts in parentheses, for example "(12)".
	 */
	private void updateToHeadView(UserInfoEntity userInfo){
		// The nickname gets a "[id=...]" prefix only when the signed-in user has rcode 1999 and
		// the local database reports admin right 1 for them.
		if (SolralixFtuanApp.user.getRcode()==1999){
			if (DBCheckIDManager.getInstance().getAdminRight(SolralixFtuanApp.user.getId())==1){
				mNick.setText("[id=" + userInfo.getId() + "]"+userInfo.getNickName());
			}else {
				mNick.setText(userInfo.getNickName());
			}
		}else {
			mNick.setText(userInfo.getNickName());
		}
		// The special-column icon shows for rcode 1999 or 1111, but the special-column list and
		// tabs only for 1111.
		if (userInfo.getRcode() == 1999||userInfo.getRcode()==1111) {
			mSpecialColumnImg.setVisibility(View.VISIBLE);
		}else {
			mSpecialColumnImg.setVisibility(View.GONE);
		}
		if(userInfo.getRcode()==1111){
			mSpecialColumnStatus.setVisibility(View.VISIBLE);
			mFashion.setVisibility(View.GONE);
			mSpecialColumnLine.setVisibility(View.VISIBLE);
			mSpecialColumnList.setVisibility(View.VISIBLE);
			mSpecialColumnTxt.setVisibility(View.VISIBLE);
			// The tab label shows the topic count, the same count the scroll listener uses to
			// decide whether more pages exist.
			mSpecialColumnTxt.setText(SolralixFtuanApp.res.getString(R.string.swpecial_column) + "(" + String.valueOf(userInfo.getVenusTopicCount()) + ")");
			mSpecialColumnTxt.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			tabSpecialColumn.setVisibility(View.VISIBLE);
			tabSpecialColumn.setText(SolralixFtuanApp.app.getString(R.string.swpecial_column) + "(" + String.valueOf(userInfo.getVenusTopicCount()) + ")");
			tabSpecialColumn.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			tabSpecialColumnLine.setVisibility(View.VISIBLE);
			mSpecialColumnSynopsis.setVisibility(View.VISIBLE);
			mspecialColumnSynopsisLine.setVisibility(View.VISIBLE);
			mSpecialColumnSynopsis.setText(userInfo.getAuthInfo());
		}else{
			mSpecialColumnStatus.setVisibility(View.GONE);
			mFashion.setVisibility(View.VISIBLE);
			mSpecialColumnLine.setVisibility(View.GONE);
			mSpecialColumnList.setVisibility(View.GONE);
			mSpecialColumnTxt.setVisibility(View.GONE);
			tabSpecialColumn.setVisibility(View.GONE);
			tabSpecialColumnLine.setVisibility(View.GONE);
			mSpecialColumnList.setVisibility(View.GONE);
			mSpecialColumnSynopsis.setVisibility(View.GONE);
			mspecialColumnSynopsisLine.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			//设置praise为按钮
			mPraise.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			tabPraise.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			// Switching clickTab to 2 here makes the scroll listener and tab logic treat the
			// praised list as current without a click.
			clickTab=2;
			if (userInfo.getFashionType() != null) {
				// Levels of 7 and above share the level-7 badge. For example, level 9 looks up
				// levelsMap.get(7).
				if (userInfo.getLevel()>=7){
					mFashion.setBackgroundResource(InitReuest.levelsMap.get(7));
				}else {
					mFashion.setBackgroundResource(InitReuest.levelsMap.get(userInfo.getLevel()));
				}
			}
			mEmptyRecordView.setVisibility(View.VISIBLE);
			TextView recordTitle = (TextView) mEmptyRecordView.findViewById(R.id.recode_title);
			TextView recordExplan = (TextView) mEmptyRecordView.findViewById(R.id.record_explain);
			recordTitle.setText(SolralixFtuanApp.res.getString(R.string.no_message_short));
			recordExplan.setText(SolralixFtuanApp.res.getString(R.string.parised_record_empty));
			mFootView.setVisibility(View.GONE);
		}
		// A null place falls back to the "cannot locate" string.
		if (userInfo.getUserPlace() != null) {
			mPlace.setText(userInfo.getUserPlace());
		} else {
			mPlace.setText(SolralixFtuanApp.res.getString(R.string.connot_location));
		}
		mPraiseCount.setText(String.valueOf(userInfo.getMypraiseCount()));
		if(userInfo.isPraise()){
			isPraise.setImageResource(R.drawable.up);
		}else{
			isPraise.setImageResource(R.drawable.un_up);
		}
		// Labels read "my" wording on the own profile and third-person wording otherwise. Each
		// label is set on both the header strip and the floating strip so the two copies match.
		if(guid.equals(SolralixFtuanApp.user.getId())){
			mPraise.setText(SolralixFtuanApp.res.getString(R.string.myparised) + "(" + userInfo.getPraisedCount() + ")");
			tabPraise.setText(SolralixFtuanApp.res.getString(R.string.myparised) + "(" + userInfo.getPraisedCount() + ")");
		}else{
			mPraise.setText(SolralixFtuanApp.res.getString(R.string.parised_rest) + "(" + userInfo.getPraisedCount() + ")");
			tabPraise.setText(SolralixFtuanApp.res.getString(R.string.parised_rest) + "(" + userInfo.getPraisedCount() + ")");
		}
		if(guid.equals(SolralixFtuanApp.user.getId())){
			mFollow.setText(SolralixFtuanApp.res.getString(R.string.myfollowed)+ "(" + userInfo.getFollowCount() + ")");
			tabFollow.setText(SolralixFtuanApp.res.getString(R.string.myfollowed)+ "(" + userInfo.getFollowCount() + ")");
		}else{
			mFollow.setText(SolralixFtuanApp.res.getString(R.string.followed_rest)+ "(" + userInfo.getFollowCount() + ")");
			tabFollow.setText(SolralixFtuanApp.res.getString(R.string.followed_rest)+ "(" + userInfo.getFollowCount() + ")");
		}
	}
	
	/**
	 * Header and floating-strip copies of each tab go to the same clickListener, which dispatches
	 * on view id. Because the copies share ids, one case handles both.
	 */
	public void clickView(){
		mPrivateLetterLayout.setOnClickListener(clickListener);
		mPraise.setOnClickListener(clickListener);
		mFollow.setOnClickListener(clickListener);
		mGetGoin.setOnClickListener(clickListener);
		mPraiseOther.setOnClickListener(clickListener);
		tabFollow.setOnClickListener(clickListener);
		tabPraise.setOnClickListener(clickListener);
		tabSpecialColumn.setOnClickListener(clickListener);
		mSpecialColumnTxt.setOnClickListener(clickListener);
		mHeadFace.setOnClickListener(clickListener);
		mReward.setOnClickListener(clickListener);
		tabReward.setOnClickListener(clickListener);
	}
	
	/**
	 * Loads the next page of followed troops, 10 per page, starting at the current list size.
	 * Example: with 20 troops held, start=20. The own profile sends uid and token; another user's
	 * profile sends the guid instead.
	 */
	private void initFollowData(int requestValue) {
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		if(guid.equals(SolralixFtuanApp.user.getId())){
			url = Constants.MY_FOLLOW_TROOP;
			params.put("uid", guid);
			params.put("token", SolralixFtuanApp.user.getToken());
		}else{
			url = Constants.FOLLOW_TROOP_OTHER;
			params.put(GUID, guid);
		}

		params.put("start", String.valueOf(mTroops.size()));
		params.put("size", String.valueOf(10));

		url = ServerStub.buildURL(params, url);
		
		aQuery.ajax(url, TroopRequest.class, requestValue, new AjaxCallback<TroopRequest>(){

			@Override
			public void callback(String url, TroopRequest request,
					AjaxStatus status) {
				super.callback(url, request, status);
				// The pending flag is cleared and the dialog closed before the null check, so a
				// failed request still frees the scroll listener.
				mLoadingMore = false;
				if(pdDialog !=null&&pdDialog.isShowing()){
					pdDialog.dismiss();
				}
				if(request != null){
					if(request.getSimpleTroop().size() > 0){
						 mTroops.addAll(request.getSimpleTroop());
						if(troopListAdapter != null){
							troopListAdapter.notifyDataSetChanged();
						}

					}
					// With at least one troop, the empty-state header is taken off this list. With
					// none, it is shown with the "followed" empty text and the footer is hidden.
					if(mTroops.size() > 0){
						mFollowList.removeHeaderView(mEmptyRecordView);
						}
					else {
						mEmptyRecordView.setVisibility(View.VISIBLE);
						TextView recordTitle = (TextView) mEmptyRecordView.findViewById(R.id.recode_title);
						TextView recordExplan = (TextView) mEmptyRecordView.findViewById(R.id.record_explain);
						recordTitle.setText(SolralixFtuanApp.res.getString(R.string.no_message_short));
						recordExplan.setText(SolralixFtuanApp.res.getString(R.string.followed_record_empty));
						mFootView.setVisibility(View.GONE);
					}
				}			
			}
			
		}, new TroopRequest(3));
	}
	
	/**
	 * Same paging pattern as initFollowData, for praised pictures: start is the current size and
	 * the page size is 10.
	 */
	private void initMyPraise(int requestValue) {
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		if(guid.equals(SolralixFtuanApp.user.getId())){
			url = Constants.MY_PARISE_VENUSE;
			params.put("uid", guid);
			params.put("token", SolralixFtuanApp.user.getToken());
		}else {
			url = Constants.PRAISE_VENUSE_OTHER;
			params.put(GUID, guid);
		}

		params.put("start", String.valueOf(venusPictures.size()));
		params.put("size", String.valueOf(10));

		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, VenusListRequest.class, requestValue, new AjaxCallback<VenusListRequest>() {

			@Override
			public void callback(String url, VenusListRequest venusList,
					AjaxStatus status) {
				super.callback(url, venusList, status);
				mLoadingMore = false;
				if(pdDialog !=null&&pdDialog.isShowing()){
					pdDialog.dismiss();
				}
				// A null result leaves the list and empty state untouched, apart from the flag and
				// dialog reset above.
				if(venusList !=null ){
					if(venusList.getVenusPictures().size() > 0){
						 venusPictures.addAll(venusList.getVenusPictures());
						if(venusPictureAdapter != null){
							venusPictureAdapter.notifyDataSetChanged();
						}
					}
					if(venusPictures.size() > 0 ){
						mListView.removeHeaderView(mEmptyRecordView);
					}else{
						mEmptyRecordView.setVisibility(View.VISIBLE);
						TextView recordTitle = (TextView) mEmptyRecordView.findViewById(R.id.recode_title);
						TextView recordExplan = (TextView) mEmptyRecordView.findViewById(R.id.record_explain);
						recordTitle.setText(SolralixFtuanApp.res.getString(R.string.no_message_short));
						recordExplan.setText(SolralixFtuanApp.res.getString(R.string.parised_record_empty));
						mFootView.setVisibility(View.GONE);
					}
				}
			}
			
		}, new VenusListRequest());
	}
	
	/**
	 * Special columns page by 20, with vmidsize 4 sent alongside. This endpoint always sends the
	 * guid and no token. The if/else makes start the current size, so an empty list starts at 0.
	 */
	private void initSpecialColum(int requestValue){
		String url = Constants.SPECIAL_COLUMN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("size", String.valueOf(20));
		params.put("vmidsize", String.valueOf(4));
		params.put(GUID, guid);
		if(specialInfos.size()>0){
			params.put("start", String.valueOf(specialInfos.size()));
		}else{
			params.put("start",String.valueOf(0));
		}
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, SpecialColumnRequest.class, requestValue, new AjaxCallback<SpecialColumnRequest>(){

			@Override
			public void callback(String url, SpecialColumnRequest specialColumnRequest,
					AjaxStatus status) {
				super.callback(url, specialColumnRequest, status);
				mLoadingMore = false;
				if(pdDialog !=null&&pdDialog.isShowing()){
					pdDialog.dismiss();
				}
				// New items are appended only for a non-null result with status 200. The
				// empty-state check below runs even when the request failed.
				if(specialColumnRequest != null && specialColumnRequest.getStatus()==200){
					if(specialColumnRequest.getSpecialInfos().size() > 0){
						specialInfos.addAll(specialColumnRequest.getSpecialInfos());
						if(specialColumnAdapter != null)
							specialColumnAdapter.notifyDataSetChanged();
						}
					}
				if(specialInfos.size() > 0){
					mSpecialColumnList.removeHeaderView(mEmptyRecordView);
					}
				else {
					mEmptyRecordView.setVisibility(View.VISIBLE);
					TextView recordTitle = (TextView) mEmptyRecordView.findViewById(R.id.recode_title);
					TextView recordExplan = (TextView) mEmptyRecordView.findViewById(R.id.record_explain);
					recordTitle.setText(SolralixFtuanApp.res.getString(R.string.no_message_short));
					// Reads toUser's id, so it relies on toUser already holding the loaded profile
					// when this callback runs.
					if(toUser.getId().equals(SolralixFtuanApp.user.getId())){
						recordExplan.setText(SolralixFtuanApp.res.getString(R.string.special_column_empty_mine));
					}else{
						recordExplan.setText(SolralixFtuanApp.res.getString(R.string.special_column_empty_others));
					}
					mFootView.setVisibility(View.GONE);
				}
			}		
		},new SpecialColumnRequest());
	}
	
	private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Item clicks act only on the follow tab. The bounds check drops header rows and
			// anything past the last troop, such as the footer.
			if (clickTab==3) {
				if (position >= mFollowList.getHeaderViewsCount() && position - mFollowList.getHeaderViewsCount() < mTroops.size()){
					followClick(position);
				}
			}
		}
	};
	
	private View.OnClickListener clickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the basic-info screen for result. onActivityResult copies the returned status
			// back into toUser.
			case R.id.headface:
				Intent intent = new Intent(RestUserActivity.this,StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", toUser.getId());
				bundle.putSerializable("restuser", toUser);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", UserBasicInfoFragment.class);
				startActivityForResult(intent, BANND_STATUS);
				break;
			// Opening a chat first goes through LoginHelper.login. The chat intent carries toUser,
			// plus the stored "top" value of the existing conversation when the local database has
			// one.
			case R.id.private_letter_layout:
				LoginHelper.login(RestUserActivity.this, new LoginCallback() {
					
					@Override
					public void loginCallback() {
						Intent intent = new Intent(RestUserActivity.this, ChatActivity.class);
						SimpleUser simpleUser=new SimpleUser();
						simpleUser.setId(toUser.getId());
						simpleUser.setToken(toUser.getToken());
						simpleUser.setNickName(toUser.getNickName());
						simpleUser.setHeadFace(toUser.getHeadFace());
						intent.putExtra("user",toUser);
						DBMessage msg = DBMessageManager.getInstance().getMainMessage(SolralixFtuanApp.user.getId(), toUser.getId());
						if(msg != null){
							int top = msg.getTop();
							intent.putExtra("top", top);
						}
						startActivity(intent);						
					}
				});
				break;
			case R.id.praise_other:
				LoginHelper.login(RestUserActivity.this, new LoginCallback() {
					
					@Override
					public void loginCallback() {
						requestToServer(REQUEST_PRAISE);	
					}
				});
				break;
			case R.id.get_coin:
				LoginHelper.login(RestUserActivity.this, new LoginCallback() {
					
					@Override
					public void loginCallback() {
						requestToServer(REQUEST_GET_GOLD);	
					}
				});
				break;
			// Each tab case first hides the previously selected list and grays its labels, then
			// shows its own list, marks it red and requests a page. Since start equals the current
			// list size, a tab click fetches the page after the items already held.
			case R.id.special_column:
				switch (clickTab) {
				case 2:
					mListView.setVisibility(View.GONE);
					mPraise.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					tabPraise.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					break;
				case 3:
					mFollowList.setVisibility(View.GONE);
					mFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					tabFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					break;
				default:
					break;
				}
				clickTab=1;
				mSpecialColumnList.setVisibility(View.VISIBLE);
				mSpecialColumnTxt.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				tabSpecialColumn.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				// The tab clicks pass 1000 as the third ajax argument, while first loads pass -1
				// and onResume passes 0.
				initSpecialColum(1000);
				break;
			case R.id.praise:
				switch (clickTab) {
				case 1:
					mSpecialColumnList.setVisibility(View.GONE);
					mSpecialColumnTxt.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					tabSpecialColumn.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					break;
				case 3:
					mFollowList.setVisibility(View.GONE);
					mFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					tabFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					break;
				default:
					break;
				}
				clickTab=2;
				mListView.setVisibility(View.VISIBLE);
				mPraise.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				tabPraise.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				initMyPraise(1000);
				break;
			case R.id.follow:
				switch (clickTab) {
				case 1:
					mSpecialColumnList.setVisibility(View.GONE);
					mSpecialColumnTxt.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					tabSpecialColumn.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					break;
				case 2:
					mListView.setVisibility(View.GONE);
					mPraise.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					tabPraise.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_black_font));
					break;
				default:
					break;
				}
				clickTab=3;
				mFollowList.setVisibility(View.VISIBLE);
				mFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				tabFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				initFollowData(1000);
				break;
			case R.id.reward:
				Intent intentReward = new Intent(RestUserActivity.this, StubActivity.class);
				Bundle bundleReward = new Bundle();
				bundleReward.putString(MineRewardFragment.UID, toUser.getId());
				intentReward.putExtra("bundle", bundleReward);
				intentReward.putExtra("fragment", MineRewardFragment.class);
				startActivity(intentReward);
				break;
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On resume, a network check runs. Only when there is no network does it close the dialog,
	 * show a toast, and call the current tab's loader with 0.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		if (!NetUtil.getInstance(RestUserActivity.this).checkNetwork()) {
			if(pdDialog!=null&&pdDialog.isShowing()){
				pdDialog.dismiss();
			}
			DialogMag.showThemeToast(SolralixFtuanApp.app,
					R.string.network_disable,
					0);
			if(clickTab==1){
				initSpecialColum(0);
			}else if (clickTab==2) {
				initMyPraise(0);
			}else if (clickTab==3) {
				initFollowData(0);
			}
		}
	}

	/**
	 * Converts a list position to a troop index by subtracting the header count. Class types 1 to
	 * 5 open the troop screen with a matching title and type; types 4 and 5 share the style title,
	 * and any other type opens nothing.
	 */
	public void followClick(int position) {
		
		Intent intent = new Intent();
		intent.setClass(this, TroopActivity.class);
		if (mTroops.size() > 0) {
			// Example: with two headers, position 3 selects mTroops.get(1).
			switch (mTroops.get(position-mFollowList.getHeaderViewsCount()).getClassType()) {
			case 1:
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
				intent.putExtra("type", 1);
				intent.putExtra("tpid", mTroops.get(position-mFollowList.getHeaderViewsCount()).getId());
				startActivity(intent);
				break;
			case 2:
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
				intent.putExtra("type", 2);
				intent.putExtra("tpid", mTroops.get(position-mFollowList.getHeaderViewsCount()).getId());
				startActivity(intent);
				break;
			case 3:
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
				intent.putExtra("type", 3);
				intent.putExtra("tpid", mTroops.get(position-mFollowList.getHeaderViewsCount()).getId());
				startActivity(intent);
				break;
			case 4:
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
				intent.putExtra("type", 4);
				intent.putExtra("tpid", mTroops.get(position-mFollowList.getHeaderViewsCount()).getId());
				startActivity(intent);
				break;
			case 5:
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
				intent.putExtra("type", 5);
				intent.putExtra("tpid", mTroops.get(position-mFollowList.getHeaderViewsCount()).getId());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	// 1: get gold; 2: praise
	public void requestToServer(final int requestType){
		// Sends one of two actions for the signed-in user. A gold draw hits the draw endpoint. A
		// praise toggle sends type "67" with the target id as tid, and picks the cancel endpoint
		// or the praise endpoint by toUser's current praise flag.
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		if(requestType == REQUEST_GET_GOLD){
			url = Constants.DRAW_GOLD;
			params.put("uid", SolralixFtuanApp.user.getId());
			params.put("token", SolralixFtuanApp.user.getToken());			
		}else if(requestType == REQUEST_PRAISE){
			
            // The analytics event is recorded before the request, so it counts taps rather than
            // successful praises.
            Analytic.onAnalyticEvent("like_page");
			if(toUser.isPraise()){
				url = Constants.CANCLE_PRAISE;
				params.put("type", "67");
				params.put("tid", guid);
				params.put("uid", SolralixFtuanApp.user.getId());
				params.put("token", SolralixFtuanApp.user.getToken());
			}else {
				url = Constants.PRAISE_OTHER;
				params.put("type", "67");
				params.put("tid", guid);
				params.put("uid", SolralixFtuanApp.user.getId());
				params.put("token", SolralixFtuanApp.user.getToken());
			}
		}
		url = ServerStub.buildURL(params, url);
		// The response object only parses the base structure. Status and the "available" JSON
		// object come from that parse.
		BaseJsonRequest baseJsonRequest=new BaseJsonRequest() {
			
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		};
		aQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object != null){
					if(object.getStatus() == 200){
						// A successful draw restyles the button like initHeadView's "already got"
						// state, marks the signed-in user as having received coins, and opens the
						// pop-up screen (pop_type 2) with the "amount" from the response.
						if(requestType == REQUEST_GET_GOLD){
							mGetGoin.setText(SolralixFtuanApp.res.getString(R.string.already_get_coin));
							mGetGoin.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_light_gray_bg));
							mGetGoin.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_dark_gray_common));
							
							mGetGoin.setPadding(dip(9), dip(7), dip(9), dip(7));
							
							int drawCoinCount=object.getAvailableJsonObject().optInt("amount");
							SolralixFtuanApp.user.setReceive(true);
							Intent intent=new Intent(RestUserActivity.this,PoPActivity.class);
							intent.putExtra("pop_type", 2);
							intent.putExtra("drawCoin",drawCoinCount);
							startActivity(intent);
							
						}else if(requestType == REQUEST_PRAISE){
							
							// toUser's flag still holds the state from before the request, so true
							// here means the cancel call just succeeded. The displayed count is
							// then reduced by parsing the current text, for example "15" becomes
							// "14". A successful praise instead takes the new count from the
							// response's "value".
							if(toUser.isPraise()){
								DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.parise_cancle_success, 0);
								mPraiseCount.setText(String.valueOf(Integer.parseInt(mPraiseCount.getText().toString().trim())-1));
								isPraise.setImageResource(R.drawable.un_up);
								toUser.setPraise(false);
							}else {
								DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.parise_success, 0);
								mPraiseCount.setText(String.valueOf(Integer.parseInt(object.getAvailableJsonObject().optString("value"))));
								isPraise.setImageResource(R.drawable.up);
								toUser.setPraise(true);
							}
						}
					}
				}else {
					// A non-null response with a status other than 200 shows nothing. Only a null
					// response shows the failure toast.
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.operate_fail, 0);
				}
			}	
			
		}, baseJsonRequest);
	}

	@Override
	public void doubleClick() {
		
		if (mListView!=null) {
			mListView.smoothScrollToPosition(0);
		}
		if (mFollowList!=null) {
			mFollowList.smoothScrollToPosition(0);
		}
		if (mSpecialColumnList!=null) {			
			mSpecialColumnList.smoothScrollToPosition(0);
		}
	}
	
	/**
	 * Converts dp to pixels with the app's display metrics and truncates to int. At density 2.0,
	 * dip(9) is 18 and dip(7) is 14.
	 */
	public int dip(int value){

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value, SolralixFtuanApp.app.getResources().getDisplayMetrics());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the basic-info screen updates toUser's status. A result
		// missing the "status" extra sets it to 1.
		if (data!=null){
			if (requestCode==BANND_STATUS &&resultCode==RESULT_OK){
				toUser.setStatus(data.getIntExtra("status", 1));
			}
		}
	}
}
