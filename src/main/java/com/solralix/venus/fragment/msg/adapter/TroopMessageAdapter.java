/*
 * Binds the user's troops to rows of the shared word-style message layout through a view holder.
 * Each bind loads the round logo and sets the name, intro and capped unread badge.
 */
package com.solralix.venus.fragment.msg.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.entity.DBTroop;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the user's own troops: round logo, name, intro and the count of unread pictures.
 */
@SuppressLint("InflateParams")
public class TroopMessageAdapter extends BaseAdapter {

	private List<DBTroop> mTroops;

	public TroopMessageAdapter(List<DBTroop> troops) {
		this.mTroops = troops;
	}

	@Override
	public int getCount() {
		return mTroops.size();
	}

	@Override
	public Object getItem(int position) {
		return mTroops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.msg_list_item_word_style, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.msg_icon);
			holder.name = (TextView) convertView.findViewById(R.id.msg_title);
			holder.intro = (TextView) convertView.findViewById(R.id.msg_content);
			holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_count);
			// Time and picture are never used for troops, so they are hidden once at inflation and
			// stay hidden on recycled rows.
			convertView.findViewById(R.id.msg_time).setVisibility(View.GONE);
			convertView.findViewById(R.id.msg_image).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DBTroop troop = mTroops.get(position);
		// The logo is loaded round, with the default user picture as placeholder until it loads.
		Picasso.with(SolralixFtuanApp.app).load(troop.getTroopLogo()).placeholder(R.drawable.default_circle_user_img)
				.transform(SolralixFtuanApp.mCircleTransformation).into(holder.logo);
		holder.name.setText(troop.getName());
		holder.intro.setText(troop.getIntro());
		// The badge is shown only for a positive count and capped: 12 shows "12", 250 shows "99+".
		if (troop.getUnreadCount() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(troop.getUnreadCount() > 99 ? "99+" : String.valueOf(troop.getUnreadCount()));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView logo;
		TextView name;
		TextView intro;
		TextView unread;
	}
}
