package com.solralix.venus.fragment.classify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.TroopRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.fragment.classify.adapter.SearchGroupListAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.view.LoadMoreFootView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search results list for groups; a new search arrives as a local broadcast carrying the keyword,
 * and further pages load as the list is scrolled to its end.
 */
public class SearchGroupFragment extends Fragment{

	private ArrayList<Troop> mList=new ArrayList<Troop>();
	private String mKey;
	private SearchGroupListAdapter mAdapter;
	private ListView mListView;
	private static int SIZE=20;
	private int mStart=0;
	private int mMode;
	private AQuery mAQuery;
	private boolean mIsRefresh;
	private LoadMoreFootView mFootView;
	private View nullView;
	
	public SearchGroupFragment() {
	}
	/**
	 * Reads "mode" from the bundle, defaulting to 2; the value is passed to every TroopRequest
	 * this fragment sends. The bundle is kept as the arguments, so a fragment that the system
	 * creates again through the no-arg constructor reads it in onCreate.
	 */
	public SearchGroupFragment(Bundle b) {
		setArguments(b);
		mMode=b.getInt("mode", 2);
	}
	
	private BroadcastReceiver intentReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new keyword restarts paging at 0 and shows the list again before the request, so
			// the empty-result view from an earlier search does not linger.
			if (intent.getAction().equals("com.solralix.search.group")) {
				nullView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mStart=0;
				mKey=intent.getStringExtra("key");
				getData(mKey, true);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mMode=getArguments().getInt("mode", 2);
		}
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(intentReceiver,new IntentFilter("com.solralix.search.group"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.search_fragment, null);
		mFootView=new LoadMoreFootView(getActivity());
		mAQuery=new AQuery(view);
		mListView=mAQuery.id(R.id.search_listview).getListView();
		init();
		return view;
	}
	
	private void init()
	{
		mAQuery.id(R.id.recode_title).visibility(View.GONE);
		mAQuery.id(R.id.record_explain).text(R.string.search_null_explain);
		nullView=mAQuery.id(R.id.search_group_null).getView();
		nullView.setVisibility(View.GONE);
		mListView.addFooterView(mFootView);
		mAdapter=new SearchGroupListAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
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
					// The last position counts the footer view, so this fires when the footer is
					// visible; mIsRefresh gates it so no request goes out once a short page has
					// arrived. It is cleared while a page loads, so the same page is not asked twice.
					if (view.getCount()-1==view.getLastVisiblePosition()) {
						if (mIsRefresh) {
							mIsRefresh = false;
							getData(mKey, false);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Requests SIZE results starting at mStart; isClear replaces the list, as for a new keyword,
	 * while false appends the next page.
	 */
	private void getData(String key,final boolean isClear)
	{
		String url=Constants.BASE_URL + Constants.SEARCH_GROUP;
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("kw", key);
		map.put("start", Integer.toString(mStart));
		map.put("size", Integer.toString(SIZE));
		url=ServerStub.buildURL(map, url);
		mFootView.setVisibility(View.VISIBLE);
		mAQuery.ajax(url, TroopRequest.class, new AjaxCallback<TroopRequest>(){
			@Override
			public void callback(String url, TroopRequest object, AjaxStatus status) {
				mFootView.setVisibility(View.GONE);
				// A next page's reply gives the flag back, so a failed page can be scrolled again.
				if (!isClear) {
					mIsRefresh = true;
				}
				// The empty view is shown when a new search finds nothing; an empty later page
				// keeps the results already loaded.
				if((isClear || mList.isEmpty()) && (null==object.getAvailableJsonObject() || object.getSimpleTroop().size()==0))
				{
					nullView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					nullView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				if (isClear) {
					mList.clear();
				}
				mList.addAll(object.getSimpleTroop());
				mAdapter.notifyDataSetChanged();
				// The next page starts after everything held, e.g. two full pages give mStart 40.
				mStart=mList.size();
				// Only a full page of 20 suggests more remain; any shorter page ends scrolling
				// loads.
				if (object.getSimpleTroop().size()==SIZE) {
					mIsRefresh=true;
				}else {
					mIsRefresh=false;
				}
				if (isClear) {
					mListView.setSelection(0);
				}
			}
		},new TroopRequest(mMode));
		
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(intentReceiver);
		super.onDestroy();
	}
	
	
}
