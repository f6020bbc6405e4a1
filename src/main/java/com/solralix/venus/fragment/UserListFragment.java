/*
 * Shows a pull-to-refresh, paged list of users fetched from a url in the arguments, tagged with
 * the signed-in user's uid and token, and opens RestUserActivity for a tapped row. Loading starts
 * in requestLocal(), which reads the first page allowing a cached copy and then chains into
 * request() for a network fetch. The start field holds the offset of the next page and is reset
 * from mUsers.size() after every response. The loading flag keeps one request() call in flight.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.UserListRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.adapter.UserListAdapter;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.view.LoadMoreScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserListFragment extends Fragment {
	private ListView mUserListView;
	private int type;
	private UserListAdapter mAdapter;
	List<SimpleUser>mUsers = new ArrayList<SimpleUser>();
	private String baseUrl;
	private int id;
	String mTitle;
	AQuery mQuery = null;
	private PtrFrameLayout mRefreshListView;
	private boolean loading;
	
	public UserListFragment() {
		super();
	}

	/**
	 * Copies the arguments straight into fields; onCreate repeats this when the fragment was built
	 * with the no-argument constructor.
	 */
	public UserListFragment(Bundle bundle) {
		setArguments(bundle);
		mTitle = bundle.getString("title");
		type = bundle.getInt("type");
		id = bundle.getInt("id");
		baseUrl = bundle.getString("url");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null baseUrl means the Bundle constructor did not fill the fields, as when the system
		// recreates the fragment.
		if (baseUrl == null && getArguments() != null) {
			mTitle = getArguments().getString("title");
			type = getArguments().getInt("type");
			id = getArguments().getInt("id");
			baseUrl = getArguments().getString("url");
		}
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_refresh_list, null);
		mQuery = new AQuery(view);
		mQuery.id(R.id.title).text(mTitle);
		mQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mRefreshListView = (PtrFrameLayout) mQuery.id(R.id.common_refresh_list).getView();
		mUserListView = mQuery.id(R.id.common_list).getListView();
		mRefreshListView.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Pull-down resets the offset and asks for the first page in replacing mode.
				start = 0;
				request(start,false,frame);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mUserListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
			
			@Override
			public void loadMore() {
				// Load-more reads the field start, which the last response set to the current row
				// count.
				request(start,true,null);
			}
		}));
		mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), RestUserActivity.class);
				// Subtracts header views from the click position to get the index in mUsers; that
				// user's id goes out as the guid extra.
				intent.putExtra("guid", mUsers.get(position - mUserListView.getHeaderViewsCount()).getId());
				startActivity(intent);
			}
		});
		// Starts the cache-then-network sequence; the adapter that the callbacks notify is created
		// on the next line.
		requestLocal();
		mAdapter = new UserListAdapter(mUsers);
		mUserListView.setAdapter(mAdapter);
		return view;
	}
	/**
	 * Offset of the next page. The request() parameter of the same name shadows it, so the
	 * callback writes it through UserListFragment.this.
	 */
	private int start = 0;
	private void request(int start, final boolean loadmore, final PtrFrameLayout frame){
		// While a request is in flight, a pull-to-refresh is completed at once so its header does
		// not stay open, and the call is dropped.
		if (loading) {
			if(frame != null){
				frame.refreshComplete();
			}
			return;
		}
		loading = true;
		if(TextUtils.isEmpty(baseUrl)){
			return;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		String url = baseUrl;
		// Every request carries the signed-in user's id and token from the application object,
		// plus type, the list id as tid, and the start/size paging window.
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("type", String.valueOf(type));
		params.put("tid", String.valueOf(id));
		params.put("start", String.valueOf(start));
		params.put("size", String.valueOf(20));
		url = ServerStub.buildURL(params, url);
		// Expiry -1, unlike the 0 used in requestLocal, tells AQuery not to answer from its file
		// cache.
		mQuery.ajax(url, UserListRequest.class, -1,new AjaxCallback<UserListRequest>(){

			@Override
			public void callback(String url, UserListRequest object,AjaxStatus status) {
				// A refresh replaces the list; a failed one (null response) keeps it.
				if(!loadmore && object != null){
					mUsers.clear();
				}
				if(object != null){
					mUsers.addAll(object.getmUsers());
				}
				// Runs even on a null response, so the next offset always equals the row count: 20
				// rows plus a 20-row page gives start 40.
				UserListFragment.this.start = mUsers.size();
				mAdapter.notifyDataSetChanged();
				if(frame != null){
					frame.refreshComplete();
				}
				loading = false;
			}

		},new UserListRequest());
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	// Shows the cached list first, then fetches a fresh one from the server
	 void requestLocal(){
		// With no url nothing is fetched, and request() is not chained either.
		if(TextUtils.isEmpty(baseUrl)){
			return;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		String url = baseUrl;
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("type", String.valueOf(type));
		params.put("tid", String.valueOf(id));
		// Uses the field start, which stays 0 until a response has set it.
		params.put("start", String.valueOf(start));
		params.put("size", String.valueOf(20));
		url = ServerStub.buildURL(params, url);
		// Expiry 0 lets AQuery answer from a cached file whatever its age.
		mQuery.ajax(url, UserListRequest.class, 0,new AjaxCallback<UserListRequest>(){

			@Override
			public void callback(String url, UserListRequest object,AjaxStatus status) {
				// Cached rows are appended; a null result shows a no-message toast instead.
				if(object != null){
					mUsers.addAll(object.getmUsers());
					mAdapter.notifyDataSetChanged();
				}else{
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_message, Toast.LENGTH_SHORT);
				}
				// Always follows with a network request from offset 0 in replacing mode, which
				// swaps the cached rows for fresh ones when it returns a response.
				request(0,false,null);
			}
		},new UserListRequest());
	}
}
