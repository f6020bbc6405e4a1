/*
 * Binds UgcVenusInfo items into list rows showing a square picture, a description, an action label
 * and a count line whose format depends on the item type, 1 or 2. The label and the whole row both
 * call userNeed. For type 1, userNeed opens CommodityParticularsActivity with the type-50
 * VenusInfos of venusPicture. For type 2 it opens StubActivity hosting UserRewardFragment.
 * setVenusPicture must be called before a type 1 row is tapped, because userNeed iterates
 * venusPicture.
 */
package com.solralix.venus.fragment.reward.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.CommodityParticularsActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.entity.UgcVenusInfo;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.UserRewardFragment;
import com.solralix.venus.http.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class UgcVenusListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Sent as author_id when a type 2 row is opened.
	 */
	private String authorId;
	/**
	 * Replaced by the list given to the constructor, so the adapter reads the caller's list.
	 */
	public ArrayList<UgcVenusInfo> infos = new ArrayList<UgcVenusInfo>();
	private VenusPicture venusPicture;
	
	public UgcVenusListAdapter(Context context,ArrayList<UgcVenusInfo> infos,String authorId) {
		this.mInflater = LayoutInflater.from(context);
		this.infos = infos;
		this.mContext = context;
		this.authorId = authorId;
	}
	
	public void setVenusPicture(VenusPicture venusPicture) {
		this.venusPicture = venusPicture;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the UgcVenusInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor") 
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final UgcVenusInfo info = infos.get(position);
		
		ViewHolder holder;
		
		// New rows cache their views in a ViewHolder through setTag, and recycled rows reuse it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.venusugc_detail_item, null);
			holder = new ViewHolder();
			holder.ugcImg = (ImageView) convertView.findViewById(R.id.ugc_image);
			holder.commodityDesc = (TextView) convertView.findViewById(R.id.commodity_desc);
			holder.commodityTogether = (TextView) convertView.findViewById(R.id.commodity_together);
			holder.userNeed = (TextView) convertView.findViewById(R.id.user_need);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		//图片显示
		int width = SolralixFtuanApp.screenwidth/7/5*4;
		// Integer division, in order: e.g. screenwidth 1080 gives 1080/7 = 154, then /5 = 30, then
		// *4 = 120 pixels for both width and height.
		holder.ugcImg.getLayoutParams().width = width;
		holder.ugcImg.getLayoutParams().height = width;
		// Requests the picture at the same size the view is given.
		String commondify = Constants.getPictureUrl(info.getCommondifyMid(),width,width,1,50,"jpg");	
		Picasso.with(SolralixFtuanApp.app)
				.load(commondify)
				.placeholder(R.drawable.defult_gray_icon_oval_rectangle)
				.into(holder.ugcImg);

		//显示描述
		holder.commodityDesc.setText(info.getDesc());
		//商品数量显示格式
		if (info.getType() == 1) {
			// Rows of any type other than 1 or 2 keep the label and count text left from a
			// recycled row.
			holder.userNeed.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			holder.userNeed.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_main_theme_bg_color));
			holder.userNeed.setText(SolralixFtuanApp.res.getString(R.string.ugc_user_buy));
			String commmonCount = info.getCommonCount()+SolralixFtuanApp.res.getString(R.string.ugc_common_together);
			SpannableString spanString = new SpannableString(commmonCount);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			// Colours only the leading count digits; e.g. a commonCount of 12 colours characters 0
			// to 2.
			spanString.setSpan(colorSpan, 0, String.valueOf(info.getCommonCount()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.commodityTogether.setText(spanString);
		}
		else if(info.getType() == 2) {
			// Type 2 rows show a fixed reward image in place of the loaded picture.
			holder.userNeed.setBackgroundResource(R.drawable.ugc_venus_detial_shape);
			holder.userNeed.setTextColor(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			// Cancels the picture load started above so it cannot replace the fixed image when it
			// finishes.
			Picasso.with(SolralixFtuanApp.app).cancelRequest(holder.ugcImg);
			holder.ugcImg.setImageResource(R.drawable.ugc_venusdetial_reward);
			//是否已经选择出小主和答案数量显示格式
			if (info.isAccept()) {
				holder.userNeed.setText(SolralixFtuanApp.res.getString(R.string.ugc_user_accept));
			}
			else {
				holder.userNeed.setText(SolralixFtuanApp.res.getString(R.string.ugc_user_answer));
			}
			String rewardCount = SolralixFtuanApp.res.getString(R.string.ugc_reward_gold)+info.getGoldCount()+" , "+info.getAnswerCount()+SolralixFtuanApp.res.getString(R.string.ugc_reward_answercount);
			SpannableString spanString = new SpannableString(rewardCount);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(SolralixFtuanApp.res.getColor(R.color.app_theme_red_color));
			// The span starts at index 2 and is as long as goldCount's digits, e.g. gold 150 gives
			// 2 to 5, so it covers the gold count only when ugc_reward_gold is two characters
			// long.
			spanString.setSpan(colorSpan, 2, String.valueOf(info.getGoldCount()).length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.commodityTogether.setText(spanString);
			
		}
		//立即选购实现
		holder.userNeed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userNeed(info);
			}
		});
		// The whole row does the same as tapping the label.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userNeed(info);
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView ugcImg;
		TextView commodityDesc;
		TextView commodityTogether;
		TextView userNeed;
	}
	
	@SuppressLint("UseSparseArrays") 
	public void userNeed(UgcVenusInfo info){
		if (info.getType() == 1) {
			HashMap<Integer, VenusInfo>	venusinfoArray = new HashMap<Integer, VenusInfo>();
			int i = 0;
			// Keys are consecutive from 0 in the order type-50 entries are found; e.g. types [50,
			// 10, 50] map keys 0 and 1 to the first and third entries.
			for (VenusInfo vInfo : venusPicture.getVenusInfos()) {
				if (vInfo.type == 50) {
					venusinfoArray.put(i, vInfo);
					i++;
				}
			}
			Intent intent = new Intent();
			intent.setClass(mContext, CommodityParticularsActivity.class);
			intent.putExtra("tpid", info.getId());
			intent.putExtra("isFromMaiMe", true);
			Bundle b = new Bundle(); 
			// HashMap is Serializable, so the whole map goes into the extras under "mVenus".
			b.putSerializable("mVenus", venusinfoArray);    
			intent.putExtras(b);
			mContext.startActivity(intent);
		}
		else if (info.getType() == 2){
			Intent rewardIntent = new Intent();
			rewardIntent.setClass(mContext, StubActivity.class);
			Bundle bundle = new Bundle();
			// Uses the item's own id, while RewardDetailAdapter takes the id from venusPicture's
			// VenusInfos.
			bundle.putString("vdid", String.valueOf(info.getId()));
			bundle.putString("author_id",authorId);
			rewardIntent.putExtra("bundle", bundle);
			rewardIntent.putExtra("fragment",UserRewardFragment.class);
			mContext.startActivity(rewardIntent);
		}
	}
	
	
	
}
