/*
 * Opens a purchase-detail screen by handing the intent's id, type, title and middle flag to a
 * PurchaseDetialFragment. For type 2 the fragment needs navigation data, so onCreate first checks
 * the network and getNavigations fetches it, adding the fragment only from the reply. Other types
 * add the fragment straight away. addFragment reads the navigation field that this reply sets.
 */
package com.solralix.venus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.NavigationRequest;
import com.solralix.venus.entity.Navigation;
import com.solralix.venus.fragment.purchase.PurchaseDetialFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;

import java.util.HashMap;

public class PurchaseDetialActivity extends HideTipActivity {
	
	public static final String PURCHASE_ID = "purchase_id";
	public static final String PURCHASE_TYPE = "purchase_type";
	public static final String PURCHASE_TITLE = "purchase_title";
	public static final String PURCHASE_ISMIDDLE = "purchase_ismiddle";

	private String purchaseId;
	private int purchaseType;
	private String title;
	private boolean isMiddle;
	
	
	private AQuery aQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_detial_activity);
		aQuery = new AQuery(this);
		Intent intent = getIntent();
		// Without an intent the fields keep their defaults: null id and title, type 0 and not
		// middle, so the fragment is added directly.
		if (intent!=null) {
			purchaseId = intent.getStringExtra(PURCHASE_ID);
			purchaseType = intent.getIntExtra(PURCHASE_TYPE, 0);
			title = intent.getStringExtra(PURCHASE_TITLE);
			isMiddle = intent.getBooleanExtra(PURCHASE_ISMIDDLE, false);
		}
		if (purchaseType==2) {
			if (NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()) {
				getNavigations(-1);
			}else {
				DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
			}
		}else {
			addFragment();
		}
		
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	private Navigation navigation;
	/**
	 * Middle purchases send the id as stid to the middle URL and others send it as id; type is
	 * always 2. requestValue is passed through as the third argument of ajax.
	 */
	public void getNavigations(int requestValue) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "";
		if (isMiddle) {
			url = Constants.PURCHASE_NAVIGATIONS_MIDDLE;
			params.put("stid", purchaseId);
		}else {
			url = Constants.PURCHASE_NAVIGATIONS_REQUEST;
			params.put("id", purchaseId);
		}
		params.put("type",String.valueOf(2));
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, NavigationRequest.class, requestValue, new AjaxCallback<NavigationRequest>() {

			@Override
			public void callback(String url, NavigationRequest request,
					AjaxStatus status) {
				super.callback(url, request, status);
				// When the request yields nothing, no fragment is added and a message is shown.
				if (request!=null) {
					navigation = request.getNavigation();
					addFragment();
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				}
			}
			
		}, new NavigationRequest());
	}
	
	
	
	public void addFragment(){
		Bundle bundle = new Bundle();
		// navigation is set only by the getNavigations reply, and in onCreate type 2 reaches here
		// only through that reply. Child navigations are passed on only when present.
		if (purchaseType==2 && navigation.isHasChildNav()) {
			bundle.putSerializable("purchase_navigations", navigation.getChildNavs());
		}
		// The id passed on is the navigation's navId only for a middle type-2 purchase; every
		// other case keeps the intent's purchaseId.
		if (isMiddle) {
			if (purchaseType==2) {
				bundle.putString(PURCHASE_ID, navigation.getNavId());
			}else {
				bundle.putString(PURCHASE_ID, purchaseId);
			}
		}else {
			bundle.putString(PURCHASE_ID, purchaseId);
		}
		
		bundle.putInt(PURCHASE_TYPE, purchaseType);
		bundle.putString(PURCHASE_TITLE, title);
		bundle.putBoolean(PURCHASE_ISMIDDLE, isMiddle);
		PurchaseDetialFragment detialFragment = new PurchaseDetialFragment(bundle );
		 FragmentManager fm = getSupportFragmentManager();
	     FragmentTransaction transaction = fm.beginTransaction();
	     transaction.replace(R.id.purchase_container, detialFragment);
	     // commitAllowingStateLoss lets this run from the network callback even after the activity
	     // has saved its state, where commit would throw.
	     transaction.commitAllowingStateLoss();
	}

}
