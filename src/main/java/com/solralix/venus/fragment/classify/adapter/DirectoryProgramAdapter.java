/*
 * Shows a flat list of Classify entries two to a row. getCount turns the list size into a row
 * count. getView slices the matching pair out of mList, fills the reused row's item views with
 * each entry's picture and name, and hides unused slots. Tapping an item starts TroopActivity with
 * that entry's id.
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

public class DirectoryProgramAdapter extends BaseAdapter {
	private ArrayList<Classify> mList;
	private Context mContext;
	
	public DirectoryProgramAdapter(ArrayList<Classify> mList,
			Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		
	}

	@Override
	public int getCount() {
		// Each row shows NUM items
		return mList==null?0:(mList.size()%NUM==0?mList.size()/NUM:mList.size()/NUM+1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static int NUM=2;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.null_layout, null);
			holdView=new HoldView();
			holdView.group=(ViewGroup) convertView;
			for(int i=0;i<NUM;i++){
				View view=View.inflate(mContext, R.layout.classify_program_item, null);
				// Inflating with a null root leaves the item without layout params until addView
				// supplies defaults, so params are read only after the add.
				holdView.group.addView(view);
				ViewGroup.LayoutParams params=view.getLayoutParams();
				params.width=(SolralixFtuanApp.screenwidth-dp2px(25))/NUM;
				view.setLayoutParams(params);
			}
			convertView.setTag(holdView);
		}else {
			holdView=(HoldView) convertView.getTag();
		}
		// Swallow clicks on the row itself; only the items react
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		ArrayList<Classify> list=new ArrayList<Classify>();
		// For position 2 with 5 entries, start is 4 and end 6 is clamped to 5, giving one entry.
		int start=NUM*position;
		int end=NUM*position+NUM;
		if(end>mList.size())
			end=mList.size();
		list.clear();
		for(int i=start;i<end;i++)
			list.add(mList.get(i));
		
		// A recycled row may still show another position's items, so all slots are hidden before
		// the filled ones are shown again.
		int childCount = holdView.group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = holdView.group.getChildAt(i);
			view.setVisibility(View.GONE);
		}
		
		for (int i = 0; i < list.size(); i++) {
			final Classify classify=list.get(i);
			View view=holdView.group.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			if(i!=1)
				((LinearLayout.LayoutParams)view.getLayoutParams()).rightMargin= dp2px(5);
			((LinearLayout.LayoutParams)view.getLayoutParams()).topMargin= dp2px(5);
			int width=(SolralixFtuanApp.screenwidth-dp2px(25))/NUM;
			// Keeps a 350:197 shape. With a 1080 px screen and 25 dp at 75 px, width is (1080 -
			// 75) / 2 = 502 and height is 502 * 197 / 350 = 282.
			int height=width*197/350;
			ImageView imageView=(ImageView) view.findViewById(R.id.classify_program_image);
			imageView.getLayoutParams().width=width-2;
			imageView.getLayoutParams().height=height;
			TextView textView=(TextView) view.findViewById(R.id.classify_program_text);
			textView.getLayoutParams().height=width*52/350;
			Picasso.with(mContext).load(classify.getHeadFace()).into(imageView);
			textView.setText(classify.getName());
			// Set on every bind so the tap uses this slot's current entry, not one from a recycled
			// position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, TroopActivity.class);
					intent.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_style));
					intent.putExtra("type", 4);
					intent.putExtra("tpid", classify.getId());
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	class HoldView{
		ViewGroup group;
	}

	/**
	 * The cast truncates the pixel value toward zero.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}
}
