/*
 * Shows a flat list of commodities as a two-column grid: each ListView row holds two side-by-side
 * cells, and each cell shows one commodity. getCount turns the commodity count into a row count.
 * getView takes this row's slice of the list, hides every cell, then fills in and shows one cell
 * per commodity in the slice. The mode set through setCommdifyType is read each time a row is
 * bound, so it decides which seckill, discount, original-price and purchase-button widgets appear.
 * Tapping a cell opens the commodity through PartnerUtil, and in the hot and purchase modes a
 * separate button opens the purchase screen.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.partner.PartnerUtil;
import com.solralix.utils.TimeUtil;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.entity.CommodityDetail;
import com.solralix.venus.fragment.purchase.PurchaseCommodifyFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

public class SearchCommodityAdapter extends BaseAdapter {

	private ArrayList<CommodityDetail> mList;
	private Context mContext;
	/**
	 * Number of cells per row. It drives the ceiling division in getCount, how many cells each new
	 * row inflates, and the slice bounds in getView. Being static and non-final, it is shared by
	 * every instance.
	 */
	private static int NUM=2;
	public static final int SEARCHCOMMODITY_TYPE_SKILL = 1;
	public static final int SEARCHCOMMODITY_TYPE_HOT = 2;
	public static final int SEARCHCOMMODITY_TYPE_PURCHASE = 3;
	public static final int SEARCHCOMMODITY_TYPE_OTHER = 4;
	/**
	 * The default mode hides the seckill widgets, the purchase button and the original price.
	 */
	private int commodifyType = SEARCHCOMMODITY_TYPE_OTHER;
	public SearchCommodityAdapter(Context mContext,ArrayList<CommodityDetail> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Takes effect only when rows are next bound, because getView reads the mode at bind time.
	 */
	public void setCommdifyType(int type) {
		this.commodifyType = type;
	}
	
	/**
	 * Only swaps the reference and does not notify observers, so the caller has to trigger a
	 * refresh.
	 */
	public void setList(ArrayList<CommodityDetail> mList) {
		this.mList = mList;
	}
	
	public ArrayList<CommodityDetail> getmList() {
		return mList;
	}
	@Override
	public int getCount() {
		// Ceiling division of items into rows. For example, 5 items give 5/2 = 2 plus 1 for the
		// remainder, so 3 rows. 4 items give 2 rows, and a null list gives 0.
		return mList == null ? 0 : (mList.size() % NUM) == 0 ? (mList.size() / NUM) : (mList.size() / NUM) + 1;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		HoldView holdView = null ;
		
		if(convertView == null){
			// The inflated root is used as the row container, and the cells are added to it as
			// children. A recycled row keeps the same NUM cells.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.null_layout, null);
			holdView = new HoldView();
			holdView.viewGroup = (ViewGroup) convertView;
			for(int i = 0 ; i < NUM ; i++){
				View view = LayoutInflater.from(mContext).inflate(R.layout.search_commodity_griditem, null);
				holdView.viewGroup.addView(view);
				// The cell was inflated without a parent, so its layout params exist only after
				// addView. Their class comes from the container, and that class is later cast to
				// LinearLayout.LayoutParams.
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// Half the screen width after 28dp of gutters. For example, a 1080px screen at
				// density 3 gives (1080 - 84) / 2 = 498px.
				lp.width = (SolralixFtuanApp.screenwidth - dp2px(28)) / 2;
				view.setLayoutParams(lp);
			}
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ArrayList<CommodityDetail> list = new ArrayList<CommodityDetail>();
		// Slice bounds for this row, clamped to the list end. For example, with 5 items, position
		// 2 gives start 4 and end 6, clamped to 5, so only one item.
		int start = NUM * position;
		int end = NUM * position + NUM;
		if (end > mList.size()) {
			end = mList.size();
		}
		list.clear();
		for(int i = start ; i < end ; i++){
			list.add(mList.get(i));
		}
		
		int childCount = holdView.viewGroup.getChildCount();
		
		// Hides every cell first, so a short final row does not show a stale second cell left over
		// from recycling.
		for(int i = 0 ; i < childCount ; i++){
			View view = holdView.viewGroup.getChildAt(i);
			view.setVisibility(View.GONE);
		}
		
		for (int i=0;i<list.size();i++) {
			
			final CommodityDetail commodityDetail = list.get(i);
			View view = holdView.viewGroup.getChildAt(i);
			
			view.setVisibility(View.VISIBLE);
			
			final AQuery viewAQuery = new AQuery(view);
			// The picture and its stroke overlay are forced square, using a slightly narrower
			// width than the cell.
			int width = (SolralixFtuanApp.screenwidth-dp2px(29) ) / 2;
			final ImageView imageView2 = (ImageView) view.findViewById(R.id.search_commodity_item_stroke);
			// The stroke stays hidden until Picasso reports success. onError leaves it hidden, so
			// the stroke appears only over a loaded picture.
			imageView2.setVisibility(View.GONE);
			imageView2.getLayoutParams().width = width;
			imageView2.getLayoutParams().height = width;
			
			final ImageView imageView = (ImageView) view.findViewById(R.id.search_commodity_item_image);
			imageView.getLayoutParams().width =  width;
			imageView.getLayoutParams().height  = width;
			// The theme colour shows behind the picture while it loads, or if the load fails.
			imageView.setBackgroundColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_main_theme_color));
			Picasso.with(mContext).load(commodityDetail.getCoverPicture()).into(imageView,new Callback() {
				
				@Override
				public void onSuccess() {
					imageView2.setVisibility(View.VISIBLE);
				}
				@Override
				public void onError() {
					
				}
			});
			
			if(commodifyType == SEARCHCOMMODITY_TYPE_SKILL){
				viewAQuery.id(R.id.commodity_venus).visibility(View.GONE);
				viewAQuery.id(R.id.seckill_progress).visibility(View.VISIBLE);
				viewAQuery.id(R.id.seckill_time_layout).visibility(View.VISIBLE);
				viewAQuery.id(R.id.commodity_discount).visibility(View.VISIBLE);
				RelativeLayout progressLayout = (RelativeLayout) viewAQuery.id(R.id.seckill_progress_layout).visibility(View.VISIBLE).getView();
				// The track is half the screen wide, and the progress bar below is scaled against
				// that same width.
				progressLayout.getLayoutParams().width = SolralixFtuanApp.screenwidth/2;
				
				TextView skillTime = viewAQuery.id(R.id.seckill_time).getTextView();
				TextView commdityDiscount = viewAQuery.id(R.id.commodity_discount).getTextView();
				TextView unit = viewAQuery.id(R.id.commodity_unit).getTextView();
				TextView priceText = viewAQuery.id(R.id.search_commodity_item_price).getTextView();
				// Once the seckill end time has passed, the price turns grey and the ended label
				// and ended discount background are used.
				if(System.currentTimeMillis() > commodityDetail.getSeckillEndTime()){
					unit.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_dark_gray_common));
					priceText.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_dark_gray_common));
					skillTime.setText(SolralixFtuanApp.res.getString(R.string.purchase_seckill_end));
					commdityDiscount.setBackgroundResource(R.drawable.purchase_seckill_discount_end);
				}else{
					unit.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
					priceText.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
					TextView skillTimeProgress = viewAQuery.id(R.id.seckill_progress).visibility(View.VISIBLE).getTextView();
					long surplusTime = commodityDetail.getSeckillEndTime() - System.currentTimeMillis();
					long intervalTime = commodityDetail.getSeckillEndTime() - commodityDetail.getSeckillStartTime();
					// The share of the seckill window still left. For example, with a 2-hour
					// window and 30 minutes remaining, 0.25 gives a bar a quarter of screenwidth/2
					// wide.
					float proportion = (float)surplusTime/intervalTime;
					skillTimeProgress.getLayoutParams().width = (int) (SolralixFtuanApp.screenwidth/2 * proportion);
					String seckillStr = TimeUtil.getSurplusTimeStr(commodityDetail.getSeckillEndTime() - System.currentTimeMillis());
					skillTime.setText(SolralixFtuanApp.res.getString(R.string.purchase_seckill_surplustime) + seckillStr);
					commdityDiscount.setBackgroundResource(R.drawable.purchase_seckill_discount_on);
				}
				// The discount is shown only when the original price parses as nonzero and differs
				// from the price as a string, so "10" and "10.0" count as different. A non-numeric
				// original price makes parseDouble throw.
				if(Double.parseDouble(commodityDetail.getOriginalPrice()) != 0 && !commodityDetail.getOriginalPrice().equals(commodityDetail.getPrice())){
					BigDecimal priceDecimal = new BigDecimal(commodityDetail.getPrice());
					BigDecimal originalPrice = new BigDecimal(commodityDetail.getOriginalPrice());
					// The ratio is rounded half-up to two decimals, then multiplied by ten and
					// shown with at most one fraction digit. For example, 38 / 50 = 0.76, which is
					// shown as 7.6 followed by the discount suffix.
					BigDecimal disCountDecimal = priceDecimal.divide(originalPrice, 2, BigDecimal.ROUND_HALF_UP);
					NumberFormat numberFormat = NumberFormat.getInstance();
					numberFormat.setMaximumFractionDigits(1);
					commdityDiscount.setText(numberFormat.format(Float.parseFloat(disCountDecimal.toString())*10) + SolralixFtuanApp.res.getString(R.string.purchase_seckill_discount));
				}else{
					viewAQuery.id(R.id.commodity_discount).visibility(View.GONE);
				}
			}else {
				// Every mode except seckill hides the seckill progress, time, discount and
				// original-price widgets.
				viewAQuery.id(R.id.seckill_progress).visibility(View.GONE);
				viewAQuery.id(R.id.seckill_time_layout).visibility(View.GONE);
				viewAQuery.id(R.id.commodity_discount).visibility(View.GONE);
				viewAQuery.id(R.id.search_commodity_item_original).visibility(View.GONE);
				viewAQuery.id(R.id.seckill_progress_layout).visibility(View.GONE);
				if (commodifyType == SEARCHCOMMODITY_TYPE_HOT || commodifyType == SEARCHCOMMODITY_TYPE_PURCHASE) {
					// The purchase button launches StubActivity, passing the commodity in a bundle
					// under "purchase_commodity" and the fragment class under "fragment".
					viewAQuery.id(R.id.commodity_venus).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("purchase_commodity", commodityDetail);
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragment", PurchaseCommodifyFragment.class);
							mContext.startActivity(intent);
						}
					});
				}else {
					viewAQuery.id(R.id.commodity_venus).visibility(View.GONE);
					viewAQuery.id(R.id.search_commodity_item_original).visibility(View.GONE);
				}
			}

			
			
			// Any mode except OTHER shows the struck-through original price. This re-shows the
			// view that the non-seckill branch hid just above, so the order of these two steps
			// matters.
			if(commodifyType != SEARCHCOMMODITY_TYPE_OTHER){
				
				String oranglePrice = SolralixFtuanApp.res.getString(R.string.rmb_sign)+commodityDetail.getOriginalPrice();
				SpannableString spannableString = new SpannableString(oranglePrice);
				StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
				// The strike covers the whole string, including the currency sign.
				spannableString.setSpan(strikethroughSpan, 0, oranglePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewAQuery.id(R.id.search_commodity_item_original).visibility(View.VISIBLE).text(spannableString);
			}
			TextView idView = (TextView) view.findViewById(R.id.search_commodity_item_id);
			// The id label is filled in only when the current user's admin right equals 1, and
			// hidden otherwise.
			if(DBCheckIDManager.getInstance().getAdminRight(SolralixFtuanApp.user.getId()) == 1){
				idView.setText("【id="+commodityDetail.getId()+"】");
			}else {
				idView.setVisibility(View.GONE);
			}
			TextView priceText = (TextView) view.findViewById(R.id.search_commodity_item_price);
			priceText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
			priceText.setText(commodityDetail.getPrice());
			TextView introduce = (TextView) view.findViewById(R.id.search_commodity_item_introduce);
			introduce.setText(commodityDetail.getName());
			
			ImageView styleImage =  (ImageView) view.findViewById(R.id.commodity_styles);
			ImageView qualityImage =  (ImageView) view.findViewById(R.id.commodity_quality);
			
			// newProduct takes precedence: an item flagged both new and official shows only the
			// new-style badge.
			if (commodityDetail.getNewProduct()==1) {
				styleImage.setVisibility(View.VISIBLE);
				qualityImage.setVisibility(View.GONE);
			}else if (commodityDetail.getOfficial()==1) {
				qualityImage.setVisibility(View.VISIBLE);
				styleImage.setVisibility(View.GONE);
			}else {
				styleImage.setVisibility(View.GONE);
				qualityImage.setVisibility(View.GONE);
			}
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			// Every cell gets a top margin, and only the first cell gets a right margin, which
			// forms the gap between the two columns.
			layoutParams.topMargin = dp2px(10);
			if (i == 0) {
				layoutParams.rightMargin = dp2px(8);
			}
			view.setLayoutParams(layoutParams);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// mContext is cast to Activity here. Any exception, including a failed
						// cast, is logged and swallowed, so the tap does nothing.
						PartnerUtil.showCommodity(commodityDetail.getTaoke(), (Activity) mContext, commodityDetail.getOpenId(), 1);
					} catch (Exception e) {
						dLog.e("showTaoKeItemDetail", e.toString());
					}
				}
			});
		}
		
		
		return convertView;
	}
	
	private int dp2px(int num) {
		// Converts dp to pixels and truncates to int. For example, 28dp at density 3 gives 84px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, mContext.getResources().getDisplayMetrics());
	}
	
	/**
	 * Caches only the row container. Cells are reached by child index, and their widgets are
	 * looked up with findViewById on each bind.
	 */
	class HoldView{
		ViewGroup viewGroup;
	}

}
