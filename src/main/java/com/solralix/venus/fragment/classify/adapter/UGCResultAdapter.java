/*
 * Binds a list of Troop search results into rows of R.layout.ugc_result_item. Each row shows a
 * circle-cropped icon loaded by Picasso, the name, a bottom line whose color depends on the type
 * given to the constructor, and a small icon picked by the entry's class type. Rows are recycled,
 * with their child views cached in a HoldView kept as the view tag.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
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

import java.util.ArrayList;

public class UGCResultAdapter extends BaseAdapter {
	/**
	 * The list passed in is stored as is, not copied; when it is null, getCount reports zero rows.
	 */
	private ArrayList<Troop> mList =null;
	private Context mContext = null;
	/**
	 * Compared only with TYPE_BLAK; any other value, including TYPE_GRAY, picks the gray divider
	 * color.
	 */
	private int mType;
	
	public static int TYPE_BLAK =0;
	public static int TYPE_GRAY =1;
	
	public UGCResultAdapter(ArrayList<Troop> mList, Context mContext,int type) {
		this.mList = mList;
		this.mContext = mContext;
		this.mType = type;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HoldView holdView = null;
		// A new row is inflated once and its child views are looked up once, then reused through
		// the tag when the list hands the same view back on scroll.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ugc_result_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {

			holdView = (HoldView) convertView.getTag();
		}
		
		Troop group = mList.get(position);
        // The placeholder shows until the icon loads, and the shared circle transformation from
        // the application class crops it.
        Picasso.with(mContext).load(group.getTroopIcon()).transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.unregist_icon).into(holdView.imageView);
		holdView.textView.setText(group.getName());
		if (mType == TYPE_BLAK) {
			holdView.buttomLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.ugcsearch_driver_line));
		}else {
			holdView.buttomLine.setBackgroundColor(SolralixFtuanApp.res.getColor(R.color.app_gray_driver_line));
		}
		// 种类类型：1用户；2品牌；4节目
		switch (group.getClassType()) {
		// Class types other than 1, 2 and 4 set no icon, so a recycled row keeps whatever icon it
		// showed before.
		case 1:
			holdView.typeImage.setImageResource(R.drawable.star);

			break;
		case 2:
			holdView.typeImage.setImageResource(R.drawable.brand);
			
			break;
		case 4:
			holdView.typeImage.setImageResource(R.drawable.program);
			
			break;
		}

		return convertView;
	}

	/**
	 * Holds the four child views of one row; buttomLine is a TextView used here only for its
	 * background color.
	 */
	class HoldView {
		ImageView imageView;
		TextView textView;
		ImageView typeImage;
		TextView buttomLine;

		HoldView(View convertView) {
			imageView = (ImageView) convertView
					.findViewById(R.id.search_group_headFace);
			textView = (TextView) convertView
					.findViewById(R.id.search_group_name);
			buttomLine = (TextView) convertView
					.findViewById(R.id.search_group_bottom_line);
			typeImage = (ImageView) convertView
					.findViewById(R.id.search_group_type);
		}
	}
}
