/*
 * Shows the users who praised the current user, loaded from the server in pages of 20 into one
 * list that the adapter also holds. Pull-to-refresh reloads from offset 0 and replaces the list.
 * Scrolling to the bottom and every onResume append a page that starts at the current list size.
 * Both paths stop asking once the list size equals SolralixFtuanApp.user.getMypraiseCount(). Every
 * request ends in one callback that closes the refresh header, merges the page, notifies the
 * adapter and switches between the list and the empty view, so the views built in onCreateView
 * must exist before any request runs.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.PraisedUsersRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.mine.adapter.PraisedUserAdapter;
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
 * 赞过我的用户列表
 *
 */
@SuppressLint("ValidFragment")
public class PraisedUserListFragment extends BaseFragment {

	private View mEmptyView;
	private ListView mListView;
	/**
	 * The adapter gets this same instance, so it is changed in place with clear and addAll and
	 * never reassigned; otherwise the adapter would keep showing the old list.
	 */
	private ArrayList<SimpleUser> praisedUsers = new ArrayList<SimpleUser>();
	private PraisedUserAdapter adapter;
	private PtrFrameLayout mptrFrame;
	private LoadMoreView mLoadMoreView;
	private AQuery aQuery;

	private PtrHandler handler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// If every praise is already loaded, no request is sent and the header is just closed.
			// For example, with 20 loaded and a count of 20, refreshComplete runs at once.
			if (praisedUsers.size() == SolralixFtuanApp.user.getMypraiseCount()) {
				mptrFrame.refreshComplete();
			} else {
				if (NetUtil.getInstance(getActivity()).checkNetwork()) {
					// refresh=true sends start=0, and the callback clears the list before adding,
					// so the list is rebuilt from the first page.
					initPraisedUsers(-1, true);
				} else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
					mptrFrame.refreshComplete();
				}
			}
		}
	};

	public PraisedUserListFragment() {
	}

	@SuppressWarnings("ValidFragment")
	public PraisedUserListFragment(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.praised_user_list_fragment, null);
		aQuery = new AQuery(view);
		aQuery.id(R.id.title).text(SolralixFtuanApp.res.getString(R.string.parised_to_me));
		ImageView backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		mptrFrame = (PtrFrameLayout) aQuery.id(R.id.ptr_praised_userlist).getView();
		// The footer stays hidden until loadMore or an empty page shows it.
		mLoadMoreView = new LoadMoreView(SolralixFtuanApp.app);
		mLoadMoreView.setVisibility(View.GONE);
		mEmptyView = aQuery.id(R.id.praised_users_empty).getView();
		mptrFrame.setPtrHandler(handler);
		mListView = aQuery.id(R.id.parised_user_list).getListView();
		// The footer is added before setAdapter because older Android versions only accept footers
		// added before an adapter is set.
		mListView.addFooterView(mLoadMoreView);
		adapter = new PraisedUserAdapter(praisedUsers, getActivity());
		mListView.setAdapter(adapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {

			@Override
			public void loadMore() {
				// When everything is loaded, the footer switches to the no-more text without a
				// spinner and no request is sent.
				if (praisedUsers.size() == SolralixFtuanApp.user.getMypraiseCount()) {
					mLoadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
					mLoadMoreView.hideProgressBar();
				} else {
					mLoadMoreView.setVisibility(View.VISIBLE);
					if (NetUtil.getInstance(getActivity()).checkNetwork()) {
						initPraisedUsers(-1, false);
					} else {
						// Offline, a request is still made, with 0 instead of -1 as AQuery's
						// expiry argument.
						initPraisedUsers(0, false);
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
					}
					mptrFrame.refreshComplete();
				}
			}

		}));
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	/**
	 * 初始化赞过我的用户列表数据
	 */
	private void initPraisedUsers(int requestValue, final boolean refresh) {
		String url = Constants.PRAISED_USERS;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type","67");
		params.put("tid", SolralixFtuanApp.user.getId());
		if (!refresh) {
			params.put("start", String.valueOf(praisedUsers.size()));
		} else {
			params.put("start", String.valueOf(0));
		}
		params.put("size", "20");
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(params, url);

		aQuery.ajax(url, PraisedUsersRequest.class, requestValue, new AjaxCallback<PraisedUsersRequest>() {

			@Override
			public void callback(String url, PraisedUsersRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// The header is closed before any other check, so it also closes when the response
				// is null.
				mptrFrame.refreshComplete();
				if (object != null) {
					// An empty page leaves the list untouched, even during a refresh, and only
					// turns the footer into the no-more state.
					if (object.getPraisedUsers().size() > 0) {
						if (refresh) {
							praisedUsers.clear();
						}
						praisedUsers.addAll(object.getPraisedUsers());
					} else {
						mLoadMoreView.setVisibility(View.VISIBLE);
						mLoadMoreView.setLoadText(SolralixFtuanApp.res.getString(R.string.no_more));
						mLoadMoreView.hideProgressBar();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// This runs even after a null response, so a failed first load still shows the
				// empty view.
				if (praisedUsers.size() == 0) {
					mLoadMoreView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					TextView recordExplain = (TextView) mEmptyView.findViewById(R.id.record_explain);
					recordExplain.setText(SolralixFtuanApp.res.getString(R.string.praised_users_empty));
				} else
					mEmptyView.setVisibility(View.GONE);
			}
		}, new PraisedUsersRequest());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume asks for the page after the items already held. For example, 20 loaded gives
		// start=20, so the list is appended to, not reloaded.
		mptrFrame.refreshComplete();
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			initPraisedUsers(-1, false);
		} else{
			initPraisedUsers(0, false);
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		}
	}
}
