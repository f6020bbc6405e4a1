/*
 * Binds a list of troops to rows, each showing a circular icon, a name and a count, through a view
 * holder that caches those three views. Tapping a row opens TroopActivity with a title and a type
 * chosen from the troop's class type, plus the troop id.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.entity.Troop;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchGroupListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor overwrites this default list, so passing null makes getCount throw.
	 */
	private ArrayList<Troop> mList = new ArrayList<Troop>();

	public SearchGroupListAdapter(Context mContext, ArrayList<Troop> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_group_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final Troop troop = mList.get(position);
		// The icon is cropped by the app's shared circle transformation, and the default icon
		// shows until loading finishes.
		Picasso.with(mContext)
				.load(troop.getTroopIcon())
				.transform(SolralixFtuanApp.mCircleTransformation)
				.placeholder(R.drawable.default_icon).into(holdView.headFace);
		holdView.name.setText(troop.getName());
		// The count is followed by a localized unit string.
		holdView.mathNum.setText(troop.getVenusCount()
				+ SolralixFtuanApp.app.getString(R.string.sheet));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TroopActivity.class);
				// Class types 1 to 3 map to the star, brand and address titles. Types 4 and 5
				// share the style title but keep their own type values. Any other class type adds
				// only tpid.
				switch (troop.getClassType()) {
				case 1:
					intent.putExtra("title",
							SolralixFtuanApp.app.getString(R.string.troop_star));
					intent.putExtra("type", 1);
					break;
				case 2:
					intent.putExtra("title",
							SolralixFtuanApp.app.getString(R.string.troop_brand));
					intent.putExtra("type", 2);
					break;
				case 3:
					intent.putExtra(
							"title",
							SolralixFtuanApp.app
									.getString(R.string.troop_address));
					intent.putExtra("type", 3);
					break;
				case 4:
					intent.putExtra(
							"title",
							SolralixFtuanApp.app
									.getString(R.string.troop_style));
					intent.putExtra("type", 4);
					break;
				case 5:
					intent.putExtra(
							"title",
							SolralixFtuanApp.app
									.getString(R.string.troop_style));
					intent.putExtra("type", 5);
					break;

				default:
					break;
				}
				// The troop id is sent for every class type, including those the switch does not
				// handle.
				intent.putExtra("tpid", troop.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the icon, name and count views, found once when a row is first inflated.
	 */
	class HoldView {
		ImageView headFace;
		TextView name;
		TextView mathNum;

		public HoldView(View view) {
			headFace = (ImageView) view.findViewById(R.id.search_group_headFace);
			name = (TextView) view.findViewById(R.id.search_group_name);
			mathNum = (TextView) view.findViewById(R.id.search_group_num);
		}
	}

}
