/*
 * Binds a weekly reward ranking to a list, drawing the item with place 1 from a separate header
 * layout that also shows the ranking's date, and every other item from a smaller row layout. The
 * constructor copies the item list and date out of the RewardWeekRank once, so later changes to
 * that object are not seen. getItemViewType picks the layout, and getView either inflates it and
 * caches its child views in the matching holder, or reuses a recycled view's holder. It then fills
 * the icon, name, rank text and gold count. Tapping the card opens RestUserActivity for that
 * user's uid.
 */
package com.solralix.venus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.entity.RewardWeekRank;
import com.solralix.venus.entity.RewardWeekRank.RewardWeekRankItem;
import com.solralix.venus.http.Constants;
import com.solralix.venus.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardLeadersAdapter extends BaseAdapter{
	
	private Context context;
	private List<RewardWeekRankItem> leaders;
	/**
	 * Shown only in the header layout, under the first-place entry.
	 */
	private String date;
	
	/**
	 * The platform requires view type values from 0 to getViewTypeCount() - 1, so these two
	 * constants must stay 0 and 1.
	 */
	final int TYPE_FRIST = 0;
	final int TYPE_OTHER = 1;
	
	public RewardLeadersAdapter(Context ctx,RewardWeekRank obj){
		super();
		context = ctx;
		leaders = obj.getRwrs();
		this.date = obj.getDate();
	}
	@Override
	public int getCount() {
		// A ranking with no item list shows an empty list instead of failing.
		return leaders==null?0:leaders.size();
	}

	@Override
	public Object getItem(int position) {
		return leaders==null?null:leaders.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only placeId 1 gets the header layout, so a list with no place 1, or with several, has
		// no header or more than one.
		RewardWeekRankItem l = leaders.get(position);
		return l.getPlaceId()==1?TYPE_FRIST:TYPE_OTHER;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two type constants so ListView keeps separate recycle pools and never
		// hands a header view to a normal row.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching this position's view type is set; the other stays null and is
		// never touched in the binding switch below.
		LeaderHolder holder = null;
		FirstLeaderHolder firstHolder = null;
		final RewardWeekRankItem leader = leaders.get(position);
		
		if (null == convertView) {
			switch (getItemViewType(position)) {
			case TYPE_FRIST:
				firstHolder = new FirstLeaderHolder();
				convertView = View.inflate(context, R.layout.reward_fragment_leaders_header, null);
				firstHolder.layout=convertView.findViewById(R.id.ll_reward_header_first);
				firstHolder.icon = (ImageView) convertView
						.findViewById(R.id.iv_reward_header_icon);
				firstHolder.name = (TextView) convertView
						.findViewById(R.id.tv_reward_header_frist_name);
				firstHolder.rank = (TextView) convertView
						.findViewById(R.id.tv_reward_header_frist_rank);
				firstHolder.golds = (TextView) convertView
						.findViewById(R.id.tv_reward_header_frist_golds);
				firstHolder.date = (TextView) convertView
						.findViewById(R.id.tv_reward_header_timing);
				convertView.setTag(firstHolder);
				break;
			default:
				holder = new LeaderHolder();
				convertView = View.inflate(context, R.layout.reward_fragment_leaders_item, null);
				holder.layout=convertView.findViewById(R.id.rl_reward_leaders_item_layout);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_reward_fragment_leaderitem_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_reward_fragment_leaderitem_name);
				holder.rank = (TextView) convertView
						.findViewById(R.id.tv_reward_fragment_leaderitem_rank);
				holder.golds = (TextView) convertView
						.findViewById(R.id.tv_reward_fragment_leaderitem_golds);
				convertView.setTag(holder);
				break;
			}
		}else {
			// A recycled view always comes from the same view type, so its tag holds the holder
			// class that type created.
			switch (getItemViewType(position)) {
			case TYPE_FRIST:
				firstHolder =  (FirstLeaderHolder) convertView.getTag();
				break;
			default:
				holder =  (LeaderHolder) convertView.getTag();
				break;
			}
		}
		String iconUrl;
		switch (getItemViewType(position)) {
		case TYPE_FRIST:
			// The header asks for a 60dp image and a normal row for 50dp, each converted to
			// pixels; a null URL falls back to the bundled default icon.
			iconUrl = Constants.getPictureUrl(leader.getIconId(), Utils.dip2px(context, 60), Utils.dip2px(context, 60), 1, 50, "jpg");
			if (iconUrl!=null) {
				Picasso.with(context).load(iconUrl).transform(SolralixFtuanApp.mCircleTransformation).into(firstHolder.icon);
			}else {
				firstHolder.icon.setImageDrawable(SolralixFtuanApp.res.getDrawable(R.drawable.default_icon));
			}
			firstHolder.name.setText(leader.getNickName());
			firstHolder.rank.setText(String.format(SolralixFtuanApp.res.getString(R.string.reward_rank), leader.getPlaceId()));
			firstHolder.golds.setText(String.valueOf(leader.getWeekGoldCount()));
			// The ImageView is sized to the same pixel size as the requested image, so the
			// circular crop fills it exactly.
			firstHolder.icon.getLayoutParams().width=Utils.dip2px(context, 60);;
			firstHolder.icon.getLayoutParams().height=Utils.dip2px(context, 60);;
			firstHolder.date.setText(date);
			// A new listener is attached on each bind so it captures this position's leader rather
			// than the one the recycled view last showed.
			firstHolder.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, RestUserActivity.class);
					intent.putExtra("guid",String.valueOf(leader.getUid()));
					context.startActivity(intent);
				}
			});;
			break;

		default:
			iconUrl = Constants.getPictureUrl(leader.getIconId(), Utils.dip2px(context, 50), Utils.dip2px(context, 50), 1, 40, "jpg");
			if (iconUrl!=null) {
				Picasso.with(context).load(iconUrl).transform(SolralixFtuanApp.mCircleTransformation).into(holder.icon);
			}else {
				holder.icon.setImageDrawable(SolralixFtuanApp.res.getDrawable(R.drawable.default_icon));
			}
			holder.name.setText(leader.getNickName());
			holder.rank.setText(String.format(SolralixFtuanApp.res.getString(R.string.reward_rank), leader.getPlaceId()));
			holder.golds.setText(String.valueOf(leader.getWeekGoldCount()));
			holder.icon.getLayoutParams().width=Utils.dip2px(context, 50);;
			holder.icon.getLayoutParams().height=Utils.dip2px(context, 50);;
			holder.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, RestUserActivity.class);
					intent.putExtra("guid",String.valueOf(leader.getUid()));
					context.startActivity(intent);
				}
			});
			break;
		}
		// The row root carries no click handling of its own; taps are caught by the inner layout's
		// listener set above.
		convertView.setOnClickListener(null);
		return convertView;
	}
	
	/**
	 * Child views of a normal row, cached in the view's tag so findViewById runs only when the row
	 * is first inflated.
	 */
	class LeaderHolder{
		View layout;
		ImageView icon;
		TextView name;
		TextView rank;
		TextView golds;
	}
	
	class FirstLeaderHolder{
		View layout;
		ImageView icon;
		TextView name;
		TextView rank;
		TextView golds;
		TextView date;
	}

}
