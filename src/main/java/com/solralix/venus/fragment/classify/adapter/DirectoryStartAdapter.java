/*
 * Shows Classify entries three to a row, each as a square picture over its name. getCount gives
 * the number of rows. getView cuts the matching group of three out of mList, fills the reused
 * row's slots and hides the rest. Tapping an item opens TroopActivity for that entry's id.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.entity.Classify;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DirectoryStartAdapter extends BaseAdapter {
	private ArrayList<Classify> mList;
	private Context mContext;

	public DirectoryStartAdapter(ArrayList<Classify> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;

	}

	@Override
	public int getCount() {
		// Rounds up using 3, which matches NUM: 7 entries give 7 / 3 + 1 = 3 rows, the last
		// holding one item.
		return mList == null ? 0 : (mList.size() % 3 == 0 ? mList.size() / NUM
				: mList.size() / NUM + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Slots per row, used for inflation, width and slicing alike.
	 */
	private static int NUM = 3;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.null_layout, null);
			holdView = new HoldView();
			holdView.group = (ViewGroup) convertView;
			for (int i = 0; i < NUM; i++) {
				View view = View.inflate(mContext, R.layout.classify_hotstar_item, null);
				// addView runs before getLayoutParams because an item inflated with a null root
				// has no params until the container supplies defaults.
				holdView.group.addView(view);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (SolralixFtuanApp.screenwidth - dp2px(30)) / NUM;
				view.setLayoutParams(params);
			}
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Swallow clicks on the row itself; only the items react
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		ArrayList<Classify> list = new ArrayList<Classify>();
		int start = NUM * position;
		int end = NUM * position + NUM;
		// The last row may be partial: with 7 entries, position 2 runs from 6 to 9, clamped to 7.
		if (end > mList.size())
			end = mList.size();
		list.clear();
		for (int i = start; i < end; i++)
			list.add(mList.get(i));

		// Slots left from a recycled row are hidden first, so a short last row shows no stale
		// items.
		int childCount = holdView.group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = holdView.group.getChildAt(i);
			view.setVisibility(View.GONE);
		}

		for (int i = 0; i < list.size(); i++) {
			final Classify classify = list.get(i);
			View view = holdView.group.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			// The third slot gets no right margin. The casts assume the container hands its
			// children LinearLayout params.
			if (i != 2)
				((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = dp2px(5);
			((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = dp2px(5);
			int width = (SolralixFtuanApp.screenwidth - dp2px(30)) / NUM;
			// The picture is a width-by-width square and the name is a quarter as tall. On a 1080
			// px screen where 30 dp is 90 px, width is 330 and height is 82.
			int height = width / 4;
			ImageView imageView = (ImageView) view.findViewById(R.id.classify_hotstar_item_image);
			imageView.getLayoutParams().width = width;
			imageView.getLayoutParams().height = width;
			TextView textView = (TextView) view.findViewById(R.id.classify_hotstar_item_name);
			textView.getLayoutParams().height = height;
			Picasso.with(mContext).load(classify.getHeadFace()).into(imageView);
			textView.setText(classify.getName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, TroopActivity.class);
					intent.putExtra("title",  SolralixFtuanApp.app.getString(R.string.troop_star));
					intent.putExtra("type", 1);
					intent.putExtra("tpid", classify.getId());
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class HoldView {
		ViewGroup group;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}
}
