/*
 * Shows a paged list of pictures from the best-venus list endpoint, with pull-to-refresh,
 * load-more at the list end, a back-to-top button and a title-bar double tap that scrolls up.
 * onCreateView wires the views and, after a short delay, runs requestLocal, whose callback fills
 * the list and then calls request for a fresh first page. request handles both refresh and paging,
 * is guarded by the loading flag, and reports results through the shared mVenus list, the adapter
 * and the footer view.
 */
package com.solralix.venus.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.VenusListRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.adapter.BestVeunsAdapter;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.view.CommonFooterView;
import com.solralix.venus.view.DoubleClickListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:每日之星的fragment
 */
public class BestVenusFragment extends BaseFragment implements DoubleClickListener.DoubleClickInterface {

	View view;
	private ListView mVenusListView;
	/**
	 * Backing list shared with the adapter; its size is the offset used for the next page.
	 */
	List<VenusPicture> mVenus = new ArrayList<VenusPicture>();
	BestVeunsAdapter mVenusAdapter;
	AQuery mAquery;
	CommonFooterView mFooterView;
	private PtrFrameLayout mRefreshListView;
	View mToTopView;
	/**
	 * True while request has a call in flight; request sets and clears it, and requestLocal does
	 * not touch it.
	 */
	private boolean loading;

	public BestVenusFragment() {
	}

	public BestVenusFragment(Bundle bundle) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.best_venus_fragment, null);
		mAquery = new AQuery(view);
		mAquery.id(R.id.title).text(R.string.everyday_best);
		
		mAquery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		mAquery.id(R.id.title).text(R.string.app_name);
		DoubleClickListener listener = new DoubleClickListener();
		listener.setDoubleClickInterface(this);
		final GestureDetector mGesture = new GestureDetector(getActivity(),
				listener);
		mAquery.id(R.id.title_layout).getView()
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						return mGesture.onTouchEvent(ev);
					}
				});
		
		
		
		// Pulling down reloads from offset 0; the frame is passed so its header closes when the
		// call ends.
		mRefreshListView = (PtrFrameLayout) mAquery.id(R.id.venus_ptrframelayout).getView();
		mRefreshListView.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				request(0, true, -1, frame);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// Runs the first load after a short delay; onDestroyView cancels it if the view goes
		// first.
		view.postDelayed(loadRunnable, 150);
		
		mVenusListView = mAquery.id(R.id.venus_listview).getListView();
		mFooterView = new CommonFooterView(SolralixFtuanApp.app);
		// Added as not selectable and hidden at first; it is shown when a load-more starts and
		// later shows the end-of-data or empty state.
		mVenusListView.addFooterView(mFooterView, null, false);
		
		mFooterView.setVisibility(View.GONE);
		mVenusAdapter = new BestVeunsAdapter(mVenus, getActivity());
		mVenusListView.setAdapter(mVenusAdapter);
		
		mVenusListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisiblePostion = view.getLastVisiblePosition();
				// The count includes the footer row, so this fires once the footer is the last
				// visible row. With 10 pictures the count is 11, position 10 matches, and request
				// gets start 10.
				if(lastVisiblePostion == view.getCount()-1){
					request(mVenus.size(), false, -1, null);
					mFooterView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// setOnScrollListener can call onScroll before mToTopView is assigned below, hence
				// the null check.
				if(mToTopView!=null){
					if(firstVisibleItem==0){
						mToTopView.setVisibility(View.GONE);
					}else{
						mToTopView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mToTopView = mAquery.id(R.id.to_top).getView();
		mToTopView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mVenusListView.setSelection(0);
			}
		});
		return view;
	}

	/**
	 * start is the offset of the first item wanted, and a non-empty result replaces the list when
	 * refresh is set. loadTime becomes the ajax expiry argument. A call made while another is in
	 * flight is dropped, but it still closes frame so the pull header does not stay open.
	 */
	public void request(int start, final boolean refresh, int loadTime, final PtrFrameLayout frame) {
		
		if(loading){
			if(frame!=null){
				frame.refreshComplete();
			}
			return;
		}
		
		loading = true;
		String url = Constants.BEST_PRISE_VENUSLIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("start", String.valueOf(start));
		params.put("size", String.valueOf(10));

		url = ServerStub.buildURL(params, url);

		mAquery.ajax(url, VenusListRequest.class, loadTime, new AjaxCallback<VenusListRequest>(){
			@Override
			public void callback(String url, VenusListRequest object,
					AjaxStatus status) {
				if(status.getCode()==AjaxStatus.NETWORK_ERROR){
					Toast.makeText(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT).show();
				}
				if(object!=null){
					// An empty refresh result keeps the current items instead of clearing them.
					if(refresh&&object.getVenusPictures().size()>0){
						mVenus.clear();
					}
					mVenus.addAll(object.getVenusPictures());
					mVenusAdapter.notifyDataSetChanged();
					// An empty page means the end was reached when items exist, or shows the empty
					// layout when none do; a null result is treated the same way below.
					if(object.getVenusPictures().size()==0){
						if(mVenus.size()>0){
							mFooterView.setNoMoreDataText("");
						}else{
							mFooterView.showEmptyLayout(R.string.no_best_venus);
						}
					}else{
						mFooterView.hideFooter();
					}
				}else{
					if(mVenus.size()>0){
						mFooterView.setNoMoreDataText("");
					}else{
						mFooterView.showEmptyLayout(R.string.no_best_venus);
					}
				}
				if(frame!=null){
					frame.refreshComplete();
				}
				// Cleared only at the end of the callback, so the next request is accepted only
				// after this one has answered.
				loading = false;
			}
		}, new VenusListRequest());
	}

	Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			requestLocal();
		}
	};
	
	/**
	 * Loads a page at offset mVenus.size() with expiry 0, replaces the list with any result, then
	 * always calls request for a refreshed first page.
	 */
	void requestLocal() {
		String url = Constants.BEST_PRISE_VENUSLIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("start", String.valueOf(mVenus.size()));
		params.put("size", String.valueOf(10));

		url = ServerStub.buildURL(params, url);

		mAquery.ajax(url, VenusListRequest.class, 0, new AjaxCallback<VenusListRequest>(){
			@Override
			public void callback(String url, VenusListRequest object,
					AjaxStatus status) {
				if(object!=null){
					mVenus.clear();
					mVenus.addAll(object.getVenusPictures());
					mVenusAdapter.notifyDataSetChanged();
				}
				request(0, true, -1, null);
				
			}
		}, new VenusListRequest());
	}

	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(view!=null){
			view.removeCallbacks(loadRunnable);
		}
	}

	@Override
	public void doubleClick() {
		// Reached through the DoubleClickListener behind the title bar's gesture detector.
		mVenusListView.smoothScrollToPosition(0);
	}

}
