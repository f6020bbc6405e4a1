/*
 * Feeds a list view with one row per Troop from the list given at construction, showing its icon,
 * name and count. getView inflates troop_list_item only when no recycled row is passed in, caches
 * the three child views in a Holder stored as the row's tag, then rebinds them for the requested
 * position.
 */
package com.solralix.venus.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.Troop;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("InflateParams")
public class TroopListAdapter extends BaseAdapter {

	private List<Troop> mTroopList;

	public TroopListAdapter(List<Troop> mTroopList) {
		this.mTroopList = mTroopList;
	}

	@Override
	public int getCount() {
		return mTroopList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTroopList.get(position);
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
			// Inflating with the application context and a null parent skips the parent's layout
			// params, which is why InflateParams lint is suppressed on the class.
			convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.troop_list_item, null);
			holder.troopIcon = (ImageView) convertView.findViewById(R.id.headface);
			holder.troopName = (TextView) convertView.findViewById(R.id.troop_name);
			holder.venusCount = (TextView) convertView.findViewById(R.id.venus_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Troop troop = mTroopList.get(position);

		Picasso.with(SolralixFtuanApp.app).load(troop.getTroopIcon())
				.placeholder(R.drawable.default_circle_user_img).transform(
						SolralixFtuanApp.mCircleTransformation).into(holder.troopIcon);
		holder.troopName.setText(troop.getName());
		// The count is shown as the number directly followed by the zhang string resource, with no
		// space between them.
		holder.venusCount.setText(troop.getVenusCount()+SolralixFtuanApp.res.getString(R.string.zhang));

		return convertView;
	}

	class Holder {
		ImageView troopIcon;
		TextView troopName;
		TextView venusCount;
	}
}
