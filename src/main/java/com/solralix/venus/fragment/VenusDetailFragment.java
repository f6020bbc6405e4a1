/*
 * Shows one item's detail as a single VenusPicture in a pull-to-refresh list. The data comes from
 * Constants.VENUS_DETAIL, called with the signed-in user's uid and token and the id from the
 * arguments. The first load and each pull-down both call request() with refresh set, so a
 * successful response replaces the list's only entry. Error statuses close the host activity with
 * a toast, and the loading flag stops overlapping requests.
 */
package com.solralix.venus.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.VenusDetailRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.adapter.VenusPictureAdapter;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class VenusDetailFragment extends HideTipFragment {
	
	private ListView mVenusListView;
	VenusPictureAdapter mVenusAdapter;
	List<VenusPicture> mVenus = new ArrayList<VenusPicture>();
	AQuery mAquery;
	/**
	 * Detail id sent to the server; 0 means it has not yet been read from the arguments.
	 */
	private int id;
	public VenusDetailFragment() {
	}
	public VenusDetailFragment(Bundle bundle) {
		setArguments(bundle);
		id = bundle.getInt("id");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An id of 0 means the Bundle constructor did not run, as when the system recreates the
		// fragment, so the id is read from the arguments; a stored id of 0 just reads 0 again.
		if (id == 0 && getArguments() != null) {
			id = getArguments().getInt("id");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.venus_fragment, null);
		mAquery = new AQuery(view);
		// tipView is an inherited field and is filled from this layout.
		tipView = mAquery.id(R.id.hide_tip_view).getTextView();
		mAquery.id(R.id.title).text(R.string.app_name);
		mRefreshListView = (PtrFrameLayout) mAquery.id(R.id.venus_ptrframelayout).getView();
		mRefreshListView.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				request(true,frame);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// The first request starts here, before the list view and adapter below are created.
		request(true,null);
		mVenusListView = mAquery.id(R.id.venus_listview).getListView();
		mAquery.id(R.id.to_top).visibility(View.GONE);
		mVenusAdapter = new VenusPictureAdapter(mVenus, this.getActivity(), true);
		mVenusListView.setAdapter(mVenusAdapter);
		return view;
	}
	private PtrFrameLayout mRefreshListView;
	private boolean loading;
	public void request(final boolean refresh, final PtrFrameLayout frame){
		// A pull-down that arrives while a request is pending is completed at once and dropped.
		if(loading){
			if(frame != null){
				frame.refreshComplete();
			}
			return;
		}
		loading = true;
		String url  = Constants.VENUS_DETAIL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		params.put("id", String.valueOf(id));
		url = ServerStub.buildURL(params, url);
		// Expiry -1 keeps AQuery from answering with a cached copy, so each call goes to the
		// server.
		mAquery.ajax(url, VenusDetailRequest.class, -1,new AjaxCallback<VenusDetailRequest>(){

			@Override
			public void callback(String url, VenusDetailRequest object,AjaxStatus status) {
				// A NETWORK_ERROR status code closes the screen with a network-disabled toast. loading is
				// not reset on this path.
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.network_disable, Toast.LENGTH_SHORT);
					getActivity().finish();
				} else {
					if(object != null){
						// Status 500 is shown as a deleted item and any other non-200 status as a
						// generic error; both finish the activity and return before the frame is
						// completed or loading is cleared.
						if(object.getStatus() == 500){
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.has_delete_venus, Toast.LENGTH_SHORT);
							getActivity().finish();
							return;
						}else if(object.getStatus() != 200){
							DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.error, Toast.LENGTH_SHORT);
							getActivity().finish();
							return;
						}
						// Both callers pass true, so the list is emptied first and ends up holding
						// exactly the one returned picture.
						if(refresh){
							mVenus.clear();
						}
						mVenus.add(object.getVenusPicture());
						mVenusAdapter.notifyDataSetChanged();
					}
					// Also reached for a null response, which leaves the shown picture unchanged.
					if(frame != null){
						frame.refreshComplete();
					}
					loading = false;
				}
			}
		},new VenusDetailRequest());
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
