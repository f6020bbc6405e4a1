/*
 * Shows a paged list of special columns for the guid passed in the constructor bundle, with
 * pull-to-refresh and scroll-to-bottom loading. onCreateView wires the views and makes the first
 * request through initSpecialColumn. The pull handler and the scroll listener call that same
 * method, with refresh true to replace the list or false to append to it. All paths share
 * specialInfos, which the adapter displays, and the footer view, whose text and progress bar
 * report whether more can be loaded. Each response dismisses the progress dialog and ends the pull
 * indicator, then shows the empty-record view if the list is still empty.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.SpecialColumnRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.SpecialInfo;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.mine.adapter.SpecialColumnAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.LoadMoreScrollListener;
import com.solralix.venus.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的专栏列表
 *
 */
@SuppressLint("ValidFragment")
public class SpecialColumnListFrament extends BaseFragment {

	private AQuery aQuery;
	private ImageView backImage;
	private ListView mListView;
	private View mEmptyRecordView;
	private PtrFrameLayout mPtrFramelayout; 
	/**
	 * Backing list given to the adapter in onCreateView; it is only cleared and appended in place
	 * and never reassigned, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<SpecialInfo> specialInfos = new ArrayList<SpecialInfo>();
	private SpecialColumnAdapter adapter;
	private ProgressDialog pdDialog;
	private LoadMoreView mFootView;
	/**
	 * Bundle key read by the one-argument constructor; its value is sent as the guid request
	 * parameter.
	 */
	public static final String GUID = "guid";
	private String guid;

	public SpecialColumnListFrament() {

	}

	/**
	 * Only this constructor sets guid; an instance made through the no-argument constructor sends
	 * a null guid.
	 */
	public SpecialColumnListFrament(Bundle bundle) {
		guid = bundle.getString(GUID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.special_column_list_fragment,
				null);
		aQuery = new AQuery(view);
		aQuery.id(R.id.title).text(
				SolralixFtuanApp.app.getResources().getString(
						R.string.myspecial_column));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(clickListener);
		pdDialog = new ProgressDialog(getActivity());
		pdDialog.setMessage(SolralixFtuanApp.res
				.getString(R.string.later_on));
		mPtrFramelayout = (PtrFrameLayout) aQuery.id(R.id.ptr_mine_special).getView();
		mPtrFramelayout.setPtrHandler(handler);
		mListView = aQuery.id(R.id.special_column_list).getListView();
		mEmptyRecordView = aQuery.id(R.id.record_view_special).getView();
		ImageView img = (ImageView) mEmptyRecordView.findViewById(R.id.record_view_img);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
		// The margin is in pixels, so the 45 dp top offset for the empty-state image is converted
		// with Utils.dip2px first.
		params.topMargin = Utils.dip2px(SolralixFtuanApp.app, 45);
		TextView recordTitle = (TextView) mEmptyRecordView.findViewById(R.id.recode_title);
		TextView recordExplan = (TextView) mEmptyRecordView.findViewById(R.id.record_explain);
		recordTitle.setText(SolralixFtuanApp.res
				.getString(R.string.no_message_short));
		recordExplan.setText(SolralixFtuanApp.res
				.getString(R.string.special_column_empty_mine));
		mFootView = new LoadMoreView(SolralixFtuanApp.app);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views to be shown.
		mListView.addFooterView(mFootView);
		adapter = new SpecialColumnAdapter(specialInfos, 1, getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(scrollListener);
		// The dialog is shown before the network check; the offline branch dismisses it at once,
		// while the online branch leaves it for the request callback to dismiss.
		pdDialog.show();
		if(NetUtil.getInstance(getActivity()).checkNetwork()) {
			initSpecialColumn(-1, true);
		} else {
			if(pdDialog != null && pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			mFootView.setVisibility(View.GONE);
			DialogMag.showThemeToast(
					SolralixFtuanApp.app,
					R.string.no_networking,
					Toast.LENGTH_SHORT);
		}
		return view;
	}

	/**
	 * Builds the paging request and sends it through AQuery, passing requestValue straight to
	 * aQuery.ajax as its third argument. Pages hold 20 items: on refresh the start offset is 0,
	 * otherwise it is the current list size, so with 40 items loaded the next request sends
	 * start=40 and size=20. The result arrives later in the callback, so specialInfos has not
	 * changed yet when this method returns.
	 */
	public void initSpecialColumn(int requestValue, final boolean refresh) {
		String url = Constants.SPECIAL_COLUMN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("size", String.valueOf(20));
		params.put("vmidsize", String.valueOf(4));
		params.put("guid",guid);
		if (!refresh) {
			params.put("start", String.valueOf(specialInfos.size()));
		} else {
			params.put("start", String.valueOf(0));
		}
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, SpecialColumnRequest.class, requestValue,
				new AjaxCallback<SpecialColumnRequest>() {

					@Override
					public void callback(String url, SpecialColumnRequest paramBaseJsonRequest,
							AjaxStatus paramAjaxStatus) {
						super.callback(url, paramBaseJsonRequest,
								paramAjaxStatus);
						// Ends the pull indicator on every response, including failed ones where
						// the parsed object is null.
						mPtrFramelayout.refreshComplete();
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
						// A null result leaves the list unchanged and falls through to the size
						// check below.
						if(paramBaseJsonRequest != null) {
							if(paramBaseJsonRequest.getSpecialInfos().size() > 0) {
								// Old items are cleared only when a refresh returns at least one
								// item, so an empty refresh response keeps what was already shown.
								if(refresh) {
									specialInfos.clear();
								}
								specialInfos.addAll(paramBaseJsonRequest.getSpecialInfos());
								if(adapter != null) {
									adapter.notifyDataSetChanged();
								}
								mFootView.setLoadText(SolralixFtuanApp.res
										.getString(R.string.load_more));
								mFootView.showProgressBar();
							} else if(paramBaseJsonRequest.getSpecialInfos().size() == 0) {
								mFootView.setLoadText(SolralixFtuanApp.res
										.getString(R.string.no_more));
								mFootView.hideProgressBar();
							}
						} 
						// The final footer and empty-state setup depends only on the list size:
						// any non-empty list ends with the no-more text and a hidden progress bar,
						// and an empty one hides the footer and shows the empty-record view.
						if(specialInfos.size() > 0) {
							mEmptyRecordView.setVisibility(View.GONE);
							mFootView.setLoadText(SolralixFtuanApp.res
									.getString(R.string.no_more));
							mFootView.hideProgressBar();
						} else {
							mEmptyRecordView.setVisibility(View.VISIBLE);
							mFootView.setVisibility(View.GONE);
						}
					}
				}, new SpecialColumnRequest());
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!NetUtil.getInstance(getActivity()).checkNetwork()) {
			if (pdDialog != null && pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			initSpecialColumn(0, true);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FragmentManager fManager = getActivity().getSupportFragmentManager();
			if (fManager.getBackStackEntryCount() > 0) {
				fManager.popBackStack();
			} else {
				getActivity().finish();
			}
		}
	};

	private PtrHandler handler = new PtrHandler() {

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// A pull asks for the first page again; when offline, refreshComplete is called here
			// because no callback will run to end the pull.
			if(NetUtil.getInstance(getActivity()).checkNetwork()) {
				initSpecialColumn(-1, true);
			} else {
				DialogMag.showThemeToast(
						SolralixFtuanApp.app,
						R.string.no_networking,
						Toast.LENGTH_SHORT);
				frame.refreshComplete();
			}
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// A refresh may start only when the content is scrolled to its top, as judged by the
			// library's default check.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};

	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(
			new LoadMoreScrollListener.LoadMoreInterface() {

				@Override
				public void loadMore() {
					mFootView.setVisibility(View.VISIBLE);
					// Loading stops once the list holds as many items as the app-wide user's venus
					// topic count; that count comes from the cached user object, not from any
					// response.
					if (SolralixFtuanApp.user.getVenusTopicCount() == specialInfos
							.size()) {
						mFootView.setLoadText(SolralixFtuanApp.res
								.getString(R.string.no_more));
						mFootView.hideProgressBar();
						return;
					} else {
						if(NetUtil.getInstance(getActivity()).checkNetwork()) {
							mFootView.setLoadText(SolralixFtuanApp.res
									.getString(R.string.load_more));
							mFootView.showProgressBar();
							initSpecialColumn(-1, false);
						} else {
							if (pdDialog != null && pdDialog.isShowing()) {
								pdDialog.dismiss();
							}
							DialogMag.showThemeToast(
									SolralixFtuanApp.app,
									R.string.no_networking,
									Toast.LENGTH_SHORT);
							mFootView.setLoadText(SolralixFtuanApp.res
									.getString(R.string.no_more));
							mFootView.hideProgressBar();
						}
					}
					// Reached on every path except the early return above, and ends any pull
					// indicator that is still showing.
					mPtrFramelayout.refreshComplete();
				}
			});
}
