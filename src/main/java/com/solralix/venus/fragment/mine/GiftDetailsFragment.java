/*
 * Shows one gift that can be redeemed with gold coins: its name with an icon, coin cost, sales,
 * stock, the mTaoBaoPrice text and a cycling image pager. The GiftInfo comes from the arguments
 * bundle. onCreateView inflates the layout, initView fills the views and builds the image pages,
 * and clickView wires the taps on exchange and price. A local broadcast can change the stock held
 * in giftInfo; the receiver is registered in onCreateView and unregistered in onDestroy. Exchange
 * opens GiftOrderFragment on the back stack when the coin balance and stock allow it.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.partner.PartnerUtil;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.GiftInfo;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.AutoScrollViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GiftDetailsFragment extends BaseFragment {

	/**
	 * Action the receiver filters on. A sender must attach a Bundle extra named "bundle" that
	 * holds GIFT_STOCK as an int.
	 */
	public static final String GIFT_STOCK_BROADACTION="com.solralix.venus.fragment.mine.GiftDetailsFragment";
	public static final String GIFT_STOCK = "gift_stock";
	public static final String GIFT_INFO = "giftinfo";
	public static final String GIFT_ID = "gift_id";

	private AQuery aQuery;
	
	private TextView mSales;
	private TextView mStocks;
	private TextView mTaoBaoPrice;
	
	private TextView mGiftDesc;
	private TextView mGiftCoin;
	private TextView mGiftId;
	private TextView mExchange;
	private AutoScrollViewPager mViewPager;
	/**
	 * One ImageView per gift picture, filled by requestGiftImg. The pager adapter reads pages
	 * straight from this list, so the adapter must be notified whenever the list changes.
	 */
	private ArrayList<View> mGiftImgs=new ArrayList<View>();
	private GiftDetailsPagerAdaptger adaptger=new GiftDetailsPagerAdaptger();
	
	private GiftInfo giftInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the system recreates the fragment through the no-arg constructor, the field starts
		// null and is read back from the arguments. After the Bundle constructor it is already
		// set, so this is skipped.
		if (giftInfo == null && getArguments() != null) {
			giftInfo = (GiftInfo) getArguments().getSerializable(GIFT_INFO);
		}
	}
	
	public GiftDetailsFragment() {
		super();
	}
	
	/**
	 * This constructor sets giftInfo and keeps the bundle as the arguments, from which onCreate
	 * reads it again when the system rebuilds the fragment through the no-arg constructor.
	 * initView, clickView and the receiver all dereference it.
	 */
	public GiftDetailsFragment(Bundle bundle) {
		setArguments(bundle);
		this.giftInfo = (GiftInfo) bundle.getSerializable(GIFT_INFO);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {

		// With a null parent, the root's layout attributes from the XML are not applied when
		// inflating.
		final View view=inflater.inflate(R.layout.gift_details_fragment, null);
		aQuery = new AQuery(view);
		initView();
		clickView();
		// Stock updates come through the app-wide LocalBroadcastManager, and the receiver stays
		// registered until onDestroy.
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(giftStockReceiver,new IntentFilter(GIFT_STOCK_BROADACTION));
		return view;
	}

	
	private void initView() {
		mViewPager=(AutoScrollViewPager) aQuery.id(R.id.gift_img_pager).getView();
		aQuery.id(R.id.title).text(R.string.commodity_desc);
		aQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fmanager=getActivity().getSupportFragmentManager();
				// If the back stack has entries, the top one is popped; otherwise the whole
				// activity finishes.
				if (fmanager.getBackStackEntryCount()>0) {
					fmanager.popBackStack();
				}else {
					getActivity().finish();
				}
			}
		});
		
		mGiftDesc=aQuery.id(R.id.gift_desc).getTextView();
		mGiftCoin=aQuery.id(R.id.gift_coin).getTextView();
		mGiftId=aQuery.id(R.id.gift_id).getTextView();
		// setAlpha takes 0 to 255, so 89 leaves the background about 35% opaque (89/255 ≈ 0.35).
		mGiftId.getBackground().setAlpha(89);
		mExchange=aQuery.id(R.id.exchange).getTextView();
		
		mSales=aQuery.id(R.id.gift_sales).getTextView();
		mStocks=aQuery.id(R.id.gift_stock).getTextView();

		mTaoBaoPrice=aQuery.id(R.id.price_taobao).getTextView();
		
		// The pager is made square at screen width, matching the screenwidth by screenwidth size
		// at which the pictures are requested.
		mViewPager.getLayoutParams().height=SolralixFtuanApp.screenwidth;
		mViewPager.setAdapter(adaptger);
		mViewPager.setCycle(true);
		
		mSales.setText(SolralixFtuanApp.res.getString(R.string.gift_sales)+":"+giftInfo.getGiftSales());
		mStocks.setText(SolralixFtuanApp.res.getString(R.string.gift_stocks)+":"+giftInfo.getGiftStock());
		// The price is divided by 100f, so a stored 1999 is shown as 19.99.
		mTaoBaoPrice.setText(SolralixFtuanApp.res.getString(R.string.price_taobao)+": ￥"+giftInfo.getGiftPrice()/100f);
		
		// the trailing "*" is replaced by the exemption icon
		SpannableString giftDescSpanStr=new SpannableString(giftInfo.getGiftName()+" *");
		DynamicDrawableSpan drawableSpan=new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
			
			@Override
			public Drawable getDrawable() {
				Drawable drawable=getActivity().getResources().getDrawable(R.drawable.exemption);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				return drawable;
			}
		};
		// For the name "Rose" the text is "Rose *", with the space at index 4 and the asterisk at
		// index 5. The span covers [5,6), so only the asterisk is drawn as the icon.
		giftDescSpanStr.setSpan(drawableSpan, giftInfo.getGiftName().length()+1, giftInfo.getGiftName().length()+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mGiftDesc.setText(giftDescSpanStr);
		mGiftCoin.setText(" "+Utils.showNumGroup(String.valueOf(giftInfo.getGoldcoin())));
		mGiftId.setText(SolralixFtuanApp.res.getString(R.string.gift_id)+":"+giftInfo.getGid());
		
		requestGiftImg(adaptger);
	}
	
	
	private void clickView() {
		// Stock is checked only here, when the view is built. An out-of-stock gift gets no
		// exchange listener and a gray background, and a later stock broadcast does not add the
		// listener back.
		if (giftInfo.getGiftStock()>0) {
			mExchange.setOnClickListener(clickListener);
		}else {
			mExchange.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font_bg));
		}
		mTaoBaoPrice.setOnClickListener(clickListener);
	}
	
	
	private OnClickListener clickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {

			
			switch (v.getId()) {
			case R.id.exchange:
				// Coins are checked before stock, so a user short of coins sees the coin toast
				// even when stock is zero. Stock is checked again because the receiver may have
				// changed it after clickView ran.
				if (SolralixFtuanApp.user.getGoldCoinCount()>=giftInfo.getGoldcoin()) {
					if (giftInfo.getGiftStock()>0) {		
						Bundle bundle=new Bundle();
						// Passed under the literal key "gift_info", not GIFT_INFO, so
						// GiftOrderFragment reads it under that key.
						bundle.putSerializable("gift_info", giftInfo);
						GiftOrderFragment orderFragment=new GiftOrderFragment(bundle);
						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
						transaction.replace(R.id.container,orderFragment);
						transaction.addToBackStack(null);
						// The commit still goes through after the activity has saved its state, at
						// the cost of possibly losing this transaction on restore.
						transaction.commitAllowingStateLoss();
					}else {
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.stock_lack, Toast.LENGTH_SHORT);
					}
				}else {
					DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.gold_not_enough, Toast.LENGTH_SHORT);
				}
				break;
			case R.id.price_taobao:
				
				try {

					// Any exception from opening the item is only logged, so a failed tap does
					// nothing visible.
					PartnerUtil.showCommodity(giftInfo.getTaoke(), getActivity(), giftInfo.getOpenId(), 1);

				} catch (Exception e) {
					dLog.e("showTaoKeItemDetail", e.toString());
				}
				break;
			default:
				break;
			}
		} 
		
	};
		
	
	public void requestGiftImg(GiftDetailsPagerAdaptger adaptger){
		// The list is cleared first, so a repeated call rebuilds the pages instead of adding to
		// them.
		mGiftImgs.clear();
		for (int i = 0; i < giftInfo.getGiftPics().size(); i++) {
			ImageView imageView=new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			Picasso.with(SolralixFtuanApp.app)
			.load(Constants.getPictureUrl(giftInfo.getGiftPics().get(i), SolralixFtuanApp.screenwidth, SolralixFtuanApp.screenwidth, 1, 60, "jpg"))
			.placeholder(R.drawable.venus_bg)
			.into(imageView);
			mGiftImgs.add(imageView);
			// Each added picture is announced to the adapter at once. An empty picture list leaves
			// the pager with no pages.
			adaptger.notifyDataSetChanged();
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	private BroadcastReceiver giftStockReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				Bundle bundle=intent.getBundleExtra("bundle");
				// Bundle.getInt returns 0 when the key is missing, so a broadcast without
				// GIFT_STOCK sets the stock to 0.
				giftInfo.setGiftStock(bundle.getInt(GIFT_STOCK));
			}
		}
		
	};
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreateView.
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(giftStockReceiver);
	}
	
	
	/**
	 * Pager adapter over mGiftImgs. Each page's key object is its ImageView itself, so
	 * isViewFromObject compares identity.
	 */
	class GiftDetailsPagerAdaptger extends PagerAdapter{

		@Override
		public int getCount() {
			return mGiftImgs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View child=mGiftImgs.get(position);
			// The same View instance from the list is added every time. destroyItem must therefore
			// remove it before it is added again, because a View can have only one parent.
			container.addView(child);
			return child;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mGiftImgs.get(position));
		}
	}
	
	
}
