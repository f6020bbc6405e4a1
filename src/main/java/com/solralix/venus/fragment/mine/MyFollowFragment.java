/*
 * Shows a paged list of the troops followed by the user whose id comes in as the guid argument,
 * with pull-to-refresh and load-more on scroll. onCreateView inflates the layout and wires the
 * views in initView, then asks for the first page if the network check passes. initFollowData
 * sends a request with a start offset and a page size of 10; its callback appends to mTroops, or
 * replaces it on a refresh, and mTroops backs the adapter. Tapping a row opens TroopActivity with
 * a title and type chosen from the troop's class type. The empty-record layout is shown whenever
 * mTroops is empty, checked again after each response and on resume.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.TroopRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.adapter.TroopListAdapter;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.view.LoadMoreScrollListener;
import com.solralix.venus.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Silences the lint check on fragments that have a constructor taking arguments, as the Bundle
 * constructor below does.
 */
@SuppressLint("ValidFragment")
public class MyFollowFragment extends BaseFragment {
	
	/**
	 * Key under which the user id is read from the arguments bundle.
	 */
	public static String GUID = "guid";
	private AQuery aQuery;
	private View view;
	private ImageView backImage;
	private ListView mListView;
	private TroopListAdapter adapter;
	private PtrFrameLayout mPtrFramelayout;
	private ProgressDialog pdDialog;
	private LoadMoreView mFootView;
	private View mEmptyRecordLayout;
	
	/**
	 * No-argument constructor, used when the system recreates the fragment; guid is then restored
	 * in onCreate from the arguments.
	 */
	public MyFollowFragment() {
	}

	/**
	 * The bundle is also stored as the arguments, so guid can be restored after a recreation that
	 * goes through the empty constructor; a null bundle throws NullPointerException here.
	 */
	public MyFollowFragment(Bundle bundle) {
		setArguments(bundle);
		guid = bundle.getString(GUID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills guid only if the constructor did not set it; with no arguments guid stays null and
		// initFollowData sends nothing.
		if (guid == null && getArguments() != null) {
			guid = getArguments().getString(GUID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myfollow_fragment, null);
		aQuery = new AQuery(view);
		initView();
		// pdDialog and mFootView are created in initView, so initView must run before this point.
		// When offline, no request is sent and only the empty layout is shown.
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			if (pdDialog != null) {
				pdDialog.show();
			}
			// Not a refresh, so the offset is mTroops.size(), which is 0 for a new list.
			initFollowData(-1,false);
		}else {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
			mFootView.setVisibility(View.GONE);
			mEmptyRecordLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Single list behind the adapter, the click handler, the load-more check and the request
	 * offset; only the ajax callback changes it.
	 */
	private ArrayList<Troop> mTroops=new ArrayList<Troop>();
	private void initView() {
		aQuery.id(R.id.title).text(SolralixFtuanApp.res.getString(R.string.myfollow_troop));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(clickListener);
		
		mFootView=new LoadMoreView(SolralixFtuanApp.app);
		mFootView.setVisibility(View.GONE);
		
		mPtrFramelayout = (PtrFrameLayout) aQuery.id(R.id.ptr_mine_myfollow).getView();
		mPtrFramelayout.setPtrHandler(handler);
		
		mEmptyRecordLayout = aQuery.id(R.id.record_view_follow).getView();
		TextView recordTitle = (TextView) mEmptyRecordLayout.findViewById(R.id.recode_title);
		TextView recordExplan = (TextView) mEmptyRecordLayout.findViewById(R.id.record_explain);
		recordTitle.setText(SolralixFtuanApp.res.getString(R.string.no_message_short));
		recordExplan.setText(SolralixFtuanApp.res.getString(R.string.followed_record_empty));
		
		pdDialog = new ProgressDialog(getActivity());
		pdDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
		
		mListView =aQuery.id(R.id.myfollow_list).getListView();
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// The footer counts as a list position after the last troop, which is why the click
		// handler checks the index against mTroops.size().
		mListView.addFooterView(mFootView);
		
		adapter=new TroopListAdapter(mTroops);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TroopActivity.class);
				// Clicks are ignored while the list is empty, and on the footer, which has no Troop
				// behind it.
				if (mTroops.size()>0&&position-mListView.getHeaderViewsCount()<mTroops.size()) {
					// The position minus the header count is the index in mTroops; with no
					// headers, tapping row 2 reads mTroops.get(2). Class types 1 to 5 each pass
					// their own number as "type" and the troop id as "tpid"; types 4 and 5 share
					// the style title, and any other type opens nothing.
					switch (mTroops.get(position-mListView.getHeaderViewsCount()).getClassType()) {
					case 1:
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
						intent.putExtra("type", 1);
						intent.putExtra("tpid", mTroops.get(position-mListView.getHeaderViewsCount()).getId());
						startActivity(intent);
						break;
					case 2:
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
						intent.putExtra("type", 2);
						intent.putExtra("tpid", mTroops.get(position-mListView.getHeaderViewsCount()).getId());
						startActivity(intent);
						break;
					case 3:
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
						intent.putExtra("type", 3);
						intent.putExtra("tpid", mTroops.get(position-mListView.getHeaderViewsCount()).getId());
						startActivity(intent);
						break;
					case 4:
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
						intent.putExtra("type", 4);
						intent.putExtra("tpid", mTroops.get(position-mListView.getHeaderViewsCount()).getId());
						startActivity(intent);
						break;
					case 5:
						intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
						intent.putExtra("type", 5);
						intent.putExtra("tpid", mTroops.get(position-mListView.getHeaderViewsCount()).getId());
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			}
		});
		
		mListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
			@Override
			public void loadMore() {
				// Paging stops once the loaded count equals the user's follow count; with 23
				// follows, pages load at offsets 0, 10 and 20, and then 23 matches.
				if (mTroops.size()==SolralixFtuanApp.user.getFollowCount()) {
					mFootView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
					mFootView.hideProgressBar();					
				}else {
					if (NetUtil.getInstance(getActivity()).checkNetwork()) {
						if (pdDialog!=null) {
							pdDialog.show();
						}
						mFootView.setVisibility(View.VISIBLE);
						mFootView.setLoadText(SolralixFtuanApp.res.getString(R.string.load_more));
						mFootView.showProgressBar();
						initFollowData(-1,false);
					}else {
						if (pdDialog!=null&&pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
					}
					// Ends the pull indicator whether or not a request was sent.
					mPtrFramelayout.refreshComplete();
				}
			}
		}));
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A pull-to-refresh asks again from offset 0, and the callback clears mTroops before adding
	 * the page. When offline, only a toast is shown.
	 */
	private PtrHandler handler =new PtrHandler() {
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				initFollowData(-1,true);
			}else {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
			}
		}
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
			// A refresh may start only when the list content can be pulled down, as
			// PtrDefaultHandler judges it.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};
	
	/**
	 * User id sent as "uid"; while it is null no request is made.
	 */
	private String guid;
	/**
	 * Builds the query from uid, token, start and size through ServerStub.buildURL and sends it
	 * through aQuery. requestValue is passed on unchanged as the third argument of ajax.
	 */
	private void initFollowData(int requestValue, final boolean refresh) {
		if (guid!=null) {
			HashMap<String, String> params=new HashMap<String, String>();
			String url=Constants.MY_FOLLOW_TROOP;
			params.put("uid", guid);
			params.put("token", SolralixFtuanApp.user.getToken());
			if (refresh) {
				params.put("start", "0");
			}else {
				// Loading more uses the current count as the offset: with 20 troops loaded,
				// start=20 and size=10.
				params.put("start", mTroops.size()+"");
			}
			params.put("size", 10+"");
			url=ServerStub.buildURL(params, url);
			aQuery.ajax(url, TroopRequest.class, requestValue, new AjaxCallback<TroopRequest>(){
				@Override
				public void callback(String url, TroopRequest request,
						AjaxStatus status) {
					super.callback(url, request, status);
					// The pull indicator and the progress dialog are closed before the result is
					// checked, so they also close when the result is null.
					mPtrFramelayout.refreshComplete();
					if (pdDialog!=null&&pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					// A null result leaves the list unchanged; only the empty-state check below
					// runs.
					if (request==null) {
					}else if (request.getSimpleTroop().size()>0 || refresh) {
						// A refresh replaces the list, also with an empty page.
						if (refresh) {
							mTroops.clear();
						}
						mTroops.addAll(request.getSimpleTroop());
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					}
					// With no troops, the divider is removed and the footer hidden so only the
					// empty layout shows.
					if (mTroops.size() <= 0) {
						mListView.setDivider(null);
						mFootView.setVisibility(View.GONE);
						mEmptyRecordLayout.setVisibility(View.VISIBLE);
					}else {
						mEmptyRecordLayout.setVisibility(View.GONE);
					}
				}
			},new TroopRequest(3));
		}
	}

	/**
	 * Shows or hides the empty layout again to match the list each time the fragment resumes. When
	 * offline, it closes the dialog, shows a toast and calls initFollowData with 0 and refresh
	 * false.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mTroops.size() <= 0) {
			mFootView.setVisibility(View.GONE);
			mEmptyRecordLayout.setVisibility(View.VISIBLE);
		}else {
			mEmptyRecordLayout.setVisibility(View.GONE);
		}
		
		if (!NetUtil.getInstance(getActivity()).checkNetwork()) {
			if (pdDialog!=null&&pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
			initFollowData(0,false);
		}
	}
}
