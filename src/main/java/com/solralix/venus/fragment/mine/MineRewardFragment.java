/*
 * Displays one user's rewards in three paged lists (release, follow and answer tabs), each inside
 * its own pull-to-refresh frame, with a load-more footer and a progress dialog. onCreateView
 * builds the views and adapters. onResume fetches the current tab only while all three lists are
 * empty. Tab clicks swap the visible list and fetch when needed. Reaching the footer requests the
 * next page, and a pull restarts from offset zero. getDataFromServer builds the URL and offset
 * from the current tab, and its callback writes into that tab's list. Release rewards are stored
 * as two-per-row groups, while follow and answer rewards are filtered by status first.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.RewardNewsRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.adapter.RewardCombineAdapter;
import com.solralix.venus.adapter.RewardNewsAdapters;
import com.solralix.venus.entity.Reward;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Has a Bundle constructor next to the no-argument one. When the system recreates the fragment
 * through the no-argument constructor, uid comes back only through onCreate reading the saved
 * state.
 */
@SuppressLint("ValidFragment") public class MineRewardFragment extends
		BaseFragment {
	
	private AQuery aQuery;
	
	private ListView mMineReleaseList, mMineFollowList, mMineAnswerList;

	private TextView mMineRelease, mMineFollow, mMineAnswer;
	
	private View line1, line2, line3, emptyView;

	private RewardCombineAdapter releaseAdapter;
	private RewardNewsAdapters followAdapter, answerAdapter;
	
	/**
	 * These counters hold raw rewards received, not rows shown, and they become the next request's
	 * start offset. For follow, 20 rewards with 3 filtered out leave 17 rows but mFollowSize 20,
	 * so the next page starts at 20.
	 */
	private int releaseLength = 0, mFollowSize, mAnswerSize;
	
	/**
	 * Each element is an ArrayList<Reward> of one or two rewards added by groupByReward, so one
	 * element is one list row.
	 */
	private ArrayList<Object> releaseDatas = new ArrayList<Object>();
	private ArrayList<Reward> followDatas = new ArrayList<Reward>(),answerDatas = new ArrayList<Reward>();

	/**
	 * A single instance is added as the footer of all three lists. Its visibility and text are
	 * therefore shared by whichever tab is showing.
	 */
	private LoadMoreView loadMoreView;

	/**
	 * Set only by the scroll listener and cleared at the start of every reply. It stops repeated
	 * scroll events from queuing duplicate next-page requests.
	 */
	private boolean isLoadingMore;

	/**
	 * Holds RELEASE, FOLLOW or ANSWER. It starts at RELEASE to match the underline that
	 * onCreateView shows.
	 */
	private int currentTab = 1;

	public static int RELEASE = 1, FOLLOW = 2, ANSWER = 3;
	
	/**
	 * Used as the key both for the constructor's Bundle and for the saved instance state.
	 */
	public static String UID = "user_id";
	
	public MineRewardFragment(Bundle bundle) {
		uid = bundle.getString(UID);
	}
	
	public MineRewardFragment(){}
	
	private PtrFrameLayout mPtrRelease, mPtrFollow, mPtrAnswer;
	
	private ProgressDialog pDialog;
	
	private String uid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// uid is restored only if the constructor did not set it, which is the case when the
		// fragment was recreated with the no-argument constructor.
		if (uid == null && savedInstanceState != null) {
			uid = savedInstanceState.getString(UID);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated instance can still build requests, because getDataFromServer
		// dereferences uid.
		outState.putString(UID, uid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reward_fragment, null);
		aQuery = new AQuery(view);
		// The tab bar is made visible here, so the layout's default visibility for it does not
		// apply.
		aQuery.id(R.id.fl_reward_main_tab).getView().setVisibility(View.VISIBLE);
		mMineRelease = aQuery.id(R.id.tv_reward_fragment_new).getTextView();
		mMineRelease.setText(SolralixFtuanApp.res.getString(R.string.mine_release));
		mMineFollow = aQuery.id(R.id.tv_reward_fragment_higher).getTextView();
		mMineFollow.setText(SolralixFtuanApp.res.getString(R.string.mine_follow));
		mMineAnswer = aQuery.id(R.id.tv_reward_fragment_leader).getTextView();
		mMineAnswer.setText(SolralixFtuanApp.res.getString(R.string.mine_answer));
		mMineReleaseList = aQuery.id(R.id.lv_reward_fragment_news).getListView();
		mMineFollowList = aQuery.id(R.id.lv_reward_fragment_highers).getListView();
		mMineAnswerList = aQuery.id(R.id.lv_reward_fragment_leaders).getListView();
		mPtrRelease = (PtrFrameLayout) aQuery.id(R.id.ptr_reward_news).getView();
		mPtrFollow = (PtrFrameLayout) aQuery.id(R.id.ptr_reward_highers).getView();
		mPtrAnswer = (PtrFrameLayout) aQuery.id(R.id.ptr_reward_leaders).getView();
		
		line1 = aQuery.id(R.id.v_reward_fragment_red_line).getView();
		line2 = aQuery.id(R.id.v_reward_fragment_red_line2).getView();
		line3 = aQuery.id(R.id.v_reward_fragment_red_line3).getView();
		// Only the first underline shows, matching the initial RELEASE tab.
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		
		emptyView = aQuery.id(R.id.v_reward_fragment_no_data).getView();
		((AQuery)new AQuery(emptyView)
		.id(R.id.record_explain))
		.text(SolralixFtuanApp.res.getString(R.string.reward_empty));
		

		// Stays hidden until the scroll listener starts a load-more request. It is hidden again on
		// a 200 reply.
		loadMoreView = new LoadMoreView(getActivity());
		
		loadMoreView.setVisibility(View.GONE);

		// The dialog is shown immediately and stays up until the first callback, a tab-switch
		// branch or onResume dismisses it.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
		pDialog.show();

		mPtrAnswer.setPtrHandler(ptrNewHandler);
		mPtrFollow.setPtrHandler(ptrNewHandler);
		mPtrRelease.setPtrHandler(ptrNewHandler);
		
		
		mMineRelease.setOnClickListener(clickListener);
		mMineFollow.setOnClickListener(clickListener);
		mMineAnswer.setOnClickListener(clickListener);
		// The adapters hold these exact list objects, so the callback changes the lists in place
		// and then calls notifyDataSetChanged.
		releaseAdapter = new RewardCombineAdapter(getActivity(), releaseDatas);
		followAdapter = new RewardNewsAdapters(getActivity(), followDatas, false);
		answerAdapter = new RewardNewsAdapters(getActivity(), answerDatas, false);
		releaseAdapter.REWARD_PAGER_TYPE = 0;
		// Footers are added before setAdapter, which ListView required on API levels before 19.
		mMineReleaseList.addFooterView(loadMoreView);
		mMineFollowList.addFooterView(loadMoreView);
		mMineAnswerList.addFooterView(loadMoreView);
		mMineReleaseList.setAdapter(releaseAdapter);
		mMineFollowList.setAdapter(followAdapter);
		mMineAnswerList.setAdapter(answerAdapter);
		mMineReleaseList.setOnScrollListener(scrollListener);
		mMineFollowList.setOnScrollListener(scrollListener);
		mMineAnswerList.setOnScrollListener(scrollListener);
		
		aQuery.id(R.id.title).text(SolralixFtuanApp.res.getString(R.string.my_reward)).visibility(View.VISIBLE);
		mMineRelease.setText(SolralixFtuanApp.res.getString(R.string.mine_release));
		mMineFollow.setText(SolralixFtuanApp.res.getString(R.string.mine_follow));
		mMineAnswer.setText(SolralixFtuanApp.res.getString(R.string.mine_answer));
		aQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Pops this fragment off the back stack if there is an entry, and otherwise
				// finishes the host activity.
				if (getActivity().getSupportFragmentManager()
						.getBackStackEntryCount() > 0) {
					getActivity().getSupportFragmentManager().popBackStack();
				} else
					getActivity().finish();
			}
		});
		return view;
	}
	
	/**
	 * Shows the list and pull frame for currentTab and hides the other two. If currentTab matches
	 * none of the three constants, nothing changes.
	 */
	private void setViewCanSee(){
		if (currentTab == RELEASE) {
			mMineReleaseList.setVisibility(View.VISIBLE);
			mPtrRelease.setVisibility(View.VISIBLE);
			mMineFollowList.setVisibility(View.GONE);
			mPtrFollow.setVisibility(View.GONE);
			mMineAnswerList.setVisibility(View.GONE);
			mPtrAnswer.setVisibility(View.GONE);
		}else if (currentTab == FOLLOW) {
			mMineReleaseList.setVisibility(View.GONE);
			mPtrRelease.setVisibility(View.GONE);
			mMineFollowList.setVisibility(View.VISIBLE);
			mPtrFollow.setVisibility(View.VISIBLE);
			mMineAnswerList.setVisibility(View.GONE);
			mPtrAnswer.setVisibility(View.GONE);
		}else if (currentTab == ANSWER) {
			mMineReleaseList.setVisibility(View.GONE);
			mPtrRelease.setVisibility(View.GONE);
			mMineFollowList.setVisibility(View.GONE);
			mPtrFollow.setVisibility(View.GONE);
			mMineAnswerList.setVisibility(View.VISIBLE);
			mPtrAnswer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One handler serves all three frames, so a pull always refreshes currentTab, whichever frame
	 * was pulled.
	 */
	private PtrHandler ptrNewHandler = new PtrHandler() {

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				// With isRefersh true, the request uses start 0, and the callback clears the tab's
				// list and counter before adding the new page.
				getDataFromServer(-1, true);
			} else {
				DialogMag.showThemeToast(SolralixFtuanApp.app,
						R.string.no_networking, Toast.LENGTH_SHORT);
				// Without network, the refresh is ended here so the header retracts, because no
				// callback will arrive.
				frame.refreshComplete();
			}
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// A pull is allowed only when the list content is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
					header);
		}
	};

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			int lastPosition = listView.getLastVisiblePosition();
			// The last adapter position is the shared LoadMoreView footer, so this fires on every
			// scroll-state change while the footer is in view. Each firing requests the next page
			// for the current tab unless one is already pending.
			if (lastPosition == listView.getAdapter().getCount() - 1 && !isLoadingMore) {
				// Without network, isLoadingMore stays false, so the next scroll-state change with
				// the footer visible tries again.
				if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
					loadMoreView.setVisibility(View.VISIBLE);
					isLoadingMore = true;
					getDataFromServer(-1, false);
				} else
					DialogMag.showThemeToast(getActivity(),
							R.string.no_networking, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tab branch does nothing when its tab is already current. Otherwise it recolours
			// the labels, moves the underline and swaps the visible list.
			switch (v.getId()) {
			case R.id.tv_reward_fragment_new:
				if (currentTab == RELEASE)
					break;
				currentTab = RELEASE;
				setViewCanSee();
				mMineRelease.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				mMineFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				mMineAnswer.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				// Unlike the other tabs, this branch always requests the next page from
				// releaseLength, even when rows are cached, and new rows are appended. It neither
				// shows the dialog nor checks the network first.
				getDataFromServer(3000, false);
				// This check runs before the reply arrives, so it reflects the rows already held.
				// The callback later hides the empty view if rows arrive for the current tab.
				if(releaseDatas.size()==0){
					emptyView.setVisibility(View.VISIBLE);
					((AQuery)new AQuery(emptyView).id(R.id.record_explain)).text(SolralixFtuanApp.res.getString(R.string.reward_empty));
				}else{
					emptyView.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_reward_fragment_higher:
				// The dialog is shown after the same-tab check. The cached-data branch, the
				// no-network branch or the request callback dismisses it.
				if (currentTab == FOLLOW)
					break;
				if (pDialog!=null) {
					pDialog.show();
				}
				currentTab = FOLLOW;
				setViewCanSee();
				mMineRelease.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				mMineFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				mMineAnswer.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.GONE);
				
				// With cached rows, no request is made. The break skips the empty-view update
				// below.
				if (followDatas.size() > 0){
					if (pDialog!=null&&pDialog.isShowing()) {
						pDialog.dismiss();
					}
					break;
				}else if (NetUtil.getInstance(getActivity()).checkNetwork()) {
					getDataFromServer(-1, false);
				} else{
					DialogMag.showThemeToast(SolralixFtuanApp.app,
							R.string.no_networking, Toast.LENGTH_SHORT);
					if (pDialog!=null&&pDialog.isShowing()) {
						pDialog.dismiss();
					}
				}
				// followDatas is still empty at this point unless rows were cached, so the empty
				// view shows while the request is pending.
				if(followDatas.size()==0){
					emptyView.setVisibility(View.VISIBLE);
					((AQuery)new AQuery(emptyView).id(R.id.record_explain)).text(SolralixFtuanApp.res.getString(R.string.reward_empty));
				}else{
					emptyView.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_reward_fragment_leader:
				if (currentTab == ANSWER)
					break;
				if (pDialog!=null) {
					pDialog.show();
				}
				currentTab = ANSWER;
				setViewCanSee();
				mMineRelease.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				mMineFollow.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
				mMineAnswer.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.VISIBLE);
				
				if (answerDatas.size() > 0){
					if (pDialog!=null&&pDialog.isShowing()) {
						pDialog.dismiss();
					}
					break;
				}else if (NetUtil.getInstance(getActivity()).checkNetwork()) {
					getDataFromServer(-1, false);
				} else{
					DialogMag.showThemeToast(SolralixFtuanApp.app,
							R.string.no_networking, Toast.LENGTH_SHORT);
					if (pDialog!=null&&pDialog.isShowing()) {
						pDialog.dismiss();
					}
				}
				if(answerDatas.size()==0){
					emptyView.setVisibility(View.VISIBLE);
					((AQuery)new AQuery(emptyView).id(R.id.record_explain)).text(SolralixFtuanApp.res.getString(R.string.reward_empty));
				}else{
					emptyView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	

	@Override
	public void onResume() {
		super.onResume();
		// A fetch happens only when all three lists are empty, as on the first resume after
		// onCreateView. Otherwise the dialog shown in onCreateView is dismissed here instead of by
		// a callback.
		if( (followDatas == null||followDatas.size() <=0)
				&& (answerDatas == null||answerDatas.size() <=0)
				&& (releaseDatas == null||releaseDatas.size() <=0)){
		if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
			getDataFromServer(-1, false);
		} else{
			DialogMag.showThemeToast(SolralixFtuanApp.app,
					R.string.no_networking, Toast.LENGTH_SHORT);
			if (pDialog!=null&&pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
		} else if (pDialog!=null&&pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Chooses the own-user or other-user endpoint and the start offset from currentTab. The offset
	 * is 0 on refresh and the tab's running raw count otherwise. The reply is handled
	 * asynchronously by the AQuery callback.
	 */
	public void getDataFromServer(int requestValue, final boolean isRefersh) {
		String url = "";
		HashMap<String, String> params = new HashMap<String, String>();
		if (currentTab == RELEASE) {
			// uid must be non-null here. The Bundle constructor sets it, and onCreate restores it
			// from saved state. When it matches the
			// logged-in user, the "mine" endpoint is used and the token is sent. Otherwise the
			// other-user endpoint is called without a token.
			if (uid.equals(SolralixFtuanApp.user.getId())) {
				url = Constants.REWARD_MINE_RELEASE;
				params.put("token", SolralixFtuanApp.user.getToken());
			}else {
				url = Constants.REWARD_HIM_RELEASE;
			}
			if (isRefersh) {
				params.put("start", "0");
			} else
				params.put("start", String.valueOf(releaseLength));
		} else if (currentTab == FOLLOW) {
			if (uid.equals(SolralixFtuanApp.user.getId())) {
				url = Constants.REWARD_MINE_FOLLOW;
				params.put("token", SolralixFtuanApp.user.getToken());
			}else {
				url = Constants.REWARD_HIM_FOLLOW;
			}
			if (isRefersh) {
				params.put("start", "0");
			} else
				params.put("start", String.valueOf(mFollowSize));
		} else if (currentTab == ANSWER) {
			if (uid.equals(SolralixFtuanApp.user.getId())) {
				url = Constants.REWARD_MINE_ANSWER;
				params.put("token", SolralixFtuanApp.user.getToken());
			}else {
				url = Constants.REWARD_HIM_ANSWER;
			}
			if (isRefersh) {
				params.put("start", "0");
			} else
				params.put("start", String.valueOf(mAnswerSize));
		}
		// The page size is 20 rewards. uid is sent on every request, with or without a token.
		params.put("size", String.valueOf(20));
		params.put("uid", uid);
		// Builds the request URL from the endpoint and the params map.
		url = ServerStub.buildURL(params,
				url);
		// Copied into a final local so the anonymous callback sees the tab as it was when the
		// request was sent.
		final int requestTab = currentTab;
		aQuery.ajax(url, RewardNewsRequest.class,
				new AjaxCallback<RewardNewsRequest>() {

					@Override
					public void callback(String url,
							RewardNewsRequest request, AjaxStatus status) {
						super.callback(url, request, status);
						// Cleared on every reply, including ones with no parsed request, so
						// scrolling to the footer can request again.
						isLoadingMore = false;
						// setViewCanSee runs only when the dialog was still showing, which covers
						// the first load and tab switches.
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
							setViewCanSee();
						}
						// The handler does not track which frame was pulled, so all three are
						// completed.
						mPtrRelease.refreshComplete();
						mPtrFollow.refreshComplete();
						mPtrAnswer.refreshComplete();
						// When request is null, nothing else changes, and the lists and empty view
						// keep their state.
						if (request != null) {
							if (request.getStatus() == 200) {
								loadMoreView.setVisibility(View.GONE);
									if (request.getRewards().size() > 0) {
										emptyView.setVisibility(View.GONE);
										// A non-empty page restores the loading text and progress
										// bar, since an earlier empty page may have switched the
										// footer to the no-more state.
										loadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.loading_check));
										loadMoreView.showProgressBar();
										// The reply is applied to the tab that sent the request,
										// even if another tab is current when it arrives.
										if (requestTab == RELEASE) {
											// Clearing happens before appending, so a refresh
											// replaces the list instead of adding a duplicate
											// first page.
											if (isRefersh) {
												releaseDatas.clear();
												releaseLength = 0;
											}
											groupByReward(request.getRewards());
											if (releaseAdapter != null)
												releaseAdapter
														.notifyDataSetChanged();
										} else if (requestTab == FOLLOW) {
											if (isRefersh) {
												followDatas.clear();
												mFollowSize = 0;
											}
											// The counter grows by the unfiltered page size before
											// removeDeletedData drops entries, so the offset keeps
											// pace with what the server returned.
											mFollowSize+=request.getRewards().size();
											followDatas.addAll(removeDeletedData(request.getRewards()));
											if (followAdapter != null)
												followAdapter.notifyDataSetChanged();
										} else if (requestTab == ANSWER){
											if (isRefersh) {
												answerDatas.clear();
												mAnswerSize = 0;
											}
											mAnswerSize+=request.getRewards().size();
											answerDatas.addAll(removeDeletedData(request.getRewards()));
											if (answerAdapter != null)
												answerAdapter.notifyDataSetChanged();
										}
									}else {
										// An empty page leaves every list unchanged. The footer,
										// already set GONE above, carries the no-more text the
										// next time load-more makes it visible.
										loadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
										loadMoreView.hideProgressBar();
									}
							}
							// Only hides the empty view when the current tab has rows. Showing it
							// is left to the tab-click branches.
							if((currentTab == RELEASE && releaseDatas.size()>0)){
								emptyView.setVisibility(View.GONE);
							}else if((currentTab == FOLLOW && followDatas.size()>0)){
								emptyView.setVisibility(View.GONE);
							}else if((currentTab == ANSWER && answerDatas.size()>0)){
								emptyView.setVisibility(View.GONE);
							}
							
						}
					}
				}, new RewardNewsRequest());
	}

	
	// Groups the rewards in pairs, one pair per list row
	private void groupByReward(ArrayList<Reward> rewards) {
		// releaseLength grows by the raw count before grouping. For 5 rewards, the slices are
		// [0,2), [2,4) and [4,5), giving rows of 2, 2 and 1, and releaseLength rises by 5. Each
		// slice is copied into a new list, so rows are not views backed by the input list.
		releaseLength+=rewards.size();
		if (rewards.size() > 0) {
			int index = 0;
			while (index < rewards.size()) {
				ArrayList<Reward> itemData = new ArrayList<Reward>();
				itemData.addAll(rewards.subList(
						index,
						(index + 2) > rewards.size() ? index + 1
								: index + 2));
				index += 2;
				releaseDatas.add(itemData);
			}
		}
	}
	
	/**
	 * Removes entries whose status is 20 or 5 from the list passed in and returns that same list.
	 * Removal goes through the iterator, which avoids the ConcurrentModificationException that
	 * removing during a for-each loop would throw.
	 */
	private ArrayList<Reward> removeDeletedData(ArrayList<Reward> rs){
		Iterator<Reward> it = rs.iterator();
		while(it.hasNext()){
			Reward r = it.next();
			if(r.getStatus()==20 || r.getStatus() == 5){
				it.remove();
			}
		}
		return rs;
	}
	
}
