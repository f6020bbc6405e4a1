/*
 * Shows the signed-in user's delivery addresses in a list that is loaded from the server when the
 * view is built, and keeps that list in step with add, edit and delete actions. Adding and editing
 * open ModifyDeliveryAddressFragment inside StubActivity for a result, and onActivityResult merges
 * the returned address into delEntities locally instead of reloading. A long press asks for
 * confirmation, then calls the delete endpoint and removes the entry only when the response status
 * is 200. The adapter reads delEntities, so each change to it is followed by notifyDataSetChanged
 * and a check that shows emptyView only when the list is empty.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.DeliveryAddressRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.entity.DeliveryAddress;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.mine.adapter.DeliveryAddressAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 收货地址
 */
@SuppressLint("ValidFragment")
public class DeliveryAddressesFragment extends BaseFragment {
	private AQuery aQuery;
	private View view;
	private ListView userDeliveryAddressList;
	private DeliveryAddressAdapter adapter;
	/**
	 * The one list shared by the adapter, the load callback and the result handlers; it is changed
	 * in place and never reassigned.
	 */
	private ArrayList<DeliveryAddress> delEntities = new ArrayList<DeliveryAddress>();
	private TextView mAddDeliveryAddress;
	private ProgressDialog pdDialog;
	private View emptyView;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell an add result
	 * from an edit result.
	 */
	public static final int REQUEST_MODIFY_CODE=100;
	public static final int REQUEST_ADD_CODE=200;
	public static final int REQUEST_DELETE_CODE=300;
	public DeliveryAddressesFragment() {
	}

	public DeliveryAddressesFragment(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.delivery_address_fragment, null);
		// Bound to the inflated root, so the id lookups in initView and both ajax calls go through
		// this view.
		aQuery = new AQuery(view);
		initView();
		return view;
	}

	public void initView() {
		aQuery.id(R.id.title).text(
				SolralixFtuanApp.app.getResources().getString(
						R.string.delivery_address));
		aQuery.id(R.id.back_image).visibility(View.VISIBLE)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pops the fragment back stack when it has entries and otherwise finishes
						// the host activity, so back works whether this fragment was pushed or is
						// the activity's only content.
						FragmentManager fm = getActivity()
								.getSupportFragmentManager();
						if (fm.getBackStackEntryCount() > 0) {
							fm.popBackStack();
						} else {
							getActivity().finish();
						}
					}
				});

		// 暂无收货地址提示语
		emptyView = aQuery.id(R.id.record_view_address).getView();
		AQuery query = new AQuery(emptyView);
		query.id(R.id.record_explain).text(
				SolralixFtuanApp.res.getString(R.string.no_delivery_address));

		// The header's setting_view is reused as the add-address button.
		mAddDeliveryAddress = aQuery.id(R.id.setting_view)
				.visibility(View.VISIBLE)
				.text(SolralixFtuanApp.app.getString(R.string.delivery_address_add))
				.textSize(15).getTextView();
		userDeliveryAddressList = aQuery.id(R.id.user_delivery_address)
				.getListView();
		userDeliveryAddressList.setVerticalScrollBarEnabled(false);
		adapter = new DeliveryAddressAdapter(delEntities, getActivity(),
				new DeliveryAddressAdapter.OnModifyAddressListener() {

					@Override
					public void clickListener(DeliveryAddress entity) {					
						// Edit mode is REQUEST_TYPE 2 and carries the tapped address as
						// MODIFY_ENTITY; the result comes back under REQUEST_MODIFY_CODE.
						Intent intent=new Intent(getActivity(), StubActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt(ModifyDeliveryAddressFragment.REQUEST_TYPE, 2);
						bundle.putSerializable(ModifyDeliveryAddressFragment.MODIFY_ENTITY, entity);
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", ModifyDeliveryAddressFragment.class);
						startActivityForResult(intent, REQUEST_MODIFY_CODE);
					}
				}, new DeliveryAddressAdapter.OnLongClickAddressListener() {

					@Override
					public void addressLongClick(final String id, View v) {
						
						// The delete request is sent only from the confirm listener; the progress
						// dialog is shown again so the delete callback can dismiss it.
						DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), SolralixFtuanApp.res.getString(R.string.delete_address_promit), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (pdDialog != null) {
									pdDialog.show();
								}
								deleteDelAddress(aQuery, id);
							}
						}).show();
					}
				});
		userDeliveryAddressList.setAdapter(adapter);

		mAddDeliveryAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Caps the list at five addresses: with five already listed a toast is shown and
				// no add screen opens, while with four a fifth may be added.
				if (delEntities.size()>=5) {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.address_count_upper_limit, Toast.LENGTH_SHORT);
					return;
				}
				Intent intent=new Intent(getActivity(), StubActivity.class);
				Bundle bundle=new Bundle();
				// Add mode is REQUEST_TYPE 1 and has no entity to edit.
				bundle.putInt(ModifyDeliveryAddressFragment.REQUEST_TYPE, 1);
				bundle.putInt("add_code", 0);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", ModifyDeliveryAddressFragment.class);
				startActivityForResult(intent, REQUEST_ADD_CODE);
			}
		});

		// The dialog is shown before the first load and dismissed in the load callback; with no
		// network the request is skipped and the dialog is dismissed at once.
		pdDialog = new ProgressDialog(getActivity());
		pdDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
		pdDialog.show();
		if (NetUtil.getInstance(getActivity()).checkNetwork())
			requestDeliveryAddress(-1, true);
		else {
			pdDialog.dismiss();
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Puts the user's uid and token into the URL query through ServerStub.buildURL; transaction is
	 * passed straight through to aQuery.ajax.
	 */
	public void requestDeliveryAddress(int transaction, final boolean refresh) {
		String url = Constants.USER_DELIVERY_ADDRESS;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uid", SolralixFtuanApp.user.getId());
		hashMap.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(hashMap, url);
		aQuery.ajax(url,
				DeliveryAddressRequest.class,
				transaction,
				new AjaxCallback<DeliveryAddressRequest>() {
					@Override
					public void callback(String url,
							DeliveryAddressRequest object, AjaxStatus status) {
						super.callback(url, object, status);
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
						// A null result or an empty list leaves delEntities unchanged, so a failed
						// reload keeps what was shown; when refresh is true, a non-empty result
						// replaces the list instead of being appended.
						if (object != null
								&& object.getDelAddressList().size() > 0) {
							if (refresh)
								delEntities.clear();
							delEntities.addAll(object.getDelAddressList());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// The empty hint is chosen from the list after the merge, so it also shows
						// when the request fails and nothing was loaded before.
						if (delEntities.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					}
				}, new DeliveryAddressRequest());

	}

	@Override
	public void onResume() {
		super.onResume();
		 // Recomputes the empty hint on resume, because onActivityResult changes the list without
		 // touching emptyView.
		 if (delEntities.size()==0) {
			 emptyView.setVisibility(View.VISIBLE);
			}else {
				emptyView.setVisibility(View.GONE);
			}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent changes nothing, but the adapter is still notified below.
		if (data != null) {
			if (requestCode==REQUEST_ADD_CODE) {
				Bundle addBundle = data.getBundleExtra("bundle");
				DeliveryAddress deliveryAddress = (DeliveryAddress) addBundle.getSerializable("deliviey_address");
				// When the new address is default, the default flag is first cleared on every
				// listed address, so the appended one is the only default.
				if (deliveryAddress.isDefault()) {
					for (int i = 0; i < delEntities.size(); i++) {
						DeliveryAddress del = delEntities.get(i);
						del.setDefault(false);
					}
				}
				delEntities.add(deliveryAddress);
				
			}else if (requestCode==REQUEST_MODIFY_CODE) {
				// Result code MODIFY_DELETE means the edit screen deleted the address; its id comes back as
				// an int and is compared as a string, so a missing id of 0 matches only an address
				// whose id is "0".
				if (resultCode==ModifyDeliveryAddressFragment.MODIFY_DELETE) {
					int deleteAddressId = data.getIntExtra("delete_id", 0);
					for (Iterator<DeliveryAddress> iterator = delEntities.iterator(); iterator.hasNext();) {
						DeliveryAddress deliveryAddress = iterator.next();
						if (deliveryAddress.getAddressId().equals(String.valueOf(deleteAddressId))) {
							iterator.remove();
							// Only the first address with a matching id is removed.
							break;
						}
						
					}
					
				}else {
					// 如果新地址设为默认，就把其它地址设为非默认
					Bundle resuBundle = data.getBundleExtra("bundle");
					DeliveryAddress deliveryAddress = (DeliveryAddress) resuBundle.getSerializable("deliviey_address");
					// Clears the default flag on every other address but skips the entry with the
					// edited id, which is replaced just below.
					if (deliveryAddress.isDefault()) {
						for (int i = 0; i < delEntities.size(); i++) {
							DeliveryAddress del = delEntities.get(i);
							if (!del.getAddressId().equals(deliveryAddress.getAddressId())) {
								del.setDefault(false);
							}
						}
					}
					// 替换新的数据
					for (int i = 0; i < delEntities.size(); i++) {
						DeliveryAddress del = delEntities.get(i);
						if (del.getAddressId().equals(deliveryAddress.getAddressId())) {
							delEntities.remove(i);
							delEntities.add(i, deliveryAddress);
							break;
						}
					}
				}

			}
		}

		// Runs for every result, including those that changed nothing.
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 *  删除收货地址之后，不要在刷新列表，而是删除对对应的对象
	 */
	public void deleteDelAddress(AQuery aQuery, final String id) {
		// Sends the single address id under "ids", together with uid and token.
		String url = Constants.DELETE_DELIVERY_ADDRESS;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ids", id);
		map.put("uid", SolralixFtuanApp.user.getId());
		map.put("token", SolralixFtuanApp.user.getToken());
		url = ServerStub.buildURL(map, url);
		aQuery.ajax(url, BaseJsonRequest.class, -1L, new AjaxCallback<BaseJsonRequest>() {

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				if (object != null) {
					int status2 = object.getStatus();
					// Any status other than 200 returns without touching the list or showing a
					// toast; the progress dialog is already dismissed by this point.
					if (status2 != 200) {
						return;
					}

					// Removes the first entry whose id equals the deleted id; if none matches, the
					// list stays as it is but the success toast still shows.
					for (Iterator<DeliveryAddress> iterator = delEntities.iterator(); iterator.hasNext();) {
						DeliveryAddress deliveryAddress = iterator.next();
						if (deliveryAddress.getAddressId().equals(id)) {
							iterator.remove();
							if (adapter!=null) {
								adapter.notifyDataSetChanged();
							}
							break;
						}
						
					}
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.delete_address_success, Toast.LENGTH_SHORT);
					// Recomputes the empty hint, so deleting the last address brings back the
					// no-address message.
					if (delEntities.size()<=0) {
						emptyView.setVisibility(View.VISIBLE);
					}else {
						emptyView.setVisibility(View.GONE);
					}
				}

			}
		}, new BaseJsonRequest() {

			// The parser reads only the base response fields through parseBaseConstructure, since
			// the callback needs only the status.
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

}
