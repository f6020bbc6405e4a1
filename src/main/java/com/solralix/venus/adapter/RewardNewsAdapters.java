package com.solralix.venus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.entity.Reward;
import com.solralix.venus.fragment.reward.UgcVenusDetialFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a list of rewards two per row, each half showing a 3:4 picture with markers from
 * VenusInfoView, a status badge, tag names, the gold amount and the last answerer. getCount turns
 * N rewards into ceil(N/2) rows, and getView takes the slice for its row. It hides both halves and
 * then reveals and fills one half per reward in the slice. The public REWARD_PAGER_TYPE field
 * switches between viewer modes; only REWARD_PAGER_TYPE_MINE shows the deletion and completeness
 * badges. It should be set before the list binds rows. Tapping a half opens UgcVenusDetialFragment
 * inside StubActivity, unless the reward's status is 20 or 5.
 */
public class RewardNewsAdapters extends BaseAdapter{
	
	private Context context;
	private List<Reward> news;
	
	/**
	 * Number of rewards per row; the row slicing in getView uses it, while getCount divides by a
	 * literal 2.
	 */
	private int NUM = 2;
	public static final int REWARD_PAGER_TYPE_MINE=0;
	public static final int REWARD_PAGER_TYPE_OTHERS=10;
	public int REWARD_PAGER_TYPE=REWARD_PAGER_TYPE_OTHERS; 
	public RewardNewsAdapters(Context ctx,List<Reward> objs,boolean isFromNews){
		super();
		context = ctx;
		news = objs;
	}
	
	@Override
	public int getCount() {
		// Rounds up, so 5 rewards give 3 rows and 4 give 2.
		return news==null?0:news.size()%2==0?news.size()/2:news.size()/2+1;
	}

	@Override
	public Object getItem(int position) {
		return news == null?null:news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHolder holder = null;
		// Both halves' child views are looked up once and cached in the holder, including the
		// right half that may stay hidden.
		if (null == convertView) {
			convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.reward_fragment_news_items, null);
			holder = new NewsHolder();
			holder.group1 = (LinearLayout)convertView.findViewById(R.id.reward_new1);
			holder.pic = (ImageView) 
					convertView.findViewById(R.id.iv_reward_fragment_newitem_pic);
			holder.auditing = (ImageView) 
					convertView.findViewById(R.id.iv_reward_fragment_newitem_auditing);
			holder.troops = (TextView) 
					convertView.findViewById(R.id.tv_reward_fragment_newitem_troops);
			holder.goldCount = (TextView)
					convertView.findViewById(R.id.tv_reward_fragment_newitem_goldcount);
			holder.icon = (ImageView) 
					convertView.findViewById(R.id.iv_reward_fragment_icon);
			holder.answer = (TextView) 
					convertView.findViewById(R.id.tv_reward_fragment_newitem_answer);
			holder.venusView1=(VenusInfoView)convertView.findViewById(R.id.venus_left_view);
			holder.troopGolds = convertView.findViewById(R.id.ll_reward_troops_golds);
			
			
			holder.group2 = (LinearLayout)convertView.findViewById(R.id.reward_new2);
			holder.pic2 = (ImageView) 
					convertView.findViewById(R.id.iv_reward_fragment_newitem_pic2);
			holder.auditing2 = (ImageView) 
					convertView.findViewById(R.id.iv_reward_fragment_newitem_auditing2);
			holder.troops2 = (TextView) 
					convertView.findViewById(R.id.tv_reward_fragment_newitem_troops2);
			holder.goldCount2 = (TextView)
					convertView.findViewById(R.id.tv_reward_fragment_newitem_goldcount2);
			holder.icon2 = (ImageView) 
					convertView.findViewById(R.id.iv_reward_fragment_icon2);
			holder.answer2 = (TextView) 
					convertView.findViewById(R.id.tv_reward_fragment_newitem_answer2);
			holder.venusView2=(VenusInfoView)convertView.findViewById(R.id.venus_right_view);
			holder.icon_answer2=convertView.findViewById(R.id.ll_reward_item_bottom_layout);
			holder.line2 = convertView.findViewById(R.id.v_reward_item_bottom_line);
			holder.troopGolds2 = convertView.findViewById(R.id.ll_reward_troops_golds2);
			
			convertView.setTag(holder);
		}else {
			holder=(NewsHolder) convertView.getTag();
		}
		// Clicks are handled by each half's own listener, not by the row root.
		convertView.setOnClickListener(null);
		final List<Reward> list = new ArrayList<Reward>();
		
		// each row shows up to NUM rewards side by side
		int s = NUM*position;
		// The end index is clamped to the list size: with 5 rewards and position 2, s is 4 and e
		// is min(6, 5) = 5, so the last row holds one reward.
		int e = NUM*position+NUM>news.size()?news.size():NUM*position+NUM;
		list.clear();
		for (int i = s; i < e; i++) {
			list.add(news.get(i));
		}
		// Both halves start hidden so a recycled view from a full row cannot keep showing a stale
		// right half when this row has one reward.
		holder.group1.setVisibility(View.GONE);
		holder.group2.setVisibility(View.GONE);
		for (int i = 0; i < list.size(); i++) {
			final Reward info=list.get(i);
			// Each cell gets half of the screen width left after a 64dp margin; if that margin is
			// 192px on a 1080px screen, the width is 444 and the height below is 592.
			final int width = (SolralixFtuanApp.screenwidth - Utils.dip2px(
					SolralixFtuanApp.app, 64)) / 2;
			if (i==0) {
				holder.group1.setVisibility(View.VISIBLE);
				holder.troopGolds.setVisibility(View.VISIBLE);
				holder.pic = (ImageView) 
						convertView.findViewById(R.id.iv_reward_fragment_newitem_pic);
				holder.pic.getLayoutParams().width = width;
				holder.pic.getLayoutParams().height = width*4/3;
				holder.venusView1.getLayoutParams().width = width;
				holder.venusView1.getLayoutParams().height = width*4/3;
				
				// A positive mid loads the remote picture at the cell's pixel size; otherwise the
				// bundled venus_bg image is shown.
				if (info.getMid()>0) {
					final String picUrl = Constants.getPictureUrl(info.getMid(), width, width*4/3, 1, 50, "jpg");
					Picasso.with(SolralixFtuanApp.app).load(picUrl).into(holder.pic);
				}else {
					Picasso.with(SolralixFtuanApp.app).load(R.drawable.venus_bg).into(holder.pic);
				}
				// Default caption built from the last answerer's nickname and last answer;
				// getLastAnserer() must return non-null here.
				String str=String.format(
						SolralixFtuanApp.res.getString(R.string.reward_answer),
						info.getLastAnserer().getNickName(), info.getLastAnser());
				// The first matching case sets the badge: status 20 or 5 in mine mode, then accept
				// 10, then completeness 0 in mine mode; anything else hides it. In the accept 10
				// case, a non-empty venus list also changes the caption to the reward_get text
				// with the first venus's coin, and an empty list hides the badge.
				if ((info.getStatus() == 20||info.getStatus() == 5)&&REWARD_PAGER_TYPE==REWARD_PAGER_TYPE_MINE) {
					holder.auditing.setBackgroundResource(R.drawable.verify_rewad_delete);
					holder.auditing.setVisibility(View.VISIBLE);
				}else if(info.getAccept()==10){
					holder.auditing.setBackgroundResource(R.drawable.reward_news_pic_tr);
					holder.auditing.setVisibility(View.VISIBLE);
					if (info.getVenuses()!=null&&info.getVenuses().size()>0) {
						str=String.format(SolralixFtuanApp.res.getString(R.string.reward_get), 
								info.getLastAnserer().getNickName(), info.getVenuses().get(0).coin);
					}else {
						holder.auditing.setVisibility(View.GONE);
					}
				}else if(REWARD_PAGER_TYPE==REWARD_PAGER_TYPE_MINE){
					if (info.getCompleteness()==0) {
						holder.auditing.setBackgroundResource(R.drawable.verify_rewad);
						holder.auditing.setVisibility(View.VISIBLE);
					}else {
						holder.auditing.setVisibility(View.GONE);
					}
				}else{
					holder.auditing.setVisibility(View.GONE);
				}
				holder.answer.setText(str);
				// Tag names are joined as "#name " each, so {"a", "b"} gives "#a #b "; a null or
				// empty array shows the troop_deleted_notify text instead.
				if (info.gettNames()!=null&&info.gettNames().length>0) {
					String trr = "";
					for (int j = 0; j < info.gettNames().length; j++) {
						trr+="#"+info.gettNames()[j]+" ";
					}
					holder.troops.setText(trr);
				}else {
					holder.troops.setText(SolralixFtuanApp.res.getString(R.string.troop_deleted_notify));
				}
				
				holder.goldCount.setText(String.valueOf(info.getAmount()));
				// A missing nickname hides the avatar and overwrites whichever caption was chosen
				// above with the reward_no_answer text.
				if (info.getLastAnserer().getNickName()==null || "".equals(info.getLastAnserer().getNickName())) {
					holder.icon.setVisibility(View.GONE);
					holder.answer.setText(SolralixFtuanApp.res.getString(R.string.reward_no_answer));
				}else {
					// An empty head face URL loads the default icon without the circle
					// transformation.
					String rUid = info.getLastAnserer().getHeadFace();
					if(rUid==null || "".equals(rUid)) 
						Picasso.with(SolralixFtuanApp.app).load(R.drawable.default_icon).into(holder.icon);
					else
						Picasso.with(SolralixFtuanApp.app).load(rUid).transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.default_icon).into(holder.icon);
					holder.icon.setVisibility(View.VISIBLE);
				}
				
				// Rewards with status 20 or 5 ignore taps; others pass the vid and publisher id in
				// a bundle that StubActivity hands to the fragment.
				holder.group1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info.getStatus()!=20&&info.getStatus() != 5) {
							Intent intent = new Intent(context, StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("ugc_venus_detial_vid",String.valueOf(info.getVid()));
							bundle.putString("ugc_venus_detial_authorid", info.getPublisher().getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragment", UgcVenusDetialFragment.class);
							context.startActivity(intent);
						}
					}
				});
				// Old markers are removed first because a recycled view would otherwise keep the
				// previous reward's markers.
				holder.venusView1.removeAllViews();
				holder.venusView1.setPointVenus(info.getVenuses(), width);
			}
			// With one reward, the right half's bottom layout and line are made INVISIBLE rather
			// than GONE, so they still take up space in the row.
			if (list.size()<2) {
				holder.group2.setVisibility(View.GONE);
				holder.icon_answer2.setVisibility(View.INVISIBLE);
				holder.line2.setVisibility(View.INVISIBLE);
			}else {
				// Mirrors the left-half binding above for the second reward, using the holder
				// fields that end in 2.
				if (i==1) {
					holder.group2.setVisibility(View.VISIBLE);
					holder.icon_answer2.setVisibility(View.VISIBLE);
					holder.line2.setVisibility(View.VISIBLE);
					holder.troopGolds2.setVisibility(View.VISIBLE);
					holder.pic2.getLayoutParams().width = width;
					holder.pic2.getLayoutParams().height = width*4/3;
					holder.venusView2.getLayoutParams().width = width;
					holder.venusView2.getLayoutParams().height = width*4/3;
					holder.venusView2.removeAllViews();
					holder.venusView2.setPointVenus(info.getVenuses(), width);
					if (info.getMid()>0) {
						final String picUrl = Constants.getPictureUrl(info.getMid(), width, width*4/3, 1, 50, "jpg");
						Picasso.with(SolralixFtuanApp.app).load(picUrl).into(holder.pic2);
					}else {
						Picasso.with(SolralixFtuanApp.app).load(R.drawable.venus_bg).into(holder.pic2);
					}
					String str=String.format(
							SolralixFtuanApp.res.getString(R.string.reward_answer),
							info.getLastAnserer().getNickName(), info.getLastAnser());
					if ((info.getStatus() == 20||info.getStatus() == 5)&&REWARD_PAGER_TYPE==REWARD_PAGER_TYPE_MINE) {
						holder.auditing2.setBackgroundResource(R.drawable.verify_rewad_delete);
						holder.auditing2.setVisibility(View.VISIBLE);
					}else if(info.getAccept()==10){
						holder.auditing2.setBackgroundResource(R.drawable.reward_news_pic_tr);
						holder.auditing2.setVisibility(View.VISIBLE);
						if (info.getVenuses()!=null&&info.getVenuses().size()>0) {
							str=String.format(SolralixFtuanApp.res.getString(R.string.reward_get), 
									info.getLastAnserer().getNickName(), info.getVenuses().get(0).coin);
						}else {
							holder.auditing2.setVisibility(View.GONE);
						}
					}else if(REWARD_PAGER_TYPE==REWARD_PAGER_TYPE_MINE){
						if (info.getCompleteness()==0) {
							holder.auditing2.setBackgroundResource(R.drawable.verify_rewad);
							holder.auditing2.setVisibility(View.VISIBLE);
						}else {
							holder.auditing2.setVisibility(View.GONE);
						}
					}else{
						holder.auditing2.setVisibility(View.GONE);
					}
					
					holder.answer2.setText(str);
					if (info.gettNames()!=null&&info.gettNames().length>0) {
						String trr = "";
						for (int j = 0; j < info.gettNames().length; j++) {
							trr+="#"+info.gettNames()[j]+" ";
						}
						holder.troops2.setText(trr);
					}else {
						holder.troops2.setText(SolralixFtuanApp.res.getString(R.string.troop_deleted_notify));
					}
					holder.goldCount2.setText(String.valueOf(info.getAmount()));
					if (info.getLastAnserer().getNickName()==null || "".equals(info.getLastAnserer().getNickName())) {
						holder.icon2.setVisibility(View.GONE);
						holder.answer2.setText(SolralixFtuanApp.res.getString(R.string.reward_no_answer));
					}else {
						String rUid = info.getLastAnserer().getHeadFace();
						if(rUid==null || "".equals(rUid)) 
							Picasso.with(SolralixFtuanApp.app).load(R.drawable.default_icon).into(holder.icon2);
						else
							Picasso.with(SolralixFtuanApp.app).load(rUid).transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.default_icon).into(holder.icon2);
						holder.icon2.setVisibility(View.VISIBLE);
					}
					holder.group2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (info.getStatus()!=20&&info.getStatus() != 5) {
								Intent intent = new Intent(context, StubActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("ugc_venus_detial_vid",String.valueOf(info.getVid()));
								bundle.putString("ugc_venus_detial_authorid", info.getPublisher().getId());
								intent.putExtra("bundle", bundle);
								intent.putExtra("fragment", UgcVenusDetialFragment.class);
								context.startActivity(intent);
							}
						}
					});
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Child views for both halves of a row; the fields ending in 2, plus group2, icon_answer2 and
	 * line2, belong to the right half.
	 */
	class NewsHolder{
		ImageView pic;
		ImageView auditing;
		ImageView icon;
		ImageView icon2;
		TextView troops;
		TextView goldCount;
		TextView answer;
		VenusInfoView venusView1;
		View troopGolds;
		
		LinearLayout group1;
		LinearLayout group2;
		ImageView pic2;
		ImageView auditing2;
		TextView troops2;
		TextView goldCount2;
		TextView answer2;
		VenusInfoView venusView2;
		View icon_answer2;
		View troopGolds2;
		View line2;
	}

}
