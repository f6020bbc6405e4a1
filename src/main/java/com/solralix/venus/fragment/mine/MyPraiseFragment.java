/*
 * Shows a paged list of the pictures praised by the user whose id comes in as the guid argument,
 * with pull-to-refresh and load-more on scroll. The flow is onCreateView, then initView, then
 * initMyPraise, which asks for ten items from an offset equal to the current list size. Its
 * callback appends to venusPictures, or replaces it on a refresh, and venusPictures backs
 * VenusPictureAdapter. A null response shows a failure toast, and after a non-empty response the
 * footer shows the no-more text. The empty-record layout follows whether the list is empty after
 * each response and on resume.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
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
import com.solralix.request.VenusListRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.HideTipFragment;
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
 * Silences the lint check on fragments that have a constructor taking arguments.
 */
@SuppressLint("ValidFragment")
public class MyPraiseFragment extends HideTipFragment {
	
	public static String PRAISE_TYPE = "praise_type";
	public static String GUID = "guid";
	private AQuery aQuery;
	private View view;
	private ImageView backImage;
	private ListView mListView;
	private VenusPictureAdapter adapter;
	private PtrFrameLayout mPtrFrameLayout;
	private ProgressDialog pdDialog;
	private LoadMoreView mFootView;
	private View mEmptyRecodLayout;

	public MyPraiseFragment() {
		
	}
	
	/**
	 * The bundle is also stored as the arguments, so onCreate can restore guid after a recreation
	 * that goes through the empty constructor.
	 */
	public MyPraiseFragment(Bundle bundle) {
		setArguments(bundle);
		guid = bundle.getString(GUID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only fills guid if the constructor did not; a null guid blocks every request in
		// initMyPraise.
		if (guid == null && getArguments() != null) {
			guid = getArguments().getString(GUID);
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mypraise_fragment, null);
		aQuery = new AQuery(view);
		initView();
		// Needs pdDialog, mFootView and mEmptyRecodLayout, which initView has just created.
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			if (pdDialog != null) {
				pdDialog.show();
			}
			initMyPraise(-1,false);
		}else {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
			mFootView.setVisibility(View.GONE);
			mEmptyRecodLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Single list behind the adapter and the paging offset; only the ajax callback changes it.
	 */
	private ArrayList<VenusPicture> venusPictures = new ArrayList<VenusPicture>();
	private void initView() {
		aQuery.id(R.id.title).text(SolralixFtuanApp.res.getString(R.string.mypraised));
		// tipView is a field inherited from HideTipFragment and is set here from the layout.
		tipView = aQuery.id(R.id.hide_tip_view).getTextView();
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		
		mPtrFrameLayout = (PtrFrameLayout) aQuery.id(R.id.ptr_mine_myparise).getView();
		mPtrFrameLayout.setPtrHandler(handler);
		
		pdDialog = new ProgressDialog(getActivity());
		pdDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
		
		mEmptyRecodLayout = aQuery.id(R.id.record_view_praise).getView();
		TextView recordTitle = (TextView) mEmptyRecodLayout.findViewById(R.id.recode_title);
		TextView recordExplan = (TextView) mEmptyRecodLayout.findViewById(R.id.record_explain);
		recordTitle.setText(SolralixFtuanApp.res.getString(R.string.no_message_short));
		recordExplan.setText(SolralixFtuanApp.res.getString(R.string.parised_record_empty));
		
		mFootView=new LoadMoreView(SolralixFtuanApp.app);
		
		mListView = aQuery.id(R.id.mypraise_list).getListView();
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.addFooterView(mFootView);
		// The footer stays in the list but hidden until loadMore makes it visible.
		mFootView.setVisibility(View.GONE);
		mListView.setOnScrollListener(scrollListener);
		
		adapter = new VenusPictureAdapter(venusPictures, getActivity(),false);
		mListView.setAdapter(adapter);

		backImage.setOnClickListener(clickListener);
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
	 * Refresh asks again from offset 0 and replaces the list. When offline, it shows a toast and
	 * still calls initMyPraise with 0.
	 */
	private PtrHandler handler = new PtrHandler() {

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				initMyPraise(-1,true);
			} else {
				DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.no_networking, Toast.LENGTH_SHORT);
				initMyPraise(0,true);
			}
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};
	
	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
		@Override
		public void loadMore() {
			// Paging stops when the loaded count equals the user's praised count: with 15 praised
			// pictures, pages load at offsets 0 and 10, and then 15 matches.
			if (venusPictures.size()==SolralixFtuanApp.user.getPraisedCount()) {
				mFootView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
				mFootView.hideProgressBar();
			}else {
				if (NetUtil.getInstance(getActivity()).checkNetwork()) {
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(SolralixFtuanApp.res.getString(R.string.load_more));
					mFootView.showProgressBar();
					initMyPraise(-1,false);
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				}
				// Ends the pull indicator whether or not a request was sent.
				mPtrFrameLayout.refreshComplete();
			}
		}
	});

	
	private String guid;
	/**
	 * Builds the query from uid, token, start and size through ServerStub.buildURL and sends it
	 * through aQuery, passing requestValue on unchanged. refresh decides both the offset and
	 * whether the callback clears the list.
	 */
	private void initMyPraise(int requestValue, final boolean refresh) {
		if (guid!=null) {
			HashMap<String, String> params = new HashMap<String, String>();
			String url = Constants.MY_PARISE_VENUSE;
			params.put("uid", guid);
			params.put("token", SolralixFtuanApp.user.getToken());
			if (refresh) {
				params.put("start", "0");
			}else {
				// The offset is the current count: with 10 pictures loaded, start=10 and size=10.
				params.put("start", venusPictures.size()+"");
			}
			params.put("size", 10+"");
			url = ServerStub.buildURL(params, url);
			aQuery.ajax(url, VenusListRequest.class, requestValue,new AjaxCallback<VenusListRequest>() {
				@Override
				public void callback(String url, VenusListRequest venusListRequest,AjaxStatus status) {
					super.callback(url, venusListRequest, status);
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					// The dialog and the pull indicator are closed before the result is checked,
					// so they close even when the response is null.
					mPtrFrameLayout.refreshComplete();
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					if (venusListRequest != null) {
						if (venusListRequest.getVenusPictures().size() > 0 || refresh) {
							// A refresh replaces the list, also with an empty page.
							if (refresh) {
								venusPictures.clear();
							}
							venusPictures.addAll(venusListRequest.getVenusPictures());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						// A null response leaves the list as it was and only shows the failure
						// toast.
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.getinfo_failed,Toast.LENGTH_SHORT);
					}
					// After any response, an empty list shows the empty layout. A non-empty list
					// sets the footer to the no-more text until the next loadMore sets the
					// load-more text again.
					if (venusPictures.size() <= 0) {
						mEmptyRecodLayout.setVisibility(View.VISIBLE);
						mFootView.setVisibility(View.GONE);
					}else {
						mEmptyRecodLayout.setVisibility(View.GONE);
						mFootView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
						mFootView.hideProgressBar();
					}
				};
			}, new VenusListRequest());
		}
	}

	/**
	 * Shows or hides the empty layout again to match the list on every resume. When offline, it
	 * closes the dialog, shows a toast and calls initMyPraise with 0 and refresh false.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (venusPictures.size()<=0) {
			mEmptyRecodLayout.setVisibility(View.VISIBLE);
			mFootView.setVisibility(View.GONE);
		}else {
			mEmptyRecodLayout.setVisibility(View.GONE);
		}
		if (!NetUtil.getInstance(getActivity()).checkNetwork()) {
			if (pdDialog != null && pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.no_networking, Toast.LENGTH_SHORT);
			initMyPraise(0,false);
		}
	}
}
