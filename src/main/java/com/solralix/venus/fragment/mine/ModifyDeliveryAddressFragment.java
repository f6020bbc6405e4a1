/*
 * Lets the user add a delivery recipient, edit one, or delete the one being edited. Each recipient
 * has a name, a mobile number, an area and a street detail, plus a default flag. The mode comes
 * from the argument bundle, read in the constructor or again in onCreate. initView fills the
 * widgets and wires the listeners, and all of them edit one shared addressEntity. The area
 * picker's result reaches onActivityResult, fillDeliveryAddressEntity validates the form, and
 * requestToServer sends the add, modify or delete call. On success the activity result is set and
 * the screen closes through finishFragment.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.db.DBAddressManager;
import com.solralix.venus.entity.DeliveryAddress;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.RegularExpressionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 收货人信息的添加和修改
 *
 */
@SuppressLint("ValidFragment")
public class ModifyDeliveryAddressFragment extends BaseFragment {

	/**
	 * Key under which a successful add or modify puts the saved entity in the result bundle.
	 */
	public static final String DELIVERY_ADDRESS = "deliviey_address";

	/**
	 * Argument key for the mode; any value other than add or modify leaves the fragment in modify
	 * mode with a blank entity.
	 */
	public static String REQUEST_TYPE = "request_type";

	/**
	 * 获取地区列表请求回来的码
	 */
	public static final int START_REQUEST_CODE = 101;

	/**
	 * 修改收货地址
	 */
	public static final int REQUEST_TYPE_MODIFY_ADDRESS = 0x002;
	/**
	 * 添加收货地址
	 */
	public static final int REQUEST_TYPE_ADD_ADDRESS = 0x001;
	/**
	 * 删除收货地址
	 */
	public static final int REQUEST_TYPE_DELETE_ADDRESS = 0x003;

	/**
	 * Argument key for addCode; the value 202 makes a new address start as the default.
	 */
	public static final String ADD_ADDRESS_CODE ="add_code";

	public static String MODIFY_ENTITY ="modify_delivery_entity";

	public static final int ADD_ADDRESS_DEFAULT_CODE = 0;

	/**
	 * Result code set on the activity after a successful delete, in place of RESULT_OK; the intent
	 * then carries the deleted id under DELETE_ADDRESS_ID.
	 */
	public static final int MODIFY_DELETE = 123;

	public static final String DELETE_ADDRESS_ID ="delete_id";

	private AQuery aQuery;

	private EditText mUserName;

	private EditText mTelNum;

	private LinearLayout mAddressArea;

	private EditText mDeliveryAddress;

	private View view;

	private TextView mEnsure;

	private TextView mSetDefault;

	/**
	 * The one entity shared by every step: it starts blank, is replaced by the argument entity in
	 * modify mode, and is then changed by the form, the default toggle and the area picker before
	 * it is sent.
	 */
	private DeliveryAddress addressEntity = new DeliveryAddress();

	private TextView mUserAddressDetail;

	/**
	 * Area names from the picker in order: province, city and an optional county.
	 */
	private ArrayList<String> selectArea = new ArrayList<String>(); 

	private boolean isAddDeliveryAddress = false;

	private int addCode;

	private ProgressDialog prDialog;

	public ModifyDeliveryAddressFragment() {

	}
	/**
	 * The bundle must not be null, since getInt is called on it directly. Storing it as the
	 * arguments lets onCreate read the mode again when the fragment is built through the
	 * no-argument constructor.
	 */
	public ModifyDeliveryAddressFragment(Bundle bundle){
		setArguments(bundle);
		switch (bundle.getInt(REQUEST_TYPE)) {
		case REQUEST_TYPE_MODIFY_ADDRESS:
			isAddDeliveryAddress = false;
			addressEntity = (DeliveryAddress) bundle.getSerializable(MODIFY_ENTITY);
			break;
		case REQUEST_TYPE_ADD_ADDRESS:
			isAddDeliveryAddress = true;
			addCode = bundle.getInt(ADD_ADDRESS_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Reads the arguments only when no mode has been applied yet: the fragment is not in add
		// mode and the entity has no server id. A modify entity that already has an id skips this.
		if (!isAddDeliveryAddress && addressEntity.getAddressId() == null && getArguments() != null) {
			switch (getArguments().getInt(REQUEST_TYPE)) {
			case REQUEST_TYPE_MODIFY_ADDRESS:
				isAddDeliveryAddress = false;
				addressEntity = (DeliveryAddress) getArguments().getSerializable(MODIFY_ENTITY);
				break;
			case REQUEST_TYPE_ADD_ADDRESS:
				isAddDeliveryAddress = true;
				addCode = getArguments().getInt(ADD_ADDRESS_CODE);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.modify_delivery_address_fragment,null);
		initView();
		return view;
	}

	public void initView(){
		
		// The AQuery is bound to this root view, so id lookups stay inside this layout;
		// requestToServer also uses it for ajax, so initView must run before any request.
		aQuery = new AQuery(view);
		mUserName = aQuery.id(R.id.user_name).getEditText();
		mTelNum =aQuery.id(R.id.tel_num).getEditText();
		mAddressArea = (LinearLayout)aQuery.id(R.id.address_area).getView();
		
		mDeliveryAddress = aQuery.id(R.id.delivery_address).getEditText();
		mEnsure = aQuery.id(R.id.ensure).getTextView();
		mSetDefault = aQuery.id(R.id.setting_default).getTextView();
		mUserAddressDetail = aQuery.id(R.id.address_area_detail).getTextView();
		// Shown before each request and dismissed in the ajax callback.
		prDialog = new ProgressDialog(getActivity());
		prDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));

		if(isAddDeliveryAddress){//添加
			((AQuery)aQuery.id(R.id.title)).text(SolralixFtuanApp.app.getResources().getString(R.string.add_delivery_address));
			Drawable addDrawable = null;
			// Any addCode other than 202, including the default 0, starts the new address as
			// non-default; the icon and the entity flag are always set together.
			if(addCode == 202){
				addDrawable=getActivity().getResources().getDrawable(R.drawable.setting_default);
				addressEntity.setDefault(true);
			}else {
				addDrawable = getActivity().getResources().getDrawable(R.drawable.undefault);
				addressEntity.setDefault(false);
			}
			// setCompoundDrawables draws using the drawable's bounds, so without this call the
			// icon would have no size.
			addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());			
			mSetDefault.setCompoundDrawables(null, null, addDrawable, null);
			// The delete button is hidden in add mode because a new address has no server id yet.
			mEnsure.setVisibility(View.GONE);
		}else{//修改
			((AQuery)aQuery.id(R.id.title)).text(SolralixFtuanApp.app.getResources().getString(R.string.modify_delivery_address));

			if(addressEntity.isDefault()){
				Drawable addDrawable = getActivity().getResources().getDrawable(R.drawable.setting_default);
				addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());			
				mSetDefault.setCompoundDrawables(null, null, addDrawable, null);
			}else{
				Drawable addDrawable = getActivity().getResources().getDrawable(R.drawable.undefault);
				addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());			
				mSetDefault.setCompoundDrawables(null, null, addDrawable, null);	
			}
			mUserName.setText(addressEntity.getName());
			mTelNum.setText(addressEntity.getTelNum());
			// The county is optional, so the label reads either "province city county" or
			// "province city".
			if(addressEntity.getCounty()!=null){
				mUserAddressDetail.setText(addressEntity.getProvince()+" "+addressEntity.getCity()+" "+addressEntity.getCounty());
			}else {
				mUserAddressDetail.setText(addressEntity.getProvince()+" "+addressEntity.getCity());

			}
			mDeliveryAddress.setText(addressEntity.getAddressDetail());

			mEnsure.setVisibility(View.VISIBLE);
		}
		//删除地址
		mEnsure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(prDialog!=null){
					prDialog.show();
				}
				// Deletes the address straight away using the entity's id, with no confirmation
				// step.
				requestToServer(REQUEST_TYPE_DELETE_ADDRESS);				
			}
		});
		
		
		((AQuery)aQuery.id(R.id.setting_view).visibility(View.VISIBLE).text(SolralixFtuanApp.res.getString(R.string.save_changed))).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title-bar save button only starts validation; the request is sent only if
				// every field passes.
				fillDeliveryAddressEntity();
			}
		});
		//选择地区
		mAddressArea.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				DBAddressManager dbManager = DBAddressManager.getInstance(); 
				ArrayList<String> areaList = new ArrayList<String>();
				// If no areas come back for a null argument, the picker is not opened and the tap
				// does nothing.
				areaList.addAll(dbManager.getListByPName(null));
				if(areaList.size()>0){					
                    Intent intent = new Intent(getActivity(),StubActivity.class);  
                    Bundle bundle = new Bundle();  
                    bundle.putStringArrayList("area_list", areaList);
                    // Clears the earlier pick so the picker receives an empty selection list.
                    if(selectArea.size()>0){
                    	selectArea.clear();
                    }
                    bundle.putStringArrayList("change_area_list",selectArea);
                    intent.putExtra("bundle", bundle);
                    // StubActivity hosts the fragment class given here, and its result returns to
                    // onActivityResult under START_REQUEST_CODE.
                    intent.putExtra("fragment", AreaFragment.class);
                    startActivityForResult(intent, START_REQUEST_CODE);  
				}
			}
		});
		//是否默认
		mSetDefault.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag and its icon together; the change stays local until the user
				// saves.
				if(addressEntity.isDefault()){					
					Drawable addDrawable = getActivity().getResources().getDrawable(R.drawable.undefault);
					addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());			
					mSetDefault.setCompoundDrawables(null, null, addDrawable, null);
					addressEntity.setDefault(false);
				}else{
					Drawable addDrawable = getActivity().getResources().getDrawable(R.drawable.setting_default);
					addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());			
					mSetDefault.setCompoundDrawables(null, null, addDrawable, null);
					addressEntity.setDefault(true);
				}

			}
		});
		((AQuery)aQuery.id(R.id.back_image).visibility(View.VISIBLE)).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same exit rule as finishFragment: pop the back stack if it has entries,
				// otherwise finish the activity.
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				if (fManager.getBackStackEntryCount()>0) {
					fManager.popBackStack();					
				}else {
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Checks name, phone, area and detail in that order and stops at the first failure with a
	 * toast. Fields that passed are already written to the entity, so a later failure leaves them
	 * updated.
	 */
	public void fillDeliveryAddressEntity() {
		String addressContent = mUserName.getText().toString().trim();
		if(addressContent.equals("")){
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.prompt_modify_username, Toast.LENGTH_SHORT);
			return;
		}else{
			addressEntity.setName(addressContent);
		}
		addressContent = mTelNum.getText().toString().trim();
		// The phone number is accepted only if RegularExpressionUtils.isMobilePhone returns true.
		if(!RegularExpressionUtils.isMobilePhone(addressContent)){
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.phone_illegality, Toast.LENGTH_SHORT);
			return;
		}else{
			addressEntity.setTelNum(addressContent);
		}
		String unsetAddress = mUserAddressDetail.getText().toString().trim();
		// The label text, not selectArea, decides whether an area exists, because in modify mode
		// the label is filled from the entity without any pick.
		// The entity already holds the area: the one it arrived with, or the last pick, which
		// onActivityResult sets when the picker returns.
		if(unsetAddress.equals("")){
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.prompt_modify_addressarea, Toast.LENGTH_SHORT);
			return;
		}
		addressContent = mDeliveryAddress.getText().toString().trim();
		if(addressContent.equals("")){
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.prompt_modify_address, Toast.LENGTH_SHORT);
			return;
		}else{
			addressEntity.setAddressDetail(addressContent);
			if(prDialog!=null){
				prDialog.show();
			}
			// The mode alone decides add or modify; the progress dialog is already showing at this
			// point.
			if (isAddDeliveryAddress) {				
				requestToServer(REQUEST_TYPE_ADD_ADDRESS);
			}else {
				requestToServer(REQUEST_TYPE_MODIFY_ADDRESS);
			}
		}
	}

	/**
	 * 向服务器发送请求
	 * @param requestType
	 */
	public void requestToServer(final int requestType){
		// A response parser that hands the JSON to parseBaseConstructure; it is passed as the last
		// argument of ajax.
		BaseJsonRequest baseRequest = new BaseJsonRequest() {

			@Override
			public void parse(JSONObject paramJSONObject) {
				parseBaseConstructure(paramJSONObject);
			}
		};
		String uri=null;
		HashMap<String, String> params = new HashMap<String, String>();

		switch (requestType) {
		case REQUEST_TYPE_ADD_ADDRESS:
			uri = Constants.ADD_DELIVERY_ADDRESS;
			params.put("name", addressEntity.getName());
			params.put("mobile",addressEntity.getTelNum());
			params.put("province", addressEntity.getProvince());
			params.put("city", addressEntity.getCity());
			// The server always gets a county parameter, sent as an empty string when there is
			// none.
			if(addressEntity.getCounty()==null){
				params.put("county","");
			}else{
				params.put("county", addressEntity.getCounty());
			}

			params.put("location", addressEntity.getAddressDetail());
			// The default flag is sent as a number: true gives "1" and false gives "0".
			params.put("type",String.valueOf(addressEntity.isDefault()?1:0));
			break;
		case REQUEST_TYPE_MODIFY_ADDRESS:
			uri= Constants.MODIFY_DELIVERY_ADDRESS;
			params.put("id", addressEntity.getAddressId());
			params.put("name", addressEntity.getName());
			params.put("mobile",addressEntity.getTelNum());
			params.put("province", addressEntity.getProvince());
			params.put("city", addressEntity.getCity());
			if(addressEntity.getCounty()==null){
				params.put("county","");
			}else{
				params.put("county", addressEntity.getCounty());
			}
			params.put("location", addressEntity.getAddressDetail());
			params.put("type",String.valueOf(addressEntity.isDefault()?1:0));
			break;
		case REQUEST_TYPE_DELETE_ADDRESS:
			uri = Constants.DELETE_DELIVERY_ADDRESS;
			// Delete sends the single id under the key "ids".
			params.put("ids", addressEntity.getAddressId());
			break;
		default:
			break;
		}
		// uid and token are added for every request type after the switch; an unknown type reaches
		// this point with uri still null.
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token",SolralixFtuanApp.user.getToken());
		// buildURL combines the base uri and all params into the request URL.
		uri = ServerStub.buildURL(params, uri);
		aQuery.ajax(uri, BaseJsonRequest.class, -1L, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest nullRequest,AjaxStatus nullStatus) {
				super.callback(url, nullRequest, nullStatus);
				// Dismisses the dialog first, whatever the outcome, before any further check.
				if(prDialog!=null&&prDialog.isShowing()){
					prDialog.dismiss();
				}
				// Stops if the fragment is no longer attached, because the steps below use the
				// activity.
				if(getActivity()==null){
					return;
				}
				
				// Only a non-null response with status 200 has any effect; any other outcome shows
				// no message and leaves the screen open.
				if (nullRequest != null&&nullRequest.getStatus()== 200) {
					switch (requestType) {
					case REQUEST_TYPE_ADD_ADDRESS:
						Intent intent = new Intent();
						// The new id is read with optInt, so a response without "id" gives "0".
						addressEntity.setAddressId(String.valueOf(nullRequest.getAvailableJsonObject().optInt("id")));
						Bundle bundle = new Bundle();
						bundle.putSerializable(DELIVERY_ADDRESS, addressEntity);
						intent.putExtra("bundle", bundle);
						// The result is set before the fragment closes so the calling activity
						// receives it.
						getActivity().setResult(Activity.RESULT_OK,intent);
						finishFragment();
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.address_add_success, Toast.LENGTH_SHORT);
						break;
					case REQUEST_TYPE_MODIFY_ADDRESS:
						Intent intentModify = new Intent();
						Bundle bundleModify = new Bundle();
						bundleModify.putSerializable(DELIVERY_ADDRESS, addressEntity);
						intentModify.putExtra("bundle", bundleModify);
						getActivity().setResult(Activity.RESULT_OK,intentModify);
						finishFragment();
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.modify_userinfo_success, Toast.LENGTH_SHORT);
						break;
					case REQUEST_TYPE_DELETE_ADDRESS:
						Intent intentDelete = new Intent();
						// parseInt needs a numeric id string; a non-numeric id throws
						// NumberFormatException here.
						intentDelete.putExtra(DELETE_ADDRESS_ID, Integer.parseInt(addressEntity.getAddressId()));
						getActivity().setResult(MODIFY_DELETE,intentDelete);
						finishFragment();
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.delete_address_success, Toast.LENGTH_SHORT);

						break;
					default:
						break;
					}
				}
			}
		}, baseRequest);		
	}

	/**
	 * 结束当前的Fragment
	 */
	public void finishFragment(){		
		// Pops this fragment if the back stack has entries; otherwise it finishes the whole
		// hosting activity.
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		if (fManager.getBackStackEntryCount()>0) {
			fManager.popBackStack();					
		}else {
			getActivity().finish();
		}

	}
	

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){			
			// Only results from the area picker started with START_REQUEST_CODE and returned with
			// AREA_RESULT_CODE are taken; any other result, or a null intent, leaves the current
			// area selection and its label unchanged.
			if(requestCode == START_REQUEST_CODE && resultCode == AreaFragment.AREA_RESULT_CODE){
				// The picker must return "change_area_list"; the list is replaced, not appended
				// to.
				if(selectArea.size()>0){
					selectArea.clear();
				}
				selectArea.addAll(data.getStringArrayListExtra("change_area_list"));
				if(selectArea.size()>0){
					StringBuffer stringBuffer = new StringBuffer();
					// Trims each name and joins them with spaces, so ["A","B","C"] builds "A B C "
					// and is trimmed to "A B C".
					for (int i = 0; i < selectArea.size(); i++) {
						stringBuffer.append(selectArea.get(i).toString().trim()+" ");
					}
					mUserAddressDetail.setText(null);
					addressEntity.setProvince(selectArea.get(0));
					// Needs at least two entries. The county is set only when there are exactly
					// three; two entries clear any earlier county to null.
					addressEntity.setCity(selectArea.get(1));
					addressEntity.setCounty(selectArea.size()==3?selectArea.get(2):null);
					mUserAddressDetail.setText(stringBuffer.toString().trim());
				}
			}
		}
	}
}
