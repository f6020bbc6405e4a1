/*
 * Feeds a list view with one row per UserInfoEntity, showing a circular avatar, a nickname and a
 * switch label. Rows are recycled through a HoldView tag, so the three child views are looked up
 * once per inflated row, and each getView call rebinds them to the entity at that position.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AccountNumAdapter extends BaseAdapter {

	private ArrayList<UserInfoEntity> userInfoEntities;
	private LayoutInflater inflater;
	
	/**
	 * The inflater is bound to the application-wide context, not a passed one. The list is kept by
	 * reference, so later changes to it show after notifyDataSetChanged.
	 */
	public AccountNumAdapter(ArrayList<UserInfoEntity> userInfoEntities) {
		super();
		this.userInfoEntities = userInfoEntities;
		inflater = LayoutInflater.from(SolralixFtuanApp.app);
	}

	public AccountNumAdapter() {
	}

	@Override
	public int getCount() {
		return userInfoEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity; callers that want the entity must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfoEntity userInfoEntity = userInfoEntities.get(position);
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.account_num_item, null);
			holdView.mAccountnum_icon = (ImageView) convertView.findViewById(R.id.accountnum_icon);
			holdView.mAccountnum_nickname = (TextView) convertView.findViewById(R.id.accountnum_nickname);
			holdView.mAccountNum_switchover = (TextView) convertView.findViewById(R.id.accountNum_switchover);
			
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Both branches set visibility because a recycled row may still carry the previous
		// entity's state. INVISIBLE hides the label but keeps its space in the layout.
		if (userInfoEntity.hasRegist == 0) {
			holdView.mAccountNum_switchover.setVisibility(View.INVISIBLE);
		}else {
			holdView.mAccountNum_switchover.setVisibility(View.VISIBLE);
		}
		holdView.mAccountnum_nickname.setText(userInfoEntity.getNickName());
		// Picasso shows the default circle image until the head-face image loads, then applies the
		// shared circle transformation.
		Picasso.with(SolralixFtuanApp.app).load(userInfoEntity.getHeadFace()).transform(SolralixFtuanApp.mCircleTransformation)
				.placeholder(R.drawable.default_circle_user_img).into(holdView.mAccountnum_icon);
		return convertView;
	}

	class HoldView {
		ImageView mAccountnum_icon;
		TextView mAccountnum_nickname;
		TextView mAccountNum_switchover;
	}
}
