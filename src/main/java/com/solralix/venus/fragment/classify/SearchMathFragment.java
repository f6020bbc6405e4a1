/*
 * Searches pictures by keyword in pages of ten. A local broadcast carries the keyword and starts a
 * fresh search, and scrolling to the footer asks for the following pages. getData builds the query
 * from kw, start and size and shows the footer while the request runs. Its callback appends the
 * results, moves mStart to the list size, and sets mIsRefresh only when a full page came back. The
 * receiver, the scroll listener and the callback share mKey, mStart and mIsRefresh. A later page
 * is requested only after a search has set mKey, because mIsRefresh starts false and only a reply
 * can set it.
 */
package com.solralix.venus.fragment.classify;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.SearchVenusRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.HideTipFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.view.LoadMoreFootView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class SearchMathFragment extends HideTipFragment{

	private ArrayList<VenusPicture> mList=new ArrayList<VenusPicture>();
	private VenusPictureAdapter mAdapter;
	private String mKey;
	private ListView mListView;
	/**
	 * Page size sent to the server; a reply of exactly this many items is taken to mean more may
	 * follow.
	 */
	private static int SIZE=10;
	private int mStart=0;
	private AQuery mAQuery;
	private LoadMoreFootView mFootView;
	/**
	 * Gate for loading the next page: true only after a full page arrived, or after a later page's
	 * request failed.
	 */
	private boolean mIsRefresh;
	
	public SearchMathFragment() {
	}
	
	/**
	 * The receiver lives from onCreate to onDestroy, so it spans view recreation. Resetting mStart
	 * before getData makes the new search start at offset 0.
	 */
	private BroadcastReceiver intentReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.solralix.search.math")) {
				mKey=intent.getStringExtra("key");
				mStart=0;
				getData(mKey, true);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(intentReceiver,new IntentFilter("com.solralix.search.math"));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFootView=new LoadMoreFootView(getActivity());
		View view=inflater.inflate(R.layout.search_fragment, null);
		mAQuery=new AQuery(view);
		tipView=mAQuery.id(R.id.hide_tip_view).getTextView();
		mListView=mAQuery.id(R.id.search_listview).getListView();
		// The footer is added before any adapter is set, which older ListView versions require.
		mListView.addFooterView(mFootView);
		mFootView.setVisibility(View.GONE);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING) {
				}else {
					// Pages load only once scrolling stops with the footer in view.
					if (scrollState == SCROLL_STATE_IDLE) {
						// getCount includes the footer, so this is true when the footer is the
						// last visible row.
						if (view.getCount()-1==view.getLastVisiblePosition()) {
							if (mIsRefresh) {
								// Cleared before the request so further idle events cannot ask for
								// the same page twice.
								mIsRefresh=false;
								getData(mKey, false);
							}
						}
					}
				}
			}
		});
		return view;
	}
	
	private void getData(String key,final boolean isClear)
	{
		mFootView.setVisibility(View.VISIBLE);
		String url=Constants.BASE_URL + Constants.SEARCH_MATH;
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("kw", key);
		map.put("start", Integer.toString(mStart));
		map.put("size", Integer.toString(SIZE));
		url=ServerStub.buildURL(map, url);
		mAQuery.ajax(url, SearchVenusRequest.class, new AjaxCallback<SearchVenusRequest>(){
			@Override
			public void callback(String url, SearchVenusRequest object, AjaxStatus status) {
				mFootView.setVisibility(View.GONE);
				// A failed later page gives the gate back so scrolling can retry; a failed new
				// search leaves the list and gate as they were.
				if (object==null) {
					if (!isClear) {
						mIsRefresh=true;
					}
					return;
				}
				if (isClear) {
					mList.clear();
				}
				mList.addAll(object.getVenusPictures());
				// The adapter is created on the first reply that arrives, so until then the
				// ListView holds only the footer.
				if (mAdapter==null) {
					mAdapter=new VenusPictureAdapter(mList,getActivity(),false);
					mListView.setAdapter(mAdapter);
				}else {
					mAdapter.notifyDataSetChanged();
				}
				mAdapter.notifyDataSetChanged();
				// Example: two full pages of 10 give mStart 20, and the next request asks for
				// start=20.
				mStart=mList.size();
				if (object.getVenusPictures().size()==SIZE) {
					mIsRefresh=true;
				}else {
					mIsRefresh=false;
				}
				if (isClear) {
					mListView.setSelection(0);
				}
			}
		},new SearchVenusRequest());
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(intentReceiver);
	}
}
