/*
 * Shows one commodity's detail screen: a square swipeable picture gallery with dot indicators, its
 * name, a styled current and original price, a buy button and an embedded detail fragment below.
 * The commodity arrives serialized in the arguments Bundle under PURCHASE_COMMODITY and must be
 * set before onCreateView, since every later step reads it. onCreateView inflates the layout,
 * initView fills the texts and builds gallery pages through requestPagerPricure, then addFragment
 * places the stub fragment. Scroll callbacks update currentPosition, which initViewPagerPlan reads
 * to redraw the dots.
 */
package com.solralix.venus.fragment.purchase;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.partner.PartnerUtil;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.CommodityDetail;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.StubVenusFragment;
import com.solralix.venus.http.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The lint suppression is needed because the class declares a constructor with parameters.
 */
@SuppressLint("ValidFragment")
public class PurchaseCommodifyFragment extends BaseFragment{
	private AQuery aQuery;
	private View view;
	/** 作为参数传入的商品实体*/
	private CommodityDetail commodityDetail;
	/** 商品图片*/
	private ViewPager mViewPager;
	private CommodityPictureAdapter pictureAdapter;
	private LinearLayout mViewPagerLayout; // 存放指示点
	private TextView mCommodityDesc; //商品描述
	private TextView mCommodityPrice;
	private TextView mCommodityPurchase; // 购买
	public static final String PURCHASE_COMMODITY = "purchase_commodity";
	/**
	 * One ImageView per picture, in picture-list order; the adapter serves pages straight from
	 * this list.
	 */
	private ArrayList<View> mGiftImgs = new ArrayList<View>();
	private int currentPosition = 0;
	private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int i, float v, int i2) {
			// Gets the index of the leftmost visible page, so while swiping forward it keeps the
			// earlier index until the next page fills the view.
			currentPosition = i;
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Rebuilds all dots on each scroll state change, so the highlight catches up with
			// currentPosition once scrolling settles.
			initViewPagerPlan();
		}
	};
	
	public PurchaseCommodifyFragment(){
		super();
	}
	
	public PurchaseCommodifyFragment(Bundle bundle){
		// Keeping the Bundle as arguments lets onCreate restore the commodity if the system
		// recreates the fragment through the no-argument constructor.
		setArguments(bundle);
		if (bundle != null){
			commodityDetail = (CommodityDetail) bundle.getSerializable(PURCHASE_COMMODITY);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only fills commodityDetail when the Bundle constructor did not.
		if (commodityDetail == null && getArguments() != null) {
			commodityDetail = (CommodityDetail) getArguments().getSerializable(PURCHASE_COMMODITY);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.purchase_commodify_detial, null);
		aQuery = new AQuery(view);
		aQuery.id(R.id.title).text(SolralixFtuanApp.res.getString(R.string.group_purchase));
		aQuery.id(R.id.back_image).getImageView().setVisibility(View.VISIBLE);
		aQuery.id(R.id.back_image).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes the whole hosting activity rather than popping this fragment.
				getActivity().finish();
			}
		});
		initView();
		addFragment();
		return view;
	}
	
	private void initView(){
		mViewPager = (ViewPager)aQuery.id(R.id.purchase_gift_img).getView();
		// Width and height both equal the screen width, making the gallery square; pictures are
		// requested at that size too.
		mViewPager.getLayoutParams().width = SolralixFtuanApp.screenwidth;
		mViewPager.getLayoutParams().height = SolralixFtuanApp.screenwidth;
		mViewPager.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
		pictureAdapter = new CommodityPictureAdapter();
		mViewPager.setAdapter(pictureAdapter);
		mViewPager.setOnPageChangeListener(changeListener);
		
		mViewPagerLayout = (LinearLayout)aQuery.id(R.id.view_pager_plan).getView();
		mCommodityDesc = aQuery.id(R.id.commodity_desc).getTextView();
		
		mCommodityPrice = aQuery.id(R.id.purchase_commodity_price).getTextView();
		mCommodityPurchase = aQuery.id(R.id.commodity_purchase).getTextView();
		
		
		mCommodityDesc.setText(commodityDetail.getName());
		// Joins sign, current price, sign and original price with no separator, e.g. "￥30￥20".
		String commodityPriceContext = SolralixFtuanApp.res.getString(R.string.rmb_sign)+commodityDetail.getPrice() + SolralixFtuanApp.res.getString(R.string.rmb_sign)+commodityDetail.getOriginalPrice();
		//￥30  ￥20：现价红色放大，原价加删除线
		SpannableString spannableString = new SpannableString(commodityPriceContext);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		
		// The spans assume the sign is U+FFE5; for "￥30￥20" (length 6) rmb1 is 0 and rmb2 is 3, so
		// [0,3) turns red at 35px and [3,6) is struck through at 28px.
		int rmb1 = spannableString.toString().indexOf("\uffe5");
		
		int rmb2 = spannableString.toString().lastIndexOf("\uffe5");
		
		int lenth = spannableString.length();
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), rmb1,rmb2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(35), rmb1, rmb2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(strikethroughSpan, rmb2, lenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(28),rmb2, lenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommodityPrice.setText(spannableString);
		
		mCommodityPurchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Any exception while opening the partner item page is only logged, so the
					// screen stays open.
					PartnerUtil.showCommodity(commodityDetail.getTaoke(), getActivity(), commodityDetail.getOpenId(), 1);
			    } catch (Exception e) {
			    	dLog.e("showTaoKeItemDetail", e.toString());
			    }
			}
		});
		requestPagerPricure();
	}
	
	class CommodityPictureAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mGiftImgs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the views themselves, since instantiateItem returns the view it
			// added.
			return arg0 == arg1;
		}
		
		@Override  
	    public Object instantiateItem(ViewGroup container, int position) {  
			View view = mGiftImgs.get(position);
	        container.addView(view);  
	        return view;  
	    }

	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {  
	        // Detaches the cached view without discarding it, so each picture is loaded only once.
	        container.removeView(mGiftImgs.get(position));  
	    }  
		
	}
	
	/**
	 * 加载商品图片
	 */
	private void requestPagerPricure(){
		// An empty picture list leaves the gallery without pages or dots.
		if (commodityDetail.getPicture().size()>0) {
			for (int i = 0; i < commodityDetail.getPicture().size(); i++) {
				ImageView im = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						-1,-1);
				im.setLayoutParams(layoutParams);
				im.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each picture entry must be a numeric id string; Integer.parseInt throws
				// NumberFormatException otherwise, and nothing here catches it.
				Picasso.with(SolralixFtuanApp.app).load(Constants.getPictureUrl(Integer.parseInt(commodityDetail.getPicture().get(i)), SolralixFtuanApp.screenwidth, SolralixFtuanApp.screenwidth, 1, 60, "jpg"))
				.placeholder(R.drawable.venus_bg)
				.into(im);
				mGiftImgs.add(im);
				// Runs after each add so the pager sees the growing count.
				pictureAdapter.notifyDataSetChanged(); // 通知刷新。
			}
			// Dots are drawn here only when there is more than one picture.
			if(commodityDetail.getPicture().size() > 1){
				initViewPagerPlan();
			}
			
		}
	}
	
	/**
	 * 动态生成指示viewpager滚动位置的圆点
	 */
	
	public void initViewPagerPlan() {
		// Clearing first stops repeated calls from piling up dots.
		mViewPagerLayout.removeAllViews();
		ArrayList<String> commodityPics = new ArrayList<String>();
		commodityPics.addAll(commodityDetail.getPicture());
		for (int i = 0; i < commodityPics.size(); i++) {
			ImageView image = new ImageView(getActivity());
			// Every dot but the last gets a 10dp right margin, so no gap trails the row.
			if (i != commodityPics.size() - 1) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						-2, -2);	
				params.rightMargin = dp2px(10);
				image.setLayoutParams(params);
			}
			// The dot matching currentPosition gets the red drawable, the rest black.
			if (i == currentPosition) {
				image.setImageResource(R.drawable.commodity_particulars_under_red);
			} else {
				image.setImageResource(R.drawable.commodity_particulars_under_black);
			}
			mViewPagerLayout.addView(image);
		}
	}
	/**
	 * 添加下方的StubVenusFragment界面
	 */
	public void addFragment(){
		Bundle bundle = new Bundle();
		// The stub fragment gets the commodity id as a string under venus_id and a flag hiding its
		// title.
		bundle.putString("venus_id", String.valueOf(commodityDetail.getId()));
		bundle.putBoolean("venus_showtitle", false);
		StubVenusFragment fragment = new StubVenusFragment(bundle);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// Replaces whatever fills purchase_consiter; commitAllowingStateLoss lets this run after
		// state was saved, but such a transaction is lost if the activity is restored.
		fragmentManager.beginTransaction().replace(R.id.purchase_consiter, fragment).commitAllowingStateLoss();
	}
	
	/**
	 * Converts dp to pixels with the app's display metrics, truncating: dp2px(10) at density 1.5
	 * gives 15.
	 */
	public int dp2px(int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, SolralixFtuanApp.res.getDisplayMetrics());
	}
}
