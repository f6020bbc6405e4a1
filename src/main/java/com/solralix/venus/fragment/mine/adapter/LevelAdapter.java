/*
 * Drives a two-group expandable list. Group 0 is a level table built from
 * InitReuest.fashionLevelName and levelsMap, with hard-coded score ranges. Group 1 lists the
 * LevelUpRule entries from InitReuest.levelUpRules. Data comes only from those static fields, so
 * they must be filled before the list is shown, and child counts follow their current sizes. Rows
 * of both groups reuse one child layout and switch between the rule icon and the rule_down text by
 * group.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.request.InitReuest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.LevelUpRule;

public class LevelAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;

	public LevelAdapter(Context context) {

		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getGroupCount() {
		// Fixed at two; getChildrenCount, getChild and both view methods branch only on positions
		// 0 and 1.
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		if (groupPosition == 0) {
			return InitReuest.fashionLevelName.size();

		} else if (groupPosition == 1) {
			return InitReuest.levelUpRules.size();

		}
		return 0;

	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			// Returns the whole list for the group, not the element at childPosition.
			return InitReuest.fashionLevelName;

		} else if (groupPosition == 1) {
			return InitReuest.levelUpRules;

		}
		return null;

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Group headers are recycled without a holder. A new AQuery wraps the view on each call,
		// and all four labels are rewritten for the group.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.levels_fragment_groupview,
					null);
		}
		AQuery aQuery = new AQuery(convertView);
		if (groupPosition == 0) {
			aQuery.id(R.id.action).text(
					SolralixFtuanApp.res.getString(R.string.level));
			aQuery.id(R.id.rule).text(
					SolralixFtuanApp.res.getString(R.string.rank));
			aQuery.id(R.id.descrip).text(
					SolralixFtuanApp.res.getString(R.string.need_feelindex));
			aQuery.id(R.id.level_title).text(
					SolralixFtuanApp.res.getString(R.string.level_table));

		} else if (groupPosition == 1) {
			aQuery.id(R.id.action).text(
					SolralixFtuanApp.res.getString(R.string.action));
			aQuery.id(R.id.rule).text(
					SolralixFtuanApp.res.getString(R.string.rule));
			aQuery.id(R.id.descrip).text(
					SolralixFtuanApp.res.getString(R.string.add_feelindex));
			aQuery.id(R.id.level_title).text(
					SolralixFtuanApp.res.getString(R.string.level_rule));

		}

		// Setting a listener, even an empty one, makes the view clickable, so the tap is consumed
		// here.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.levels_fragment_childview,
					null);
			viewHolder.rule = (ImageView) convertView.findViewById(R.id.rule);
			viewHolder.level = (TextView) convertView.findViewById(R.id.level);
			viewHolder.index = (TextView) convertView.findViewById(R.id.index);

			viewHolder.rule_down = (TextView) convertView
					.findViewById(R.id.rule_down);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// In a group 0 row, the number is childPosition + 1 and the icon is levelsMap's entry for
		// that number, capped at key 7. Example: childPosition 2 gives level "3", icon key 3 and
		// range "50-199"; childPosition 9 gives level "10", icon key 7 and an empty range.
		if (groupPosition == 0) {

			viewHolder.rule_down.setVisibility(View.GONE);
			viewHolder.rule.setVisibility(View.VISIBLE);
			viewHolder.level.setText(String.valueOf(childPosition + 1));
			if(childPosition >= 7){
				viewHolder.rule.setImageResource(InitReuest.levelsMap.get(7));
			}else{
				viewHolder.rule.setImageResource(InitReuest.levelsMap
						.get(childPosition + 1));
			}

			// The LayoutParams object is changed in place. The 1dp bottom margin is converted to
			// pixels with the device's display metrics.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.rule
					.getLayoutParams();
			params.bottomMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1, SolralixFtuanApp.app
							.getResources().getDisplayMetrics());

			viewHolder.index.setText(getIndex(childPosition));

		} else if (groupPosition == 1) {

			// In a group 1 row, the icon is hidden and rule_down shows the rule text. The outer
			// layout gets 10dp top and bottom margins, and the level text gets 10dp left padding.
			LevelUpRule rule = InitReuest.levelUpRules.get(childPosition);

			LinearLayout levelChildLayout = (LinearLayout) convertView
					.findViewById(R.id.level_child_layout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) levelChildLayout
					.getLayoutParams();

			params.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, SolralixFtuanApp.app
							.getResources().getDisplayMetrics());
			params.bottomMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, SolralixFtuanApp.app
							.getResources().getDisplayMetrics());

			viewHolder.rule.setVisibility(View.GONE);
			viewHolder.rule_down.setVisibility(View.VISIBLE);

			viewHolder.level.setText(rule.getAction());

			viewHolder.level.setPadding((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, SolralixFtuanApp.app
							.getResources().getDisplayMetrics()), 0, 0, 0);
			viewHolder.rule_down.setText(rule.getRule());

			viewHolder.index.setText(rule.getDescrp());
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	/**
	 * Children are reported as not selectable, so the list treats them as disabled items.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	class ViewHolder {
		ImageView rule;
		TextView level;
		TextView index;
		TextView rule_down;
	}

	/**
	 * Maps child positions 0 to 6 to fixed score ranges; any other position returns an empty
	 * string.
	 */
	private String getIndex(int position) {
		String index = "";

		switch (position) {
		case 0:
			index = "0-4";
			break;
		case 1:
			index = "5-49";
			break;
		case 2:
			index = "50-199";
			break;
		case 3:
			index = "200-999";
			break;
		case 4:
			index = "1000-1999";
			break;
		case 5:
			index = "2000-4999";
			break;
		case 6:
			index = "5000+";
			break;
		}

		return index;
	}
}
