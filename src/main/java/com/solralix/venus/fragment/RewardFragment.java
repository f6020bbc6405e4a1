/*
 * Shows a pull-to-refresh list of reward news, laid out two rewards per row, under a banner poster
 * header image. onCreateView builds the title bar and list, then loads the poster and the first
 * news page. Paging runs through newStart and the loading flag: each ajax callback appends paired
 * rows to mNewsObjects, which the adapter reads directly. hasNewNotify and isNewLastShow limit the
 * "no more" toast to once per reach of the end. onResume and onPause hide and show a placeholder
 * view that covers the content.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.ClassifyPosterRequest;
import com.solralix.request.RewardNewsRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.HomeActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.WebActivity;
import com.solralix.venus.adapter.RewardCombineAdapter;
import com.solralix.venus.entity.ClassifyPoster;
import com.solralix.venus.entity.Reward;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.DoubleClickListener;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class RewardFragment extends BaseFragment implements DoubleClickListener.DoubleClickInterface{
	
	private View mView;
	private AQuery mAquery;
	
	/**
	 * Zero-based page index: each request asks for start = newStart * 20 with size 20, so page 2
	 * requests start 40.
	 */
	private int newStart;
	private ImageView mNewHeaderPost;

	private PtrFrameLayout mPtrNews;
	private ListView mNewsListView;

	private RewardCombineAdapter mNewsAdapter;
	
	private View mNoDataView;
	private TextView mNoDataDisc;
	
	/**
	 * Shared with the adapter; each element is an ArrayList<Reward> holding one or two rewards,
	 * forming one list row.
	 */
	private ArrayList<Object> mNewsObjects = new ArrayList<Object>();

	/**
	 * When false, the next empty page with rows already present shows the "no more" toast once,
	 * then sets this back to true.
	 */
	private boolean hasNewNotify = true;

	/**
	 * Set the first time scrolling stops on the last item, which clears hasNewNotify; pull refresh
	 * resets it.
	 */
	private boolean isNewLastShow = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, which the InflateParams suppression on the class covers.
		mView = inflater.inflate(R.layout.reward_fragment, null);
		mAquery = new AQuery(mView);
		initTitle();
		initView();
		return mView;
	}
	
	@SuppressLint("ClickableViewAccessibility") 
	private void initTitle() {
		DoubleClickListener listener = new DoubleClickListener();
		listener.setDoubleClickInterface(this);
		// Raw touches on the title bar go to this detector, whose listener calls doubleClick on
		// this fragment.
		final GestureDetector mGesture =new GestureDetector(getActivity(), listener);
		mAquery.id(R.id.title_layout).getView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGesture.onTouchEvent(event);
			}
		});
		mAquery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.reward));
		TextView sendTV = mAquery.id(R.id.setting_view).getTextView();
		sendTV.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
		sendTV.setVisibility(View.VISIBLE);
		sendTV.setText(SolralixFtuanApp.app.getResources().getString(R.string.send));
		Drawable d = SolralixFtuanApp.res.getDrawable(R.drawable.reward_send_pre_plus);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		sendTV.setCompoundDrawables(d, null, null, null);
		sendTV.setCompoundDrawablePadding(Utils.dip2px(getActivity(), 5.0f));
		sendTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback casts the host to HomeActivity, so this fragment must be hosted by
				// that activity.
				LoginHelper.login(getActivity(), new LoginCallback() {
					
					@Override
					public void loginCallback() {
						((HomeActivity)getActivity()).openPictureSelect(SolralixFtuanApp.res.getString(R.string.ugc_usersend_picture));
					}
				});
			}
		});
	}
	
	private void initView() {
		mPtrNews = (PtrFrameLayout) mAquery.id(R.id.ptr_reward_news).getView();
		mPtrNews.setPtrHandler(ptrNewHandler);
		
		mNoDataView = mAquery.id(R.id.v_reward_fragment_no_data).getView();
		mNoDataDisc = (TextView) mNoDataView.findViewById(R.id.record_explain);
		mNewHeaderPost = new ImageView(getActivity());
		mNewHeaderPost.setLayoutParams(new AbsListView.LayoutParams(SolralixFtuanApp.screenwidth,SolralixFtuanApp.screenwidth*290/1242));
		// Until a poster arrives, the header has no click action.
		mNewHeaderPost.setOnClickListener(null);
		Picasso.with(getActivity()).load(R.drawable.defult_gray_pic_rangle).into(mNewHeaderPost);
		mNewsListView = (ListView) mAquery.id(R.id.lv_reward_fragment_news).getListView();
		mNewsListView.addHeaderView(mNewHeaderPost);
		mNewsAdapter = new RewardCombineAdapter(getActivity(), mNewsObjects);
		mNewsListView.setAdapter(mNewsAdapter);
		
		initRequestByPage();
		
		showAppointView(mPtrNews);
		requestNewsFormServer(true);
	}
	
	private void initRequestByPage(){
		mNewsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs when scrolling stops or is touch-driven with the last item visible.
				// getCount includes the header view. The first such stop arms the end toast, then
				// the next page is requested.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && (view.getCount() - 1 == view.getLastVisiblePosition())) {
					if (!isNewLastShow) {
						isNewLastShow = true;
						hasNewNotify = false;
					}
					
					requestNews(false);
		        } 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastVisiblePostion = view.getLastVisiblePosition();
                // Prefetches once the last visible position is three from the end. While a request
                // is pending, the loading flag drops repeats.
                if (lastVisiblePostion == view.getCount() -3){
                	requestNews(false);
                }
			}
		});
	}
	
	/**
	 * 加载数据
	 * @param refresh
	 */
	private void requestNewsFormServer(boolean refresh){
		// The poster and news requests are independent; neither waits for the other.
		requestNewHeaderPost();
	    requestNews(refresh);
	}
	
	/**
	 * 加载头部海报
	 */
	private void requestNewHeaderPost() {
		
		String url = Constants.REWARD_NEW_POSTER_URL;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("showtype", String.valueOf(1));
		
		url = ServerStub.buildURL(params, url);
		
		mAquery.ajax(url, ClassifyPosterRequest.class, -1, new AjaxCallback<ClassifyPosterRequest>(){
			
			@Override
			public void callback(String url, final ClassifyPosterRequest object, AjaxStatus status) {
				// Only the first poster is used: its image fills the header, and its value becomes
				// the url extra for WebActivity.
				final ArrayList<ClassifyPoster> posters = object != null ? object.getmList() : null;
				if (null != posters && posters.size() > 0) {
					
					String postPid = Constants.getPictureUrl(posters.get(0).getMid(), SolralixFtuanApp.screenwidth,SolralixFtuanApp.screenwidth*290/1242, 1, 80, "jpg");
					Picasso.with(SolralixFtuanApp.app).load(postPid).placeholder(R.drawable.defult_gray_pic_rangle).into(mNewHeaderPost);
					mNewHeaderPost.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), WebActivity.class);
							intent.putExtra("url", posters.get(0).getValue());
							startActivity(intent);
						}
					});
				}
			}

		}, new ClassifyPosterRequest());
	}
	
	/**
	 * 加载悬赏动态数据
	 * @param refresh
	 */
	private boolean loading = false;
	private void requestNews(final boolean refresh) {
		// While a request is pending, every later call is dropped, a refresh included. newStart is
		// therefore only advanced when a request is actually sent.
		if (!loading) {
			loading = true;
			String newsUrl = Constants.REWARD_NEWS_URL;
			
			HashMap<String, String> params = new HashMap<String, String>();
			if (!refresh)
			{
				newStart++;
			}

			params.put("start",String.valueOf(newStart * 20));
			params.put("size", String.valueOf(20));
			
			newsUrl = ServerStub.buildURL(params, newsUrl);
			
			mAquery.ajax(newsUrl, RewardNewsRequest.class, -1, new AjaxCallback<RewardNewsRequest>(){

				@Override
				public void callback(String url, RewardNewsRequest object,
						AjaxStatus status) {
					// Cleared before anything else, so even a failed response allows the next
					// request.
					loading = false;
					if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
						Toast.makeText(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT).show();
					}
					if (object != null) {
						
						// A refresh clears old rows only when the new page is non-empty, so an
						// empty refresh keeps what is shown.
						if (refresh && object.getRewards().size() > 0) {
							//refresh 需要清空
							mNewsObjects.clear();
						}
						
						groupByReward(object.getRewards());
						mNewsAdapter.notifyDataSetChanged();
						
						// A non-empty list with an empty page means the end was reached. Any other
						// non-null result only sets the no-data text.
						if (mNewsObjects.size() > 0 && object.getRewards().size() == 0) {
							if (!hasNewNotify) {
								DialogMag.showThemeToast(SolralixFtuanApp.app, SolralixFtuanApp.res.getString(R.string.no_more), Toast.LENGTH_SHORT);
								hasNewNotify = true;
							}
						}else {
							mNoDataDisc.setText(SolralixFtuanApp.res.getString(R.string.no_reward_news));
						}
					}else {
						// With no parsed response, the page advance is rolled back so the same
						// page is asked for again.
						if (!refresh) {
							newStart--;
						}
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
					}
				}
			} ,new RewardNewsRequest());
		}
	}
	
	/**
	 * 筛选数据: 将数据源改装ArrayList<ArrayList<Reward>>
	 * @param rewards
	 */
	private void groupByReward(ArrayList<Reward> rewards) {
		if (rewards.size() > 0) {
			for (int i = 0; i < rewards.size();) {
				ArrayList<Reward> itemData = new ArrayList<Reward>();
				// end is exclusive and capped at the list size. Five rewards give [0,2), [2,4) and
				// [4,5): three rows, the last holding one reward.
				int end = (i+2) > rewards.size() ? (i+1) : (i+2);
				itemData.addAll(rewards.subList(i, end));
				i = i + 2;
				mNewsObjects.add(itemData);
			}
		}
	}
	
	private PtrHandler ptrNewHandler = new PtrHandler() {
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Refresh restarts at page 0 and rearms the end toast. refreshComplete runs right
			// after the requests are sent, not when they return, so the indicator closes at once.
			if (NetUtil.getInstance(getActivity()).checkNetwork()) 
			{
				newStart = 0;
				hasNewNotify = true;
				isNewLastShow = false;
				requestNewsFormServer(true);
		   }else 
		   {
			   DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		   }
			mPtrNews.refreshComplete();
		}
		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// Pulling is allowed only when the content is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};
	
	/**
	 * 启动清空最前面view
	 */
	View mPlaceView;
	@Override
	public void onResume() {
		super.onResume();
		dLog.i("clipback", "onresume");
		// Looked up once. The empty click listener makes the placeholder consume taps while it is
		// visible.
		if (mPlaceView == null) {
			mPlaceView = mAquery.id(R.id.place_holder).getView();
			mPlaceView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		// The placeholder is hidden 500 ms after each resume.
		mView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPlaceView.setVisibility(View.GONE);
			}
		}, 500);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mView != null) {
			// Showing the placeholder on pause keeps it covering the content until the delay after
			// the next resume ends.
			mPlaceView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides both the no-data view and the list frame, then shows only the given view.
	 */
	private void showAppointView(View view){
		mNoDataView.setVisibility(View.GONE);
		mPtrNews.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void doubleClick() {
		// Acts only while the list frame is shown and the list is not already at the top.
		if (mPtrNews.getVisibility() == View.VISIBLE && mNewsListView != null)
		{
			if (mNewsListView.getFirstVisiblePosition() != 0)
			{
				mNewsListView.smoothScrollToPosition(0);
				// After 150 ms, setSelection jumps exactly to position 0 in case the smooth scroll
				// has not reached it.
				mNewsListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mNewsListView.setSelection(0);
					}
				}, 150);
			}
		}
	}
}
