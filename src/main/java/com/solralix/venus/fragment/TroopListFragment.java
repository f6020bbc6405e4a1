/*
 * Shows a pull-to-refresh, paged list of Troop entries fetched from a url passed in the arguments,
 * and opens TroopActivity for a tapped entry. The first load, pull-down and scroll-to-end all go
 * through request(). request() pages by the current list size and either replaces or appends to
 * mTroopList, the same list the adapter reads. mLoading keeps a single request in flight at a
 * time.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.TroopRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.adapter.TroopListAdapter;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.view.LoadMoreScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Inflation below passes a null parent, which this lint suppression covers.
 */
@SuppressLint("InflateParams")
public class TroopListFragment extends BaseFragment {
	private ListView mTroopListView;
	private PtrFrameLayout mRefreshListView;
	private TroopListAdapter mAdapter;
	AQuery mAquery;
	/**
	 * Shared with TroopListAdapter by reference, so it is never reassigned; request() changes it
	 * in place and then calls notifyDataSetChanged.
	 */
	private List<Troop> mTroopList = new ArrayList<Troop>();
	String url;
	int tpid;
	String title;
	int mode, type;
	boolean mLoading = false;

	/**
	 * Copies url, tpid, title and mode from the arguments into fields at once; type is not among
	 * them and keeps its default value for TroopRequest.
	 */
	public TroopListFragment(Bundle args) {
		super();
		setArguments(args);
		url = args.getString("url");
		tpid = args.getInt("tpid");
		title = args.getString("title");
		mode = args.getInt("mode");
	}

	public TroopListFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the system recreates the fragment through the no-argument constructor, the fields
		// start empty, so a null url is the signal to refill them from the saved arguments.
		if (url == null && getArguments() != null) {
			url = getArguments().getString("url");
			tpid = getArguments().getInt("tpid");
			title = getArguments().getString("title");
			mode = getArguments().getInt("mode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_refresh_list, null);
		mAquery = new AQuery(view);
		mAquery.id(R.id.title).text(title);
		mAquery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Stays visible until the first response arrives, when the callback hides it.
		mAquery.id(R.id.progress_bar).visibility(View.VISIBLE);
		mRefreshListView = (PtrFrameLayout) mAquery.id(R.id.common_refresh_list).getView();
		// A pull-down always reloads from offset 0 and replaces the list; the frame is passed so
		// request() can end the refresh animation.
		mRefreshListView.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				request(0, false, frame);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows the pull only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		mAdapter = new TroopListAdapter(mTroopList);
		mTroopListView = mAquery.id(R.id.common_list).getListView();
		mTroopListView.setAdapter(mAdapter);
		mTroopListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {

			@Override
			public void loadMore() {
				// The offset is the number of rows already held: 40 rows loaded gives start=40,
				// and the next 20 rows are asked for.
				request(mTroopList.size(), true, null);
			}
		}));
		// First load: offset 0, replacing mode, and no refresh frame to complete.
		request(0, false, null);
		mTroopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TroopActivity.class);
				// Click positions count header views, so those are subtracted to index mTroopList.
				// Class types 1 to 4 each pick a screen title and pass the entry's class type and
				// id; any other type opens nothing.
				switch (mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getClassType()) {
				case 1:
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
					intent.putExtra("type", mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getClassType());
					intent.putExtra("tpid", mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getId());
					startActivity(intent);
					break;
				case 2:
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
					intent.putExtra("type", mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getClassType());
					intent.putExtra("tpid", mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getId());
					startActivity(intent);
					break;
				case 3:
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
					intent.putExtra("type", mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getClassType());
					intent.putExtra("tpid", mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getId());
					startActivity(intent);
					break;
				case 4:
					intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
					intent.putExtra("type", mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getClassType());
					intent.putExtra("tpid", mTroopList.get(position - mTroopListView.getHeaderViewsCount()).getId());
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		return view;
	}

	/**
	 * mLoading is the only guard against overlapping requests and is cleared when the response
	 * arrives. With an empty url the method returns before it is set, so nothing is ever sent.
	 */
	private void request(int start, final boolean loadmore, final PtrFrameLayout frame) {
		// Even when skipping, a pending pull-to-refresh is completed, otherwise its header is left
		// in the refreshing state.
		if (mLoading) {
			if (frame != null) {
				frame.refreshComplete();
			}
			return;
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}

		mLoading = true;
		String rUrl = url;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tpid", String.valueOf(tpid));
		params.put("start", String.valueOf(start));
		// Page size is fixed at 20 rows, matching the load-more offset step.
		params.put("size", "20");
		rUrl = ServerStub.buildURL(params, rUrl);
		mAquery.ajax(rUrl, TroopRequest.class, new AjaxCallback<TroopRequest>() {

			@Override
			public void callback(String url, TroopRequest object, AjaxStatus status) {
				// Cleanup runs for every response, failures included, so the refresh header,
				// progress bar and mLoading guard are reset before the result is checked.
				if (frame != null) {
					frame.refreshComplete();
				}
				mAquery.id(R.id.progress_bar).visibility(View.GONE);
				mLoading = false;
				// Only a non-null response with status 200 touches the list; anything else leaves
				// the current rows as they are. A refresh clears the list first, while load-more
				// appends.
				if (object != null && object.getStatus() == 200) {
					if (loadmore) {
						mTroopList.addAll(object.getSimpleTroop());
					} else {
						mTroopList.clear();
						mTroopList.addAll(object.getSimpleTroop());
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}, new TroopRequest(type, mode));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
