/*
 * Lets the user pick, add, edit or delete a gift delivery address and hands the chosen one back to
 * the calling screen. The address list comes either from the arguments, when the state is
 * REQUEST_ADD_CODE, or from a server request made in onCreateView. Taps on an item return the
 * address and close the screen. Long presses open a context menu that either starts the edit
 * screen or sends a delete request. Results from the add and edit screens are merged into the same
 * shared list that backs the adapter. On destroy, a local broadcast reports an empty list or the
 * loss of the selected address.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import com.solralix.venus.fragment.mine.adapter.GiftAddressAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GiftDeliveryAddressFragment extends BaseFragment {

    private AQuery aQuery;
    private ListView mAddressList;
    private ArrayList<DeliveryAddress> deliveryAddresses=new ArrayList<>();
    private DeliveryAddress modifyAddress;
    private GiftAddressAdapter adapter;
    /**
     * Holds 0 until the arguments are read; REQUEST_ADD_CODE (200) means the caller supplied the
     * list and no server request is made.
     */
    private int requestStateCode;
    private ProgressDialog pdDialog;
    /**
     * Id of the address that is currently selected, passed to the adapter and compared on delete
     * to set isDeleteCurrentAddress.
     */
    private String selectID;
    private View emptyView;
    public static final String GIFT_ADDRESS_LIST="gift_address_list";
    public static final String GIFT_ADDRESS_LIST_STATE="state";
    public static final int REQUEST_ADD_CODE=200;
    public static final int REQUEST_MODIFY_CODE=100;
    /**
     * Set when the address matching selectID is removed; onDestroy reads it to choose which
     * broadcast to send.
     */
    private boolean isDeleteCurrentAddress=false;
    //广播名称与code
    public static final String BROADCAST_ADDRESS_CODE="broad_cast_code";
    public static final int ADDRESS_CODE_LISTSIZE_NULL=1;
    public static final int ADDRESS_CODE_DELETE_CURRENT_ADDRESS=2;




    public GiftDeliveryAddressFragment(){
    }

    /**
     * The arguments are read here and again in onCreate. A fragment rebuilt through the empty
     * constructor starts with requestStateCode 0 and gets its state there instead.
     */
    public GiftDeliveryAddressFragment(Bundle bundle){
        setArguments(bundle);
        requestStateCode=bundle.getInt(GIFT_ADDRESS_LIST_STATE);
        selectID=bundle.getString("select_id");
        if(requestStateCode==REQUEST_ADD_CODE){
            //地址列表由调用方传入
            deliveryAddresses.addAll((ArrayList<DeliveryAddress>)bundle.getSerializable(GIFT_ADDRESS_LIST));
        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check on 0 keeps the supplied list from being added twice. After the Bundle
        // constructor, the state is already 200, so this block is skipped.
        if (requestStateCode == 0 && getArguments() != null) {
            requestStateCode=getArguments().getInt(GIFT_ADDRESS_LIST_STATE);
            selectID=getArguments().getString("select_id");
            if(requestStateCode==REQUEST_ADD_CODE){
                deliveryAddresses.addAll((ArrayList<DeliveryAddress>)getArguments().getSerializable(GIFT_ADDRESS_LIST));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.delivery_address_fragment, null);
        aQuery=new AQuery(v);
        aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.delivery_address));
        mAddressList=aQuery.id(R.id.user_delivery_address).getListView();
        // The dialog is shown for every mode and dismissed below, or by the request callback once
        // the response arrives.
        pdDialog=new ProgressDialog(getActivity());
        pdDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
        pdDialog.show();
        // The adapter wraps the same deliveryAddresses list, so each later change to that list
        // must be followed by notifyDataSetChanged.
        adapter=new GiftAddressAdapter(getActivity(), deliveryAddresses, new GiftAddressAdapter.OnSelectListener() {
            @Override
            public void clickListener(DeliveryAddress deliveryAddress) {

                selectAddress(deliveryAddress);
            }
        }, new GiftAddressAdapter.OnLongClickAddressListener() {
            @Override
            public void addressLongClick(DeliveryAddress deliveryAddress, View view) {

                longClickAddress(deliveryAddress, view);

            }
        }, selectID);
        mAddressList.setAdapter(adapter);

        aQuery.id(R.id.back_image).visible().clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment if it sits on a back stack; otherwise it closes the whole
                // hosting activity.
                FragmentManager manager=getActivity().getSupportFragmentManager();
                if(manager.getBackStackEntryCount()>0){
                    manager.popBackStack();
                }else{
                    getActivity().finish();
                }
            }
        });
        aQuery.id(R.id.setting_view).visible().text(SolralixFtuanApp.res.getString(R.string.add_address)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the list at five entries: with five addresses loaded, a tap only shows the
                // limit toast.
                if(deliveryAddresses.size()>=5){
                    Toast.makeText(SolralixFtuanApp.app, SolralixFtuanApp.app.getString(R.string.address_count_upper_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(getActivity(), StubActivity.class);
                Bundle bundle=new Bundle();
                // Type 1 opens the modify screen for a new address, and the result comes back to
                // onActivityResult under REQUEST_ADD_CODE.
                bundle.putInt(ModifyDeliveryAddressFragment.REQUEST_TYPE, 1);
                bundle.putInt("add_code",0);
                intent.putExtra("bundle", bundle);
                intent.putExtra("fragment", ModifyDeliveryAddressFragment.class);
                startActivityForResult(intent, REQUEST_ADD_CODE);

            }
        });
        // A supplied list needs no loading, so the dialog just closes. Otherwise the addresses are
        // fetched only when the network is reachable, and without a network the dialog closes with
        // a toast and the list stays empty.
        if(requestStateCode==REQUEST_ADD_CODE){
            if(pdDialog!=null&&pdDialog.isShowing())pdDialog.dismiss();
        }else if(NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()){
            requestDeliveryAddress(-1, false);
        }else{
            if(pdDialog!=null&&pdDialog.isShowing()){
                pdDialog.dismiss();
            }
            DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, 0);
        }
        // emptyView is looked up after the request is issued; the callback reads it later to show
        // or hide the empty-state view.
        emptyView=aQuery.id(R.id.record_view_address).getView();
        AQuery q1=new AQuery(emptyView);
        q1.id(R.id.record_explain).text(SolralixFtuanApp.res.getString(R.string.no_delivery_address));
        return v;
    }
    
    private void selectAddress(DeliveryAddress deliveryAddress) {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("deliveryAddress", deliveryAddress);
        intent.putExtra("bundle", bundle);
        // -1 is the value of Activity.RESULT_OK; the caller finds the address in the "bundle"
        // extra under "deliveryAddress".
        getActivity().setResult(-1, intent);
        FragmentManager fManager=getActivity().getSupportFragmentManager();
        if(fManager.getBackStackEntryCount()>0){
            fManager.popBackStack();
        }else{
            getActivity().finish();
        }
    }

    /**
     * Registering, opening and unregistering around a single view shows the menu for this long
     * press only. The pressed address is kept in modifyAddress, which onContextItemSelected reads
     * when an item is chosen.
     */
    private void longClickAddress(DeliveryAddress deliveryAddress, View v) {
        registerForContextMenu(v);
        getActivity().openContextMenu(v);
        unregisterForContextMenu(v);
        modifyAddress=deliveryAddress;

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item id 1 means edit and id 2 means delete; onContextItemSelected switches on these ids.
        menu.add(0, 1, 0, R.string.amend_address);
        menu.add(0, 2, 0, R.string.delete_address);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case 1:
                if(modifyAddress!=null){
                    Intent intent=new Intent(getActivity(), StubActivity.class);
                    Bundle bundle=new Bundle();
                    // Type 2 opens the modify screen in edit mode with the pressed address, and
                    // the result comes back under REQUEST_MODIFY_CODE.
                    bundle.putInt(ModifyDeliveryAddressFragment.REQUEST_TYPE, 2);
                    bundle.putSerializable(ModifyDeliveryAddressFragment.MODIFY_ENTITY, modifyAddress);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("fragment", ModifyDeliveryAddressFragment.class);
                    startActivityForResult(intent, REQUEST_MODIFY_CODE);
                }
                break;
            case 2:
                if(modifyAddress!=null){
                    // The dialog is shown again so that the delete callback can dismiss it when
                    // the server answers.
                    if(pdDialog != null){
                          pdDialog.show();
                    }    
                    deleteDelAddress(aQuery, modifyAddress.getAddressId());
                }
                break;
        }
        // Returns true for every item, including ids it does not handle, so the menu event is
        // always consumed.
        return true;
    }
    /**
     * requestValue is passed straight through to AQuery's ajax call. isRefersh decides whether a
     * non-empty response replaces the list or is appended to it.
     */
    public void requestDeliveryAddress(int requestValue,final boolean isRefersh){
        String url=Constants.USER_DELIVERY_ADDRESS;
        HashMap<String, String>params=new HashMap<>();
        params.put("uid", SolralixFtuanApp.user.getId());
        params.put("token", SolralixFtuanApp.user.getToken());
        url=ServerStub.buildURL(params, url);
        aQuery.ajax(url, DeliveryAddressRequest.class, requestValue, new AjaxCallback<DeliveryAddressRequest>() {
            @Override
            public void callback(String url, DeliveryAddressRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if(pdDialog!=null&&pdDialog.isShowing())pdDialog.dismiss();
                if(object!=null){
                    // An empty or missing response leaves the current list untouched, even when
                    // isRefersh is true; only the empty view is updated.
                    if(object.getDelAddressList().size()>0){
                        if(isRefersh)deliveryAddresses.clear();
                        deliveryAddresses.addAll(object.getDelAddressList());
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                if(deliveryAddresses.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, new DeliveryAddressRequest());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is notified even when no data came back. The empty view is not set here;
        // onResume, which runs after this result, sets it.
        if(data!=null){
            if(requestCode==REQUEST_ADD_CODE){
                Bundle bundle=data.getBundleExtra("bundle");
                DeliveryAddress deliveryAddress=(DeliveryAddress)bundle.getSerializable("deliviey_address");
                // A new default address clears the default flag on every existing entry, so at
                // most one stays default. The new address is then appended at the end.
                if(deliveryAddress.isDefault()){
                    for(int i=0;i<deliveryAddresses.size();i++){
                        deliveryAddresses.get(i).setDefault(false);
                    }
                }
                deliveryAddresses.add(deliveryAddress);
            }else if(requestCode==REQUEST_MODIFY_CODE){
                // The modify screen answers MODIFY_DELETE when it deleted the address. The deleted id comes
                // back as an int and is compared against the string address ids, so 42 matches
                // "42".
                if(resultCode==ModifyDeliveryAddressFragment.MODIFY_DELETE){
                    int deleteId=data.getIntExtra("delete_id", 0);
                    for(Iterator<DeliveryAddress> iterator=deliveryAddresses.iterator();iterator.hasNext();){
                        DeliveryAddress deliveryAddress=iterator.next();
                        if(deliveryAddress.getAddressId().equals(String.valueOf(deleteId))){
                            // Removing the selected address this way also counts as losing the
                            // current address for the onDestroy broadcast.
                            if(deliveryAddress.getAddressId().equals(selectID))isDeleteCurrentAddress=true;
                            iterator.remove();
                            break;
                        }
                    }
                }else{
                    Bundle bundle=data.getBundleExtra("bundle");
                    DeliveryAddress deliveryAddress=(DeliveryAddress)bundle.getSerializable("deliviey_address");
                    // When an edited address becomes default, all the others are cleared, but the
                    // entry with the same id is skipped because it is replaced just below.
                    if(deliveryAddress.isDefault()){
                        for(int i=0;i<deliveryAddresses.size();i++){
                            if(!deliveryAddresses.get(i).getAddressId().equals(deliveryAddress.getAddressId())){
                                deliveryAddresses.get(i).setDefault(false);
                            }
                        }
                    }
                    // The edited address takes the same index as the old entry, so the list order
                    // is kept. If no id matches, the list does not change.
                    for(int i=0;i<deliveryAddresses.size();i++){
                        if(deliveryAddresses.get(i).getAddressId().equals(deliveryAddress.getAddressId())){
                            deliveryAddresses.remove(i);
                            deliveryAddresses.add(i, deliveryAddress);
                            break;
                        }
                    }
                }
            }

        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The aQuery parameter shadows the field of the same name; the request runs on whichever
     * instance is passed in.
     */
    public void deleteDelAddress(AQuery aQuery,String id){
        // The flag is set when the request is sent, before the server has answered.
        if(id.equals(selectID))isDeleteCurrentAddress=true;
        String url=Constants.DELETE_DELIVERY_ADDRESS;
        HashMap<String, String>params=new HashMap<>();
        params.put("ids", id);
        params.put("uid", SolralixFtuanApp.user.getId());
        params.put("token", SolralixFtuanApp.user.getToken());

        url=ServerStub.buildURL(params, url);
        // The response is parsed only for the shared base fields, which is enough for the status
        // check in the callback.
        BaseJsonRequest baseJsonRequest=new BaseJsonRequest() {
            @Override
            public void parse(JSONObject jsonObject) {
                parseBaseConstructure(jsonObject);
            }
        };
        aQuery.ajax(url, BaseJsonRequest.class,-1L,new AjaxCallback<BaseJsonRequest>() {

            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if(pdDialog!=null&&pdDialog.isShowing())pdDialog.dismiss();
                // The entry is removed only when the response carries status 200. Any other
                // status, or no response at all, leaves the list unchanged and shows no toast.
                if(object!=null&&object.getStatus()==200){
                    // Removes the entry held in modifyAddress. If another long press has changed
                    // modifyAddress since the request was sent, a different entry is removed.
                    deliveryAddresses.remove(modifyAddress);
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(SolralixFtuanApp.app, SolralixFtuanApp.res.getString(R.string.delete_address_success), Toast.LENGTH_SHORT).show();
                    if(deliveryAddresses.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        },baseJsonRequest);
    }
    @Override
    public void onResume() {
        super.onResume();
        // This refreshes the empty view after returning from the add or edit screen, since
        // onActivityResult does not set it.
        if(deliveryAddresses.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // An empty list takes priority: if the list is empty and the current address was also
        // deleted, only ADDRESS_CODE_LISTSIZE_NULL (1) is sent.
        if(deliveryAddresses.size()==0){
            Intent addressIntent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putInt(BROADCAST_ADDRESS_CODE,ADDRESS_CODE_LISTSIZE_NULL);
            addressIntent.putExtra("bundle", bundle);
            // Both broadcasts use this action name and carry their code in the "bundle" extra
            // under BROADCAST_ADDRESS_CODE.
            addressIntent.setAction("com.solralix.venus.fragment.mine.GiftOrderFragment");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(addressIntent);

        }else if(isDeleteCurrentAddress){
            Intent addressIntent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putInt(BROADCAST_ADDRESS_CODE,ADDRESS_CODE_DELETE_CURRENT_ADDRESS);
            addressIntent.putExtra("bundle", bundle);
            addressIntent.setAction("com.solralix.venus.fragment.mine.GiftOrderFragment");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(addressIntent);

        }
    }
}
