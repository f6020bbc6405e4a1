/*
 * Shows an order confirmation screen for exchanging one gift for gold coins, with the gift's
 * picture, name, unit price, id, a quantity stepper and the running total. On creation it loads
 * the user's delivery addresses, shows the first one, and sets requestState to decide whether the
 * address button opens the address picker or the add-address screen, both hosted by StubActivity.
 * Results from those screens, plus a local broadcast on GIFTORDER_SEARCH, update or clear the
 * shown address. Exchange checks the cached coin balance and needs an address, then asks for
 * confirmation and submits the order. On success it deducts the coins and broadcasts the new
 * stock.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.solralix.venus.entity.GiftInfo;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Suppresses lint's warning about the Bundle constructor. Per-screen state lives in fields shared
 * by the view setup, the click listener, the network callbacks and the broadcast receiver.
 */
@SuppressLint("ValidFragment")
public class GiftOrderFragment extends BaseFragment {
	
	/**
	 * Bound to the root view in onCreateView and also used to run the network requests, so no
	 * request can start before onCreateView.
	 */
	private AQuery aQuery;
	
	/**
	 * Holds the list from the last successful address load. It is cleared again right after the
	 * picker is launched with it.
	 */
	private ArrayList<DeliveryAddress> addressList=new ArrayList<DeliveryAddress>();
	
	private LinearLayout mGiftAddressLayout;
	private ImageView mGiftImg;
	
	private TextView mGiftDesc;
	private TextView mGiftCoin;
	private TextView mGiftID;
	
	private TextView mCoinTotal;
	
	private TextView mReduceCount;
	private TextView mAddCount;
	private TextView mCurrentCoinCount;
	
	private TextView mGiftExchange;
	private TextView mSelectDelAddress;
	
	/**
	 * Chosen quantity. It starts at 1, reduce never takes it below 1, and add never takes it past
	 * the gift's stock.
	 */
	private int giftTotal=1;
	
	
	/**
	 * Inflated once with the application context and reused for every address shown;
	 * setDeliveryAddress detaches it before attaching it again.
	 */
	private View addressView=LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.gift_order_item, null);
	
	/**
	 * One of DELIVERY_ADDRESS_REQUEST_SUCCESS, USER_NO_HAVE_ADDRESS or
	 * DELIVERY_ADDRESS_REQUEST_OTHERCODE. It stays OTHERCODE until the address load answers.
	 */
	private int requestState=DELIVERY_ADDRESS_REQUEST_OTHERCODE;
	
	/**
	 * Address shown and sent with the order. While it is null, exchange only shows the
	 * fill-in-address toast.
	 */
	private DeliveryAddress address;
	
	/**
	 * Created in initView; shown during the address load and again during order submission.
	 */
	private ProgressDialog pDialog;
	
	/**
	 * Id of the address currently shown, handed to the picker so it can mark the current choice.
	 */
	private String selectAddressId;
	
	public static final String GIFT_INFO="gift_info";

	public static final String SELECT_ADDRESS_ID="select_id";

	private GiftInfo giftInfo;

	/**
	 * Used when the system recreates the fragment; giftInfo is then filled from the arguments in
	 * onCreate.
	 */
	public GiftOrderFragment() {
		super();
	}

	/**
	 * giftInfo is set through this constructor, or from the arguments in onCreate when the system
	 * rebuilds the fragment. initView reads it right away, so the bundle must hold GIFT_INFO.
	 */
	public GiftOrderFragment(Bundle bundle) {
		super();
		setArguments(bundle);
		this.giftInfo=(GiftInfo) bundle.getSerializable(GIFT_INFO);
	}

	/**
	 * Request code for the address picker; its result is read in onActivityResult.
	 */
	public static final int REQUEST_CODE=100;
	
	public static final String GIFTORDER_SEARCH="com.solralix.venus.fragment.mine.GiftOrderFragment";
	
	public static final String DELIVERY_ADDRESS="deliveryAddress";
	
	/**
	 * Address-load outcomes stored in requestState: success with at least one address, no address,
	 * or not yet loaded / failed.
	 */
	public static final int DELIVERY_ADDRESS_REQUEST_SUCCESS=200;
	
	public static final int DELIVERY_ADDRESS_REQUEST_OTHERCODE=101;
	
	public static final int USER_NO_HAVE_ADDRESS=300;
	
	/**
	 * Request code for the add-address screen, and the add_code value passed to it.
	 */
	public static final int ADD_ADDRESS_FOR_USER_NOHAVE=102;
	
	public static final int ADD_ADDRESS_FOR_USER_NOHAVE_CODE=202;
	
	/**
	 * Dialog kinds understood by AlertDialog(int).
	 */
	public static final int DIALOG_TYPEVALUE_SUBMIT=1;
	public static final int DIALOG_TYPEVALUE_GOLD_NOT_ENOUGH=2;
	public static final int DIALOG_TYPEVALUE_SUBMIT_SUCCESS=3;
	public static final int DIALOG_TYPEVALUE_SUBMIT_FAIL=4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only falls back to the arguments when the Bundle constructor did not already set
		// giftInfo.
		if (giftInfo == null && getArguments() != null) {
			giftInfo = (GiftInfo) getArguments().getSerializable(GIFT_INFO);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.gift_order_fragment, null);
		aQuery=new AQuery(view);
		// initView must run before clickView, because clickView attaches listeners to views that
		// initView looks up.
		initView();
		clickView();
		return view;
	}

	private void initView() {
		aQuery.id(R.id.title).text(SolralixFtuanApp.res.getString(R.string.affirm_order));
		mGiftAddressLayout=(LinearLayout) aQuery.id(R.id.gift_address).getView();
		
		mCoinTotal=aQuery.id(R.id.coin_total).getTextView();
		
		mGiftExchange=aQuery.id(R.id.gift_exchange).getTextView();
		mSelectDelAddress=aQuery.id(R.id.select_gift_address).getTextView();
		
		View giftInfoView=aQuery.id(R.id.gifts_info).getView();
		final AQuery aq=new AQuery(giftInfoView);
		
		mGiftImg=aq.id(R.id.gift_img).getImageView();
		
		mGiftDesc=aq.id(R.id.gift_desc).getTextView();
		mGiftCoin=aq.id(R.id.gift_coin).getTextView();
		mGiftID=aq.id(R.id.gift_id).getTextView();
		
		mReduceCount=aq.id(R.id.reduce_count).getTextView();
		mAddCount=aq.id(R.id.add_count).getTextView();
		mCurrentCoinCount=aq.id(R.id.gift_count).getTextView();
		mCurrentCoinCount.setText("1");
		// Side of the square gift image: screen width less 50dp, divided by 4. If the width is
		// 1080 and dip2px gives 150, the side is (1080-150)/4 = 232.
		int midWidth=(SolralixFtuanApp.screenwidth-Utils.dip2px(SolralixFtuanApp.app, 50))/4;	
		mGiftImg.getLayoutParams().height=midWidth;
		mGiftImg.getLayoutParams().width=midWidth;
		// Stays empty when the gift has no pictures; otherwise it is the first picture, requested
		// at the square size.
		String imgUrl="";
		if(giftInfo.getGiftPics().size()>0){
			imgUrl=Constants.getPictureUrl(giftInfo.getGiftPics().get(0), midWidth, midWidth, 1, 40, "jpg");
		}

		Picasso.with(SolralixFtuanApp.app).load(imgUrl).placeholder(R.color.app_light_gray_bg).into(mGiftImg);
		
		mGiftDesc.setText(giftInfo.getGiftName());
		
		// The three spans start at index 4 and cover as many characters as the coin value has
		// digits. For 250 coins they cover 4 to 7, which is the number only when the label plus ":
		// " is four characters long.
		SpannableString coinSpanStr=new SpannableString(SolralixFtuanApp.res.getString(R.string.gold_coin)+": "+giftInfo.getGoldcoin());
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(35);
		StyleSpan styleSpan=new StyleSpan(Typeface.BOLD_ITALIC);
		coinSpanStr.setSpan(colorSpan, 4, String.valueOf(giftInfo.getGoldcoin()).length()+4,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		coinSpanStr.setSpan(sizeSpan, 4, String.valueOf(giftInfo.getGoldcoin()).length()+4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		coinSpanStr.setSpan(styleSpan, 4, String.valueOf(giftInfo.getGoldcoin()).length()+4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mGiftCoin.setText(coinSpanStr);
		
		mGiftID.setText(SolralixFtuanApp.res.getString(R.string.gift_id)+": "+giftInfo.getGid());
		setCoinTotalSpanString(SolralixFtuanApp.res.getString(R.string.coin_total)+": "+getPrice(giftInfo.getGoldcoin(),giftTotal)+" "+SolralixFtuanApp.res.getString(R.string.gold_coin));
		
		// Back pops this fragment if the back stack has entries, otherwise it finishes the host
		// activity.
		aQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager manager=getActivity().getSupportFragmentManager();
				if(manager.getBackStackEntryCount()>0){
					manager.popBackStack();
				}else{
					getActivity().finish();
				}
			}
		});
		
		pDialog=new ProgressDialog(getActivity());
		pDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
		pDialog.show();
		
		// Registered here and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addressReceiver, new IntentFilter(GIFTORDER_SEARCH));
		
		if(NetUtil.getInstance(getActivity()).checkNetwork()){
			// The -1 is passed straight through as requestDeliveryAddress's requestValue, which
			// goes to aQuery.ajax.
			requestDeliveryAddress(-1);
		}else{
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
		}
		
	}
	
	/**
	 * All five views share one listener, which branches on the clicked view's id.
	 */
	private void clickView(){
		mGiftAddressLayout.setOnClickListener(clickListener);
		mAddCount.setOnClickListener(clickListener);
		mReduceCount.setOnClickListener(clickListener);
		mGiftExchange.setOnClickListener(clickListener);
		mSelectDelAddress.setOnClickListener(clickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Handles two results. A pick from the address picker arrives under DELIVERY_ADDRESS. A newly
	 * added address arrives under "deliviey_address" and also resets requestState to OTHERCODE, so
	 * the next tap opens the picker instead of the add screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==REQUEST_CODE){
				address=(DeliveryAddress) data.getBundleExtra("bundle").getSerializable(DELIVERY_ADDRESS);
				if(address!=null){
					setDeliveryAddress(address);
				}
			}else if(requestCode==ADD_ADDRESS_FOR_USER_NOHAVE){
				address=(DeliveryAddress) data.getBundleExtra("bundle").getSerializable("deliviey_address");
				if(address!=null){
					requestState=DELIVERY_ADDRESS_REQUEST_OTHERCODE;
					setDeliveryAddress(address);
				}
			}
		}
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reduce_count:
				// Decrements only above 1. After the decrement it still warns about stock if the
				// count is higher than the gift's stock.
				if(giftTotal>1){
					giftTotal--;
					if(giftTotal>giftInfo.getGiftStock()){
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.stock_lack, Toast.LENGTH_SHORT);
					}
					mCurrentCoinCount.setText(String.valueOf(giftTotal));
					setCoinTotalSpanString(SolralixFtuanApp.res.getString(R.string.coin_total)+": "+getPrice(giftInfo.getGoldcoin(),giftTotal)+SolralixFtuanApp.res.getString(R.string.gold_coin));
				}
				break;
			case R.id.add_count:
				// Increments only while the count is below stock. With a stock of 3, taps go 1→2→3
				// and a fourth tap shows the stock toast. A stock of 0 or less always toasts.
				if(giftTotal>=1&&giftTotal<giftInfo.getGiftStock()){
					giftTotal++;
					mCurrentCoinCount.setText(String.valueOf(giftTotal));
					setCoinTotalSpanString(SolralixFtuanApp.res.getString(R.string.coin_total)+": "+getPrice(giftInfo.getGoldcoin(),giftTotal)+SolralixFtuanApp.res.getString(R.string.gold_coin));	
				}else{
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.stock_lack, Toast.LENGTH_SHORT);
				}
				break;
			case R.id.gift_exchange:
				// getPrice returns a string, so the total is parsed back to compare it with the
				// cached balance. With 250 coins per gift and a count of 2, the user needs at
				// least 500.
				if(SolralixFtuanApp.user.getGoldCoinCount()>=Integer.parseInt(getPrice(giftInfo.getGoldcoin(),giftTotal))){
					if(address!=null){
						AlertDialog(DIALOG_TYPEVALUE_SUBMIT);	
					}else{
						Toast.makeText(SolralixFtuanApp.app, SolralixFtuanApp.res.getString(R.string.fill_in_address), Toast.LENGTH_SHORT).show();
					}
				}else{
					AlertDialog(DIALOG_TYPEVALUE_GOLD_NOT_ENOUGH);
				}
				break;
			case R.id.select_gift_address:
				// With addresses loaded, the picker gets the list, the state and the current id.
				// If the list is empty, it opens with OTHERCODE and no list.
				if(requestState==DELIVERY_ADDRESS_REQUEST_SUCCESS){
					if(addressList.size()>0){
						Intent intent=new Intent(getActivity(), StubActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("gift_address_list", addressList);
						bundle.putInt("state", requestState);
						bundle.putString(SELECT_ADDRESS_ID, selectAddressId);
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", GiftDeliveryAddressFragment.class);
						startActivityForResult(intent,REQUEST_CODE);
						// After this clear, later taps take the empty-list branch until another
						// load refills the list.
						addressList.clear();
					}else{
						Intent intent=new Intent(getActivity(), StubActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString(SELECT_ADDRESS_ID, selectAddressId);
						bundle.putInt("state", DELIVERY_ADDRESS_REQUEST_OTHERCODE);
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", GiftDeliveryAddressFragment.class);
						startActivityForResult(intent,REQUEST_CODE);
					}
					
				}else if(requestState==USER_NO_HAVE_ADDRESS){
					Intent addIntent=new Intent(getActivity(), StubActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt(ModifyDeliveryAddressFragment.REQUEST_TYPE, 1);
					bundle.putInt("add_code", ADD_ADDRESS_FOR_USER_NOHAVE_CODE);
					addIntent.putExtra("bundle", bundle);
					addIntent.putExtra("fragment", ModifyDeliveryAddressFragment.class);
					startActivityForResult(addIntent, ADD_ADDRESS_FOR_USER_NOHAVE);
				}else if(requestState==DELIVERY_ADDRESS_REQUEST_OTHERCODE){
					Intent intent=new Intent(getActivity(), StubActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString(SELECT_ADDRESS_ID, selectAddressId);
					bundle.putInt("state", DELIVERY_ADDRESS_REQUEST_OTHERCODE);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", GiftDeliveryAddressFragment.class);
					startActivityForResult(intent,REQUEST_CODE);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Int multiplication, so a product above Integer.MAX_VALUE wraps before it is turned into a
	 * string.
	 */
	public String getPrice(int perPrice,int count){
		return String.valueOf(perPrice*count);
	}
	
	/**
	 * Sizes and colours the total line. The number part runs from index 4 to lenth, the number's
	 * digit count plus 4. For a total of 500, lenth is 7, the 45px bold-italic span covers 4 to 7,
	 * and the red span runs from 4 to the end.
	 */
	public void setCoinTotalSpanString(String coinTotalStr){
		int lenth=String.valueOf(getPrice(giftInfo.getGoldcoin(),giftTotal)).length()+4;
		SpannableString coinTotalSpanString=new SpannableString(coinTotalStr);
		StyleSpan styleSpan=new StyleSpan(Typeface.BOLD_ITALIC);
		ForegroundColorSpan fColorSpan =new ForegroundColorSpan(Color.RED);
		AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(45);
		AbsoluteSizeSpan goldSpan=new AbsoluteSizeSpan(26);
		coinTotalSpanString.setSpan(goldSpan,0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		coinTotalSpanString.setSpan(fColorSpan, 4, coinTotalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		coinTotalSpanString.setSpan(sizeSpan, 4, lenth, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		coinTotalSpanString.setSpan(styleSpan, 4, lenth, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		coinTotalSpanString.setSpan(goldSpan,lenth, coinTotalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mCoinTotal.setText(coinTotalSpanString);
	}
	
	/**
	 * Sends uid and token through ServerStub.buildURL and sets requestState from the reply. Status
	 * 200 with addresses gives SUCCESS and shows the first one. Status 200 with none, or any other
	 * status, gives USER_NO_HAVE_ADDRESS. A null parsed result gives OTHERCODE.
	 */
	public void requestDeliveryAddress(int requestValue){
		String url=Constants.USER_DELIVERY_ADDRESS;
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url=ServerStub.buildURL(params, url);
		
		aQuery.ajax(url, DeliveryAddressRequest.class,requestValue,new AjaxCallback<DeliveryAddressRequest>(){
		@Override
			public void callback(String url, DeliveryAddressRequest request,
					AjaxStatus status) {
				super.callback(url, request, status);
				// Dismisses the progress dialog shown by initView before the reply is handled,
				// whatever the outcome.
				if(pDialog!=null&&pDialog.isShowing()){
					pDialog.dismiss();
				}
				if(request!=null){
					if(request.getStatus()==200){
						if(request.getDelAddressList().size()>0){
							requestState=DELIVERY_ADDRESS_REQUEST_SUCCESS;
							
							// Clearing first keeps a repeated load from adding the same addresses
							// twice.
							addressList.clear();
							addressList.addAll(request.getDelAddressList());
							
							address=request.getDelAddressList().get(0);
							setDeliveryAddress(address);
						}else{
							requestState=USER_NO_HAVE_ADDRESS;
						}
					}else{
						requestState=USER_NO_HAVE_ADDRESS;
					}
				}else{
					requestState=DELIVERY_ADDRESS_REQUEST_OTHERCODE;
				}
			}
		}, new DeliveryAddressRequest());
		
	}
	
	public void setDeliveryAddress(DeliveryAddress delAddress){
		if(delAddress!=null){
			// A view can have only one parent, so addressView is removed before being added back;
			// addView on a view that is still attached throws IllegalStateException.
			mGiftAddressLayout.removeView(addressView);
			selectAddressId=delAddress.getAddressId();
			AQuery query=new AQuery(addressView);
			query.id(R.id.name).text(delAddress.getName());
			query.id(R.id.tel).text(delAddress.getTelNum());
			// County is only added to the address line when it is not null.
			if(address.getCounty()!=null){
				query.id(R.id.address).text(delAddress.getProvince()+" "+delAddress.getCity()+" "+delAddress.getCounty()+" "+delAddress.getAddressDetail());
			}else{
				query.id(R.id.address).text(delAddress.getProvince()+" "+delAddress.getCity()+" "+delAddress.getAddressDetail());
			}
			// Enlarges the container to 165dp with the address background. The receiver reverses
			// this to 60dp when the address is cleared.
			LayoutParams params=(LayoutParams) mGiftAddressLayout.getLayoutParams();
			params.width=LayoutParams.MATCH_PARENT;
			params.height=Utils.dip2px(SolralixFtuanApp.app, 165);
			mGiftAddressLayout.setLayoutParams(params);
			mGiftAddressLayout.setBackgroundResource(R.drawable.delivery_address);
			mGiftAddressLayout.addView(addressView);
		}
	}
	
	/**
	 * Needs a non-null address. The exchange handler checks for one, and the confirm button shows
	 * pDialog before calling this.
	 */
	public void submitOrder(){
		BaseJsonRequest baseJsonRequest=new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		};
		String url=Constants.SUBMIT_ORDER;
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("id", giftInfo.getGid());
		params.put("addressid", address.getAddressId());
		params.put("count", String.valueOf(giftTotal));
		params.put("uid", SolralixFtuanApp.user.getId());
		params.put("token", SolralixFtuanApp.user.getToken());
		url=ServerStub.buildURL(params, url);
		aQuery.ajax(url, BaseJsonRequest.class,-1L, new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url, BaseJsonRequest request,
					AjaxStatus status) {
				super.callback(url, request, status);
				
				if(pDialog!=null&&pDialog.isShowing()){
					pDialog.dismiss();
				}
				if(request!=null){
					if(request.getStatus()==200){
						// On status 200 the cost is taken off the cached balance, so the next
						// exchange check uses the new figure.
						SolralixFtuanApp.user.setGoldCoinCount(SolralixFtuanApp.user.getGoldCoinCount()-Integer.parseInt(getPrice(giftInfo.getGoldcoin(),giftTotal)));
						AlertDialog(DIALOG_TYPEVALUE_SUBMIT_SUCCESS);
					}else{
						AlertDialog(DIALOG_TYPEVALUE_SUBMIT_FAIL);
					}
				}else{
					AlertDialog(DIALOG_TYPEVALUE_SUBMIT_FAIL);
				}
			}
		}, baseJsonRequest);
	}
	
	/**
	 * Bundle code 1 means no address is left, so the add screen comes next. Code 2 sets OTHERCODE,
	 * so the picker comes next. Both clear the address and shrink the container to 60dp, and any
	 * other code is ignored.
	 */
	private BroadcastReceiver addressReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if(intent.getBundleExtra("bundle").getInt("broad_cast_code")==1){
					address=null;
					mGiftAddressLayout.removeView(addressView);
					LayoutParams params=(LayoutParams) mGiftAddressLayout.getLayoutParams();
					params.width=LayoutParams.MATCH_PARENT;
					params.height=Utils.dip2px(SolralixFtuanApp.app, 60);
					mGiftAddressLayout.setLayoutParams(params);
					mGiftAddressLayout.setBackgroundResource(R.drawable.ensure_ordeer);
					requestState=USER_NO_HAVE_ADDRESS;
				}else if(intent.getBundleExtra("bundle").getInt("broad_cast_code")==2){
					address=null;
					mGiftAddressLayout.removeView(addressView);
					LayoutParams params=(LayoutParams) mGiftAddressLayout.getLayoutParams();
					params.width=LayoutParams.MATCH_PARENT;
					params.height=Utils.dip2px(SolralixFtuanApp.app, 60);
					mGiftAddressLayout.setLayoutParams(params);
					mGiftAddressLayout.setBackgroundResource(R.drawable.ensure_ordeer);
					requestState=DELIVERY_ADDRESS_REQUEST_OTHERCODE;
				} 
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addressReceiver);
	}
	
	/**
	 * Builds and shows the dialog for one DIALOG_TYPEVALUE_* kind. Unknown values show nothing.
	 */
	public void AlertDialog(int typeValue){
		String message;
		switch (typeValue) {
		case DIALOG_TYPEVALUE_SUBMIT:
			 message=SolralixFtuanApp.res.getString(R.string.use_up_gold);
			 // Puts the current total into the use_up_gold format string.
			 message=String.format(message, getPrice(giftInfo.getGoldcoin(),giftTotal));
			DialogMag.buildEnsureDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), message, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Shows progress before the network check and hides it again when offline, so
					// progress is visible for the whole submission.
					pDialog.show();
					if(NetUtil.getInstance(SolralixFtuanApp.app).checkNetwork()){
						submitOrder();	
					}else{
						pDialog.dismiss();
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
					}
				}
			}).show();
			break;
		case DIALOG_TYPEVALUE_GOLD_NOT_ENOUGH:
			message=SolralixFtuanApp.res.getString(R.string.gold_not_enough_tosubmit);
			buildOKButtonDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), message, SolralixFtuanApp.res.getString(R.string.ok), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		case DIALOG_TYPEVALUE_SUBMIT_SUCCESS:
			message=SolralixFtuanApp.res.getString(R.string.goldexchange_success);
			// Sends the remaining stock and gift id to listeners on the gift-details action. With
			// a stock of 10 and a count of 2, it sends 8.
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putInt("gift_stock", (giftInfo.getGiftStock()-giftTotal));
			bundle.putString("gift_id", giftInfo.getGid());
			intent.putExtra("bundle", bundle);
			intent.setAction("com.solralix.venus.fragment.mine.GiftDetailsFragment");
			LocalBroadcastManager.getInstance(SolralixFtuanApp.app).sendBroadcast(intent);
			buildOKButtonDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), message, SolralixFtuanApp.res.getString(R.string.look_for_other_gift), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getActivity().finish();
				}
			});
			break;
		case DIALOG_TYPEVALUE_SUBMIT_FAIL:
			message=SolralixFtuanApp.res.getString(R.string.goldexchange_fail);
			buildOKButtonDialog(getActivity(), SolralixFtuanApp.res.getString(R.string.prompt), message, SolralixFtuanApp.res.getString(R.string.ok), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a titled dialog with a single positive button. Any exception while building or showing
	 * it is printed and otherwise ignored, so no dialog appears.
	 */
	public void buildOKButtonDialog(Context context,String title,String message,String postButStr,OnClickListener clickListener){
	    try {    	
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setTitle(title);
	        builder.setMessage(message);
	        builder.setPositiveButton(postButStr, clickListener).create();
	        Dialog dialog = builder.create();
	        dialog.show();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
}
