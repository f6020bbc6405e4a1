/*
 * Looks up a single record by a numeric ID that the user types, and shows the result in a list.
 * Tapping search hides the keyboard, reads and clears the input, and rejects an empty ID or one
 * that is not a positive integer. A valid ID is stored in mVenusID and requested together with the
 * current user's uid and token. The response callback ends any pull-to-refresh and replaces the
 * list with the one returned picture, if there is one. Both onResume and pull-to-refresh repeat
 * the lookup for the stored ID. They require a network for the normal path, and when offline they
 * show a toast and request with 10000.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.solralix.request.VenusDetailRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.HideTipFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.RegularExpressionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class AppManagersFragment extends HideTipFragment {

	private AQuery aQuery;
	private View view;
	private EditText mSearchVenusEdit;
	private TextView mSearchVenus;
	private ListView mVenusList;
	private VenusPictureAdapter adapter;


	/**
	 * This is null until the first valid search. onResume and the refresh handler check it before
	 * an online request. A rejected entry never overwrites it, so refresh keeps using the last
	 * good ID.
	 */
	private String mVenusID;
	/**
	 * This list is shared with the adapter and holds at most one picture, because each response
	 * clears it and then adds no more than one item.
	 */
	private ArrayList<VenusPicture> venusPictures = new ArrayList<>();
	
	private PtrFrameLayout ptrFrameLayout;

	public AppManagersFragment(Bundle bundle){
		
	}
	
	public AppManagersFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.app_manages_fragment, null);
		aQuery = new AQuery(view);

		// tipView is not declared in this class. It is filled from this layout so the parent
		// HideTipFragment class works with this fragment's own view.
		tipView = aQuery.id(R.id.hide_tip_view).getTextView();

		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.app_manager));
		
		ptrFrameLayout = (PtrFrameLayout) aQuery.id(R.id.ptr_mine_manager).getView();
		// Pulling the list down calls handler.onRefreshBegin, which decides whether to reload.
		ptrFrameLayout.setPtrHandler(handler);
		
		mSearchVenusEdit = aQuery.id(R.id.search_venus_edit).getEditText();
		mSearchVenus = aQuery.id(R.id.search_venus).getTextView();

		mVenusList = aQuery.id(R.id.venus_list).getListView();

		adapter = new VenusPictureAdapter(venusPictures, getActivity(),false);
		mVenusList.setAdapter(adapter);
		
		mSearchVenus.setOnClickListener(clickListener);

		// Highlight the search button while the input is not empty
		mSearchVenusEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search button looks active only while the field has text. For example,
				// typing "7" switches it to the focus drawable with white text, and deleting that
				// text switches it back.
				if (s == null || s.length() == 0) {
					mSearchVenus.setBackgroundResource(R.drawable.send_btn_normal);
					mSearchVenus.setTextColor(Color.BLACK);
				} else {
					mSearchVenus.setBackgroundResource(R.drawable.send_btn_focus);
					mSearchVenus.setTextColor(Color.WHITE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager manager = (InputMethodManager) mSearchVenusEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it also closes when the input is
			// rejected.
			manager.hideSoftInputFromWindow(mSearchVenus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The text is read and trimmed before the field is cleared, which would otherwise lose
			// it. For example, "  42 " becomes "42". The field is reset to the hint even when the
			// input is then rejected.
			String venusID = mSearchVenusEdit.getText().toString().trim();
			mSearchVenusEdit.setText(null);
			mSearchVenusEdit.setHint(SolralixFtuanApp.res.getString(R.string.input_venus_id));

			// An empty or whitespace-only entry stops here, before any network check.
			if (venusID.equals("")) {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.input_id_empty, Toast.LENGTH_SHORT);
				return;
			}

			// Connectivity is checked before the format. For example, entering "abc" while offline
			// shows the no-network toast, not the invalid-ID toast.
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				if (RegularExpressionUtils.isPositiveInteger(venusID)) {
					mVenusID = venusID;
					initVenusList(-1);
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.input_correct_venusid, Toast.LENGTH_SHORT);
				}
			}else {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
			}
		}
	};

	public void initVenusList(int requestValue) {
		String url = Constants.VENUS_DETAIL;
		HashMap<String, String> params = new HashMap<String, String>();
		// The id is whatever mVenusID holds at call time. The uid and token come from
		// SolralixFtuanApp.user, which must be set before this runs.
		params.put("id", mVenusID);
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, VenusDetailRequest.class, -1L, new AjaxCallback<VenusDetailRequest>() {
			public void callback(String url, VenusDetailRequest object,com.androidquery.callback.AjaxStatus status) {
				super.callback(url, object, status);
				// This runs for every response, including search-triggered ones, so a refresh
				// header started by onRefreshBegin is always released once the request returns.
				ptrFrameLayout.refreshComplete();
				if (object != null) {
					// A non-200 status still falls through to clear the list. Stale results are
					// therefore removed, and any picture the response carries is still shown.
					if (object.getStatus() != 200) {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.getvenus_fail, Toast.LENGTH_SHORT);
					}
					venusPictures.clear();
					if (object.getVenusPicture() != null) {
						venusPictures.add(object.getVenusPicture());
					}
					adapter.notifyDataSetChanged();
				}else {
					// A null response leaves the current list and any stored ID unchanged.
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.getinfo_failed, Toast.LENGTH_SHORT);
				}
			};
		},new VenusDetailRequest());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When online with no ID yet, nothing is requested.
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			if (mVenusID != null) {
				initVenusList(-1);
			}
		}else {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
			initVenusList(10000);
		}
	}
	
	/**
	 * This drives pull-to-refresh. Every path must eventually call refreshComplete, either
	 * directly here or through the request callback.
	 */
	private PtrHandler handler = new PtrHandler() {
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				if (mVenusID != null) {
					initVenusList(-1);
				}else {
					// No ID means there is nothing to reload, so the refresh ends immediately.
					// Otherwise the header would keep spinning.
					ptrFrameLayout.refreshComplete();
				}
			}else {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				// Offline, the refresh is completed by initVenusList's callback when its request
				// returns.
				initVenusList(10000);
			}
		}
		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// Pull-down is allowed only when the library's default check agrees that the content
			// can be pulled down.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};
}
