/*
 * Shows a paged list of special columns, twenty per page, with four as vmidsize. The first page
 * loads when the view is built, more pages load when scrolling stops on the footer, and
 * pull-to-refresh reloads from the start. getData sends start, size and vmidsize, and its callback
 * replaces or extends mList. It then sets mStart to the list size so the next request continues
 * where the list ends. The footer serves as both loading indicator and end marker: after an empty
 * page it stays visible with blank text and no progress. A double tap on the title bar scrolls the
 * list back to the top.
 */
package com.solralix.venus.fragment.classify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.solralix.request.SpecialPosterRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.SpecialInfo;
import com.solralix.venus.fragment.mine.adapter.SpecialColumnAdapter2;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.view.DoubleClickListener;
import com.solralix.venus.view.LoadMoreFootView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *特殊专栏聚合页
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class SpecialListFragment extends Fragment implements DoubleClickListener.DoubleClickInterface{
	private ArrayList<SpecialInfo> mList=new ArrayList<SpecialInfo>();
	private ListView mListView;
	private SpecialColumnAdapter2 mAdapter;
	private AQuery mAQuery;
	private static final int SIZE=20;
	private static final int VMIDSIZE=4;
	private int mStart;
	private PtrFrameLayout mPtrList;
	// Package-visible footer shared by the scroll listener and the request callback.
	LoadMoreFootView mFooterView;
	// The bundle is not read; the no-argument constructor is used when the system recreates the fragment.
	public SpecialListFragment() {
	}

	public SpecialListFragment(Bundle b) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.special_list_fragment, null);
		mAQuery=new AQuery(view);

		mAQuery.id(R.id.title).text(R.string.classify_fragment_special_column);
		mAQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		DoubleClickListener l=new DoubleClickListener();
		l.setDoubleClickInterface(this);
		// Touches on the title bar go through this detector, which calls doubleClick on a double
		// tap.
		final GestureDetector mGesture=new GestureDetector(getActivity(), l);
		mAQuery.id(R.id.title_layout).getView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGesture.onTouchEvent(event);
			}
		});
		
		mFooterView=new LoadMoreFootView(SolralixFtuanApp.app);
		mListView=mAQuery.id(R.id.special_list_fragment_list).getListView();
		// Passing false makes the footer not selectable, but it still counts in getCount.
		mListView.addFooterView(mFooterView,null,false);
		mAdapter=new SpecialColumnAdapter2(mList, 0, getActivity());
		mListView.setAdapter(mAdapter);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setFirstLoadText();
		mPtrList = (PtrFrameLayout) mAQuery.id(R.id.ptr_special_list).getView();
		mPtrList.setPtrHandler(ptrHandler);

		// The first page is requested here with mStart at its default 0.
		getData(true);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_FLING) {
					if (scrollState==SCROLL_STATE_IDLE) {
						// True when the last visible row is the footer. Nothing else gates this,
						// so each idle stop there sends a request from the current mStart, even
						// while one is still running.
						if (view.getCount()-1==view.getLastVisiblePosition()) {
							// reached the end, load the next page
							mFooterView.setVisibility(View.VISIBLE);
							getData(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		return view;
	}


	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Without a network only a toast is shown and the list is left as it is.
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				mStart=0;
				getData(true);
			} else {
				DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.no_networking, Toast.LENGTH_SHORT);
			}
			// Runs right after the request is sent, so the pull header closes without waiting for
			// the reply.
			mPtrList.refreshComplete();
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// Refresh is allowed only when the content is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
					header);
		}
	};

	private void getData(final boolean isClear){

		String url=Constants.SPECIAL_LIST;
		HashMap<String, String> map=new HashMap<String, String>();
		map.clear();
		map.put("start", Integer.toString(mStart));
		map.put("size", Integer.toString(SIZE));
		map.put("vmidsize", Integer.toString(VMIDSIZE));
		url=ServerStub.buildURL(map, url);

		mAQuery.ajax(url, SpecialPosterRequest.class, new AjaxCallback<SpecialPosterRequest>(){
			@Override
			public void callback(String url, SpecialPosterRequest object,
					AjaxStatus status) {

				// On a failed reply mStart is unchanged, so the next scroll to the end asks for
				// the same page again.
				if (object == null) {
					if (mFooterView!=null)
						mFooterView.setVisibility(View.GONE);
					return;
				}
				if (isClear) {
					mList.clear();
				}
				mList.addAll(object.getSpecialInfos());
				mAdapter.notifyDataSetChanged();
				// Example: pages of 20, 20 and 5 give mStart 45, which becomes the start of the
				// next request.
				mStart=mList.size();
				if (mFooterView!=null)
					mFooterView.setVisibility(View.GONE);
				// An empty page after some items marks the end: the footer stays shown with no
				// text and no progress.
				if (mList!=null&&object.getSpecialInfos().size()==0&&mList.size()>0){
					if (mFooterView!=null){
						mFooterView.setLoadText("");
						mFooterView.hideProgress();
						mFooterView.setVisibility(View.VISIBLE);
					}
				}else{
					// Any other reply restores the footer's normal loading text for the next load.
					mFooterView.setFirstLoadText();
				}

			}
		}, new SpecialPosterRequest());
	}


	@Override
	public void doubleClick() {
		// Called through the title bar's gesture detector.
		mListView.smoothScrollToPosition(0);
	}
}
