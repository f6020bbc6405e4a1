/*
 * Binds a list whose entries are themselves ArrayLists, each holding either up to two Reward
 * objects shown side by side as picture cards, or a set of Troop objects shown as one row of round
 * icons. getItemViewType looks at the first element of an entry to pick one of two layouts.
 * getView inflates that layout only when no recycled view is given, caches its children in a
 * NewsHolder or UserHolder tag, and refills them on every bind. The public REWARD_PAGER_TYPE field
 * changes the badge rules and which timestamp is shown. Taps open a user page, a detail fragment
 * hosted by StubActivity, or TroopActivity.
 */
package com.solralix.venus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.utils.TimeUtil;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.entity.Reward;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.fragment.reward.UgcVenusDetialFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.utils.Utils;
import com.solralix.venus.view.VenusInfoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RewardCombineAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Backing data, kept by reference, not copied. Every element must be a non-empty ArrayList of
	 * Reward or of Troop, because getItemViewType and getView cast it and read index 0.
	 */
	private List<Object> news;
	/**
	 * Read on every bind, so a change shows on rows bound after it. MINE (0) enables the
	 * completeness badge and shows the create time; any other value shows the through time.
	 */
	public int REWARD_PAGER_TYPE=REWARD_PAGER_TYPE_OTHERS;
	public static final int REWARD_PAGER_TYPE_MINE=0;
	public static final int REWARD_PAGER_TYPE_OTHERS=10;
	/**
	 * Row layout ids. They must stay within 0..getViewTypeCount()-1, because ListView uses them to
	 * index its recycle pools.
	 */
	private static final int TYPE_FIRST=0;
	private static final int TYPE_OTHERS=1;


	/**
	 * Minimum size of the reward_news_pic_tr drawable, read once in the constructor and scaled by
	 * 0.9 to size every badge image.
	 */
	private int tagWidth;
	private int tagHeiht;

	/**
	 * The context must be live, because it loads the badge drawable size here and later starts
	 * activities from click handlers.
	 */
	public RewardCombineAdapter(Context con,List<Object> lists) {
		context=con;
		news=lists;
		getTagSize();
	}

	/**
	 * Both values come from the same drawable, so all badge variants are sized from one image
	 * whatever their own size.
	 */
	private void getTagSize()
	{
		tagWidth=context.getResources().getDrawable(R.drawable.reward_news_pic_tr).getMinimumWidth();
		tagHeiht=context.getResources().getDrawable(R.drawable.reward_news_pic_tr).getMinimumHeight();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list draws nothing instead of failing.
		return news==null?0:news.size();
	}

	@Override
	public Object getItem(int position) {
		return news==null?null:news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns TYPE_FIRST when the entry's first element is a Reward and TYPE_OTHERS for anything
	 * else, so a Troop list falls through to the second layout. An empty entry fails at get(0).
	 */
	@Override
	public int getItemViewType(int position) {
		Object obj=news.get(position);
		ArrayList<Object> list=(ArrayList<Object>)obj;
		Object obj0=list.get(0);
		if(obj0 instanceof Reward)
		{
			return TYPE_FIRST;
		}


		return TYPE_OTHERS;
	}

	/**
	 * Two, matching TYPE_FIRST and TYPE_OTHERS, so a recycled view passed to getView always has
	 * the same layout as the row type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Works in three steps. It gets or creates the row view and its holder, clears the row's own
	 * click listener, then fills the views for the row type. Reward rows use both card slots;
	 * troop rows delegate to addTroopViews.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsHolder holder= null;
		UserHolder userHolder=null;
		// Card width is half the screen after 64dp of side space. For example, if screenwidth is
		// 1080 and dip2px returns 192, width is (1080-192)/2 = 444, and every picture is 444 by
		// 592 (444*4/3).
		int width = (SolralixFtuanApp.screenwidth-Utils.dip2px(SolralixFtuanApp.app, 64))/2;
		// Holder lookups by id happen only here, when a view is inflated. A recycled view reuses
		// the holder stored with setTag.
		if(convertView==null)
		{
			int itemType=getItemViewType(position);
			switch (itemType) {

			case TYPE_FIRST:
				convertView=LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.reward_fragment_news_items, null);
				holder=new NewsHolder();
				holder.pic=(ImageView)convertView.findViewById(R.id.iv_reward_fragment_newitem_pic);
			     holder.pic.getLayoutParams().width=width;
				 holder.pic.getLayoutParams().height=width*4/3;
				holder.icon=(ImageView)convertView.findViewById(R.id.iv_reward_fragment_icon);
				holder.answer=(TextView)convertView.findViewById(R.id.tv_reward_fragment_newitem_answer);
				holder.venusView1=(VenusInfoView)convertView.findViewById(R.id.venus_left_view);
				holder.auditing=(ImageView)convertView.findViewById(R.id.iv_reward_fragment_newitem_auditing);
				holder.lastAnswers=(LinearLayout)convertView.findViewById(R.id.ll_reward_last_answer);
				// Sets vertical 8dp margins on the left author block. The right block below also
				// gets a 10dp left margin to separate the two columns.
				LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) holder.lastAnswers.getLayoutParams();
				lp.setMargins(0, Utils.dip2px(context, 8), 0, Utils.dip2px(context, 8));
				holder.publishTime=(TextView)convertView.findViewById(R.id.tv_reward_publish_time);
				
				
				holder.pic2=(ImageView)convertView.findViewById(R.id.iv_reward_fragment_newitem_pic2);
				holder.pic2.getLayoutParams().width=width;
				 holder.pic2.getLayoutParams().height=width*4/3;
				 holder.icon2=(ImageView)convertView.findViewById(R.id.iv_reward_fragment_icon2);
				 holder.answer2=(TextView)convertView.findViewById(R.id.tv_reward_fragment_newitem_answer2);
				 holder.icon_answer2=convertView.findViewById(R.id.ll_reward_item_bottom_layout);
				 holder.line2=convertView.findViewById(R.id.v_reward_item_bottom_line);

				 holder.venusView2=(VenusInfoView)convertView.findViewById(R.id.venus_right_view);
				 holder.auditing2=(ImageView)convertView.findViewById(R.id.iv_reward_fragment_newitem_auditing2);
				 holder.lastAnswers2=(LinearLayout)convertView.findViewById(R.id.ll_reward_last_answer2);
				 LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)holder.lastAnswers2.getLayoutParams();
				lp2.setMargins(Utils.dip2px(context, 10), Utils.dip2px(context, 8), 0, Utils.dip2px(context, 8));
				 holder.publishTime2=(TextView)convertView.findViewById(R.id.tv_reward_publish_time2);
				convertView.setTag(holder);
				break;

				case TYPE_OTHERS:
					convertView=LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.reward_troop_layout, null);
					userHolder=new UserHolder();
					userHolder.usersLayout=(LinearLayout)convertView.findViewById(R.id.troops_layout);
					convertView.setTag(userHolder);
					break;
			}

		}else {
			// The recycled view has the layout for this type, so its tag can be cast to the
			// matching holder class.
			int itemType=getItemViewType(position);
			switch (itemType) {
			case TYPE_FIRST:
				holder=(NewsHolder)convertView.getTag();
				break;

			case TYPE_OTHERS:
				userHolder=(UserHolder) convertView.getTag();
				break;
			}
		}
		// Clears any row-level listener left on a recycled view. Taps are handled only by the
		// picture and author-block listeners set below.
		convertView.setOnClickListener(null);
		switch (getItemViewType(position)) {
		case TYPE_FIRST:
			// each row shows up to two rewards side by side
			ArrayList<Reward> list=(ArrayList<Reward>)news.get(position);
			// Slot 0 always fills the left card. Slot 1 fills the right card only when the entry
			// has at least two rewards; items past index 1 are ignored.
			for(int i=0;i<list.size();i++)
			{
				final Reward info=list.get(i);
				if(i==0)
				{
					holder.pic=(ImageView)convertView.findViewById(R.id.iv_reward_fragment_newitem_pic);
					holder.pic.getLayoutParams().width=width;
					holder.pic.getLayoutParams().height=width*4/3;

					holder.venusView1.getLayoutParams().width=width;
					holder.venusView1.getLayoutParams().height=width*4/3;
						// A positive media id loads a server picture sized to the card. Otherwise
						// the local venus_bg drawable is shown, so a recycled ImageView never
						// keeps the old picture.
						if(info.getMid()>0)
						{
							String picUrl=Constants.getPictureUrl(info.getMid(),width,width*4/3,1,50,"jpg");
							Picasso.with(SolralixFtuanApp.app).load(picUrl).into(holder.pic);
						}else {
							Picasso.with(SolralixFtuanApp.app).load(R.drawable.venus_bg).into(holder.pic);
						}

						// Picks one badge in priority order. Status 20 or 5 shows the delete
						// badge, then accept 10 shows reward_news_pic_tr, then on the MINE pager
						// completeness 0 shows verify_rewad. Any other case hides the badge.
						holder.auditing.setVisibility(View.VISIBLE);
						if(20==info.getStatus()||5==info.getStatus())
						{
							holder.auditing.setBackgroundResource(R.drawable.verify_rewad_delete);
							// Scaled to 90% of the tag drawable. For example, with tagWidth 60 the
							// badge is 54 pixels on that side.
							holder.auditing.getLayoutParams().height=(int) (tagWidth*0.9);
							holder.auditing.getLayoutParams().width=(int) (tagHeiht*0.9);
						}else if(10==info.getAccept())
						{
							holder.auditing.setBackgroundResource(R.drawable.reward_news_pic_tr);
							holder.auditing.getLayoutParams().height=(int) (tagWidth*0.9);
							holder.auditing.getLayoutParams().width=(int) (tagHeiht*0.9);
						}else if(REWARD_PAGER_TYPE==REWARD_PAGER_TYPE_MINE)
						{
							if(info.getCompleteness()==0)
							{
								holder.auditing.setBackgroundResource(R.drawable.verify_rewad);
								holder.auditing.getLayoutParams().height=(int) (tagWidth*0.9);
								holder.auditing.getLayoutParams().width=(int) (tagHeiht*0.9);
							}else {
								holder.auditing.setVisibility(View.GONE);
							}

						}else {
							holder.auditing.setVisibility(View.GONE);
						}
					
						// The avatar, nickname, profile tap and publish time are written only when
						// a publisher exists, the nickname is not empty and headFace is non-null.
						// An empty headFace falls back to the grey oval drawable.
						if(info.getPublisher()!=null&&!"".equals(info.getPublisher().getNickName())&&info.getPublisher().getHeadFace()!=null)
						{
							String rUid=info.getPublisher().getHeadFace();
							if(rUid!=null&&!"".equals(rUid))
							{
								Picasso.with(SolralixFtuanApp.app)
								.load(rUid)
								.transform(SolralixFtuanApp.mCircleTransformation)
								.placeholder(R.drawable.defult_gray_icon_oval)
								.into(holder.icon);
							}else {
								Picasso.with(SolralixFtuanApp.app).load(R.drawable.defult_gray_icon_oval).into(holder.icon);
							}
							String name=info.getPublisher().getNickName();
							holder.answer.setText(name);
							holder.lastAnswers.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(context,RestUserActivity.class);
									intent.putExtra("guid", String.valueOf(info.getPublisher().getId()));
									context.startActivity(intent);
								}
							});
						// The MINE pager shows time since creation; other pagers show time since
						// getThroughTime.
						if(REWARD_PAGER_TYPE==REWARD_PAGER_TYPE_MINE)
						{
							holder.publishTime.setText(TimeUtil.getBeforeTimeChinese(info.getCreateTime()));
						}else {
							holder.publishTime.setText(TimeUtil.getBeforeTimeChinese(info.getThroughTime()));
						}
					
						}
						// Set on every bind so a recycled view opens the current reward. The tap
						// does nothing for status 20 or 5.
						holder.pic.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if(info.getStatus()!=20&&info.getStatus()!=5)
								{
									Intent intent=new Intent(context,StubActivity.class);
									Bundle bundle=new Bundle();
									bundle.putString("ugc_venus_detial_vid", String.valueOf(info.getVid()));
									// Author id is passed as null when the reward has no
									// publisher, so the tap does not fail on a missing publisher.
									bundle.putString("ugc_venus_detial_authorid", info.getPublisher()==null?null:info.getPublisher().getId());
									intent.putExtra("bundle", bundle);
									intent.putExtra("fragment",UgcVenusDetialFragment.class);
									context.startActivity(intent);
								}
							}
						});

					
						// Old venus markers are removed before new ones are added, otherwise
						// markers from a recycled row would pile up.
						holder.venusView1.removeAllViews();
						holder.venusView1.setPointVenus(info.getVenuses(),width);
				}

				// Runs on each loop pass. For a one-reward entry it runs at i 0 and blanks the
				// right card. INVISIBLE keeps the card's space so the left card stays at half
				// width, and the listener is cleared so the empty slot cannot open a stale reward.
				if(list.size()<2)
				{
					holder.icon_answer2.setVisibility(View.INVISIBLE);
					holder.line2.setVisibility(View.INVISIBLE);
					holder.pic2.setVisibility(View.INVISIBLE);
					holder.pic2.setOnClickListener(null);
					holder.auditing2.setVisibility(View.GONE);
					holder.venusView2.removeAllViews();
				}else
				{
					// The right card is made visible again here because a recycled view may have
					// been hidden by a one-reward row.
					if(i==1)
					{
						holder.icon_answer2.setVisibility(View.VISIBLE);
						holder.line2.setVisibility(View.VISIBLE);
						holder.pic2.setVisibility(View.VISIBLE);
						holder.pic2.getLayoutParams().width=width;
						holder.pic2.getLayoutParams().height=width*4/3;

						holder.venusView2.getLayoutParams().width=width;
						holder.venusView2.getLayoutParams().height=width*4/3;
						holder.venusView2.removeAllViews();
						holder.venusView2.setPointVenus(info.getVenuses(),width);

						if(info.getMid()>0)
						{
							String picUrl=Constants.getPictureUrl(info.getMid(),width,width*4/3,1,50,"jpg");
							Picasso.with(SolralixFtuanApp.app).load(picUrl).into(holder.pic2);
						}else {
							Picasso.with(SolralixFtuanApp.app).load(R.drawable.venus_bg).into(holder.pic2);
						}

						
						// Same badge priority and sizing as the left card, applied to auditing2.
						holder.auditing2.setVisibility(View.VISIBLE);
						if(20==info.getStatus()||5==info.getStatus())
						{
							holder.auditing2.setBackgroundResource(R.drawable.verify_rewad_delete);
							holder.auditing2.getLayoutParams().height=(int) (tagWidth*0.9);
							holder.auditing2.getLayoutParams().width=(int) (tagHeiht*0.9);
						}else if(10==info.getAccept())
						{
							holder.auditing2.setBackgroundResource(R.drawable.reward_news_pic_tr);
							holder.auditing2.getLayoutParams().height=(int) (tagWidth*0.9);
							holder.auditing2.getLayoutParams().width=(int) (tagHeiht*0.9);
						}else if(REWARD_PAGER_TYPE==REWARD_PAGER_TYPE_MINE)
						{
							if(info.getCompleteness()==0)
							{
								holder.auditing2.setBackgroundResource(R.drawable.verify_rewad);
								holder.auditing2.getLayoutParams().height=(int) (tagWidth*0.9);
								holder.auditing2.getLayoutParams().width=(int) (tagHeiht*0.9);
							}else
							{
								holder.auditing2.setVisibility(View.GONE);
							}
						}else {
							holder.auditing2.setVisibility(View.GONE);
						}
					
						// Same publisher check as the left card; the right author block and time
						// keep earlier text when it fails.
						if(info.getPublisher()!=null&&!"".equals(info.getPublisher().getNickName())&&info.getPublisher().getHeadFace()!=null)
						{
							String rUid=info.getPublisher().getHeadFace();
							if(rUid!=null&&!"".equals(rUid))
							{
								Picasso.with(SolralixFtuanApp.app)
								.load(rUid)
								.transform(SolralixFtuanApp.mCircleTransformation)
								.placeholder(R.drawable.defult_gray_icon_oval)
								.into(holder.icon2);
							}else {
								Picasso.with(SolralixFtuanApp.app).load(R.drawable.defult_gray_icon_oval).into(holder.icon2);
							}
							String name=info.getPublisher().getNickName();
							holder.answer2.setText(name);
							holder.lastAnswers2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent=new Intent(context,RestUserActivity.class);
									intent.putExtra("guid", String.valueOf(info.getPublisher().getId()));
									context.startActivity(intent);
								}
							});
							
						if(REWARD_PAGER_TYPE==REWARD_PAGER_TYPE_MINE)
						{
							holder.publishTime2.setText(TimeUtil.getBeforeTimeChinese(info.getCreateTime()));
						}else {
							holder.publishTime2.setText(TimeUtil.getBeforeTimeChinese(info.getThroughTime()));
						}
					
						}
						// Same status-gated detail launch as the left picture, bound to the second
						// reward.
						holder.pic2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if(info.getStatus()!=20&&info.getStatus()!=5)
								{
									Intent intent=new Intent(context,StubActivity.class);
									Bundle bundle=new Bundle();
									bundle.putString("ugc_venus_detial_vid", String.valueOf(info.getVid()));
									bundle.putString("ugc_venus_detial_authorid", info.getPublisher()==null?null:info.getPublisher().getId());
									intent.putExtra("bundle", bundle);
									intent.putExtra("fragment",UgcVenusDetialFragment.class);
									context.startActivity(intent);
								}
							}
						});
						
					}
				}
			}
			break;
			// Troop entries are rebuilt from scratch on every bind through addTroopViews.
			case TYPE_OTHERS:
				ArrayList<Troop> troops=(ArrayList<Troop>) news.get(position);
				addTroopViews(userHolder.usersLayout,troops);
				break;

		}
		return convertView;
	}


	/**
	 * Replaces the layout's children with one inflated icon-and-name item per troop. A null list
	 * leaves the existing children as they are.
	 */
	public void addTroopViews(LinearLayout aRootLayout,ArrayList<Troop> aTroops)
	{
		if(aTroops!=null)
		{
			aRootLayout.removeAllViews();
			// Each icon is square, one fifth of the screen after 100dp of side space. For example,
			// with screenwidth 1080 and 300 from dip2px, each icon is 156 by 156.
			int width=(SolralixFtuanApp.screenwidth-Utils.dip2px(SolralixFtuanApp.app, 100))/5;
			for(int i=0;i<aTroops.size();i++)
			{
				View item=LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.reward_fragment_header_item, null);
				Troop troop=aTroops.get(i);
				ImageView iv=(ImageView)item.findViewById(R.id.reward_fragment_header_item_icon);
				TextView tv=(TextView) item.findViewById(R.id.reward_fragment_header_item_text);
				iv.getLayoutParams().width=width;
				iv.getLayoutParams().height=width;
				// The troop icon value is converted to an Integer media id and requested at the
				// same square size as the ImageView.
				String troopUrl=Constants.getPictureUrl(Integer.valueOf(troop.getTroopIcon()), width, width, 1, 50, "jpg");
				Picasso.with(SolralixFtuanApp.app).load(troopUrl).placeholder(R.drawable.defult_gray_icon_oval).transform(SolralixFtuanApp.mCircleTransformation).into(iv);
				tv.setText(troop.getName());

				// Weight 1 on every item shares the row's spare width equally, and centre gravity
				// keeps each item aligned in its share.
				LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				param.weight=1;
				param.gravity=Gravity.CENTER;
				aRootLayout.addView(item,param);
				// Each item gets its own listener that holds its Troop, so taps on recycled rows
				// always use the current troop.
				item.setOnClickListener(new IconOnItemClickListener(troop));	
			}
		}
	}
	
	
	/**
	 * Opens TroopActivity for class types 1 to 5. The extras are a title string, type equal to the
	 * class type, tpid equal to the troop id, and isFromReward true. Any other class type does
	 * nothing.
	 */
	private class IconOnItemClickListener implements OnClickListener{

		Troop item;
		public IconOnItemClickListener(Troop item) {
			this.item=item;
		}

		@Override
		public void onClick(View v) {
           Intent intent=new Intent();
			Troop vInfo=item;
			switch (vInfo.getClassType()) {
			case 1:
				intent.setClass(context,TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_star));
				intent.putExtra("type", 1);
				intent.putExtra("tpid", vInfo.getId());
				intent.putExtra("isFromReward", true);
				context.startActivity(intent);
				break;

			case 2:
				// Only class type 2 also logs the "tab_brand" analytics event before starting the
				// activity.
				Analytic.onAnalyticEvent("tab_brand");
				intent.setClass(context,TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
				intent.putExtra("type", 2);
				intent.putExtra("tpid", vInfo.getId());
				intent.putExtra("isFromReward", true);
				context.startActivity(intent);
				break;
			case 3:
				intent.setClass(context,TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_address));
				intent.putExtra("type", 3);
				intent.putExtra("tpid", vInfo.getId());
				intent.putExtra("isFromReward", true);
				context.startActivity(intent);
				break;
			case 4:
				intent.setClass(context,TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
				intent.putExtra("type", 4);
				intent.putExtra("tpid", vInfo.getId());
				intent.putExtra("isFromReward", true);
				context.startActivity(intent);
				break;
			case 5:
				intent.setClass(context,TroopActivity.class);
				intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_style));
				intent.putExtra("type", 5);
				intent.putExtra("tpid", vInfo.getId());
				intent.putExtra("isFromReward", true);
				context.startActivity(intent);
				break;
			}
		}

	}


	/**
	 * Tag for troop rows. It caches the container that addTroopViews refills.
	 */
	class UserHolder
	{
		LinearLayout usersLayout;
	}
	/**
	 * Tag for reward rows. Fields without a suffix belong to the left card, fields ending in 2
	 * belong to the right card, and icon_answer2 and line2 are hidden along with the right card
	 * when the entry has one reward.
	 */
	class NewsHolder{

		ImageView icon;
		ImageView pic;
		TextView  answer;
		ImageView auditing;
		LinearLayout lastAnswers;
		TextView  publishTime;

		ImageView icon2;
		ImageView   pic2;
		TextView  answer2;
		ImageView auditing2;
		LinearLayout lastAnswers2;
		TextView  publishTime2;
		
		VenusInfoView venusView1;
		VenusInfoView venusView2;
		View icon_answer2;
		View line2;
	}
}
