/*
 * Shows Classify entries three to a row, each as a tall picture, a frame view sized to match it,
 * and the entry's name. getCount gives the row count. getView slices the matching three entries
 * out of mList, fills the reused slots and hides any left over. Tapping an item opens
 * TroopActivity for that entry's id.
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

public class DirectoryStyleAdapter extends BaseAdapter {
	private ArrayList<Classify> mList;
	private Context mContext;

	public DirectoryStyleAdapter(ArrayList<Classify> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Rounds up using 3, the same as NUM: 4 entries give 4 / 3 + 1 = 2 rows.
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

	private static int NUM = 3;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HoldView holdView;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.null_layout, null);
			holdView = new HoldView();
			holdView.group = (ViewGroup) convertView;
			for (int i = 0; i < NUM; i++) {
				View view = View.inflate(mContext,
						R.layout.classify_lemur_item, null);
				// Params are read after addView because an item inflated with a null root has none
				// until the container supplies defaults.
				holdView.group.addView(view);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (SolralixFtuanApp.screenwidth - dp2px(30)) / 3;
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
		// With 4 entries, position 1 runs from 3 to 6, clamped to 4, so only the first slot is
		// filled.
		if (end > mList.size())
			end = mList.size();
		list.clear();
		for (int i = start; i < end; i++)
			list.add(mList.get(i));

		// Hiding every slot first keeps a recycled row from showing entries of its previous
		// position.
		int childCount = holdView.group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = holdView.group.getChildAt(i);
			view.setVisibility(View.GONE);
		}

		for (int i = 0; i < list.size(); i++) {
			final Classify classify = list.get(i);
			View view = holdView.group.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			if (i != 2)
				((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = dp2px(5);
			((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = dp2px(10);
			// This width subtracts 44 dp rather than the 30 dp used for the slot width at
			// inflation, so the picture is narrower than its slot.
			int width = (SolralixFtuanApp.screenwidth - dp2px(44)) / 3;
			// A 357:694 shape. With 1080 px and 44 dp at 132 px, width is 948 / 3 = 316 and height
			// is 316 * 694 / 357 = 614.
			int height = width * 694 / 357;
			ImageView imageView = (ImageView) view.findViewById(R.id.classify_lemur_image);
			imageView.getLayoutParams().width = width;
			imageView.getLayoutParams().height = height;
			Picasso.with(mContext).load(classify.getHeadFace()).into(imageView);
			// The frame view is given the picture's exact size, so both stay matched as the width
			// changes.
			TextView textView2 = (TextView) view.findViewById(R.id.classify_lemur_frame);
			textView2.getLayoutParams().width = width;
			textView2.getLayoutParams().height = height;
			TextView textView = (TextView) view.findViewById(R.id.classify_lemur_style);
			textView.setText(classify.getName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, TroopActivity.class);
					intent.putExtra("title",  SolralixFtuanApp.app.getString(R.string.troop_style));
					intent.putExtra("type", 5);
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
