/*
 * Shows a list of recommended app items fetched from the server. The view is a titled list with a
 * back button that finishes the host activity. An AppAdapter is bound to the shared appItems list,
 * and every onResume requests the list again. The request's AQuery expiry depends on whether a
 * network is available. A response with status 200 replaces the list's contents in place, and any
 * other outcome only shows a failure toast.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.AppItemJsonRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.AppItem;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.mine.adapter.AppAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The extra constructor that takes a Bundle is not the no-argument form the ValidFragment lint
 * check expects, so that check is suppressed for the class.
 */
@SuppressLint("ValidFragment")
public class AppFragment extends BaseFragment {

	private ImageView backImage;
	private AQuery aQuery;
	private View view;
	private ListView appList;
	private AppAdapter appAdapter;
	
	/**
	 * This is the same list instance handed to AppAdapter. The callback clears and refills it in
	 * place and then notifies the adapter, so reassigning the field would detach the adapter from
	 * new data.
	 */
	private ArrayList<AppItem> appItems = new ArrayList<>();
	
	/**
	 * The bundle is ignored, so this behaves exactly like the no-argument constructor.
	 */
	public AppFragment(Bundle bundle){
	}
	
	public AppFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// With a null root, the layout's root parameters are not resolved against any container.
		view = inflater.inflate(R.layout.app_reclist_fragment, null);
		aQuery = new AQuery(view);
		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.fun_of_star));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		appList = aQuery.id(R.id.app_list).getListView();
		appAdapter = new AppAdapter(appItems, getActivity());
		appList.setAdapter(appAdapter);
		// The click listener is a field initializer, so it already exists when onCreateView runs.
		backImage.setOnClickListener(clickListener);
		return view;
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				// Back finishes the whole host activity rather than popping a fragment.
				getActivity().finish();
				break;

			default:
				break;
			}
		}
	};
	
	// requestValue is the cache expiry passed to AQuery (-1 fetches from the network)
	private void initAppitems(int requestValue){
		String url = Constants.APPRECOMMEND;
		HashMap<String, String> params = new HashMap<>();
		// No query parameters are added here, so only the base URL goes to buildURL.
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, AppItemJsonRequest.class, requestValue, new AjaxCallback<AppItemJsonRequest>(){
			@Override
			public void callback(String url, AppItemJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					if (object.getStatus() == 200) {
						// Clearing before addAll replaces the list instead of appending to it, so
						// repeated onResume loads do not duplicate items.
						appItems.clear();
						appItems.addAll(object.getAppItems());
						// Skips the refresh if the adapter has not been created yet. The data
						// still lands in appItems and is shown once the adapter binds it.
						if (appAdapter != null) {
							appAdapter.notifyDataSetChanged();
						}
					}else {
						// When the server reports a status other than 200, the previously shown
						// items stay as they were.
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.getinfo_failed, Toast.LENGTH_SHORT);
					}
				}else {
					// A null object means no parsed response arrived. The list is left untouched
					// and only the toast appears.
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.getinfo_failed, Toast.LENGTH_SHORT);
				}
				
			}
		}, new AppItemJsonRequest());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Online, the request uses -1. Offline, the same request still runs with 10000 as its
		// expiry, and the no-network toast is shown next to whatever that request returns.
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			initAppitems(-1);
		}else {
			initAppitems(10000);
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		}
	}
}
