/*
 * Lists users with a circular avatar, a nickname and a reward fashion-index count. Tapping either
 * the avatar or the row opens RestUserActivity for that user. Rows are recycled through a
 * ViewHolder tag and rebound on each getView call. Both click handlers build the same intent,
 * passing the user id under the "guid" extra.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.entity.SimpleUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PraisedUserAdapter extends BaseAdapter {

	private ArrayList<SimpleUser> praisedUsers = new ArrayList<SimpleUser>();
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Views are inflated from the application context, while the passed context is kept only to
	 * start RestUserActivity.
	 */
	public PraisedUserAdapter(ArrayList<SimpleUser> praisedUsers, Context context) {

		this.praisedUsers = praisedUsers;
		inflater = LayoutInflater.from(SolralixFtuanApp.app);
		this.context = context;
	}

	@Override
	public int getCount() {
		return praisedUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final SimpleUser parisedUser = praisedUsers.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.praised_user_item, null);
			viewHolder.headFace = (ImageView) convertView
					.findViewById(R.id.headface);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.feelIndex = (TextView) convertView
					.findViewById(R.id.feel_index);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nick.setText(parisedUser.getNickName());
		// The label is the reward_fashion_index string, then a colon with no space, then
		// getFashionCount() appended.
		viewHolder.feelIndex.setText(SolralixFtuanApp.res
				.getString(R.string.reward_fashion_index)
				+ ":"
				+ parisedUser.getFashionCount());
		Picasso.with(SolralixFtuanApp.app).load(parisedUser.getHeadFace())
				.transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.default_circle_user_img)
				.into(viewHolder.headFace);
		// Listeners are rebound on each call, so a recycled row opens the user it now shows.
		viewHolder.headFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, RestUserActivity.class);
				intent.putExtra("guid", parisedUser.getId());
				context.startActivity(intent);
			}
		});

		// The avatar has its own clickable listener, so a tap on it runs that handler instead of
		// this one; both start the same activity.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, RestUserActivity.class);
				intent.putExtra("guid", parisedUser.getId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView headFace;
		TextView nick;
		TextView feelIndex;
	}
}
