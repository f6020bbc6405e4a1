/*
 * Shows classification entries as a grid of cells, each a square network-loaded icon with the
 * entry's name beneath it. Tapping a cell opens PurchaseDetialActivity with the entry's id and
 * name. The constructor flag picks the purchase_type extra, 2 or 3, and picks the cell styling: a
 * 1-pixel padding or a white background. Cells are recycled through a holder kept in the view's
 * tag, and setList swaps the backing list and redraws.
 */
package com.solralix.venus.fragment.purchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.PurchaseDetialActivity;
import com.solralix.venus.R;
import com.solralix.venus.entity.BaseClassify;
import com.solralix.venus.http.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SystemClassifyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BaseClassify> mList;
	/**
	 * Fixed for the adapter's lifetime, so styling applied once at inflation stays correct when a
	 * cell is recycled.
	 */
	private boolean isFromFront;
	
	public SystemClassifyAdapter(ArrayList<BaseClassify> mList, Context mContext, boolean isFramStrok) {
		this.mContext = mContext;
		this.mList = mList;
		this.isFromFront=isFramStrok;
	}

	public void setList(ArrayList<BaseClassify> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before setList supplies data.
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

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_hotcommodity_item, null);
			holdView = new HoldView();
			holdView.imageView = (ImageView) convertView.findViewById(R.id.classify_hotcommodity_item_image);
			holdView.textView = (TextView) convertView.findViewById(R.id.classify_hotcommodity_item_text);
			// Styling is only applied here, on first inflation; recycled views keep what they got
			// then.
			if(isFromFront)
				convertView.setPadding(1, 1, 1, 1);
			else 
				convertView.setBackgroundResource(R.color.white);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final BaseClassify classify = mList.get(position);
		// square icons, four per row
		int colum=4;
		// Example: screenwidth 1080 at density 3 gives dp2px(15)=45, and (1080-45)/4 = 258 px. The
		// same width sizes the view and is sent in the picture URL, so the server returns an image
		// of the displayed size.
		int width=(SolralixFtuanApp.screenwidth-dp2px(15))/colum;
		holdView.imageView.getLayoutParams().width=width;
		holdView.imageView.getLayoutParams().height=width;
		String path = Constants.getPictureUrl(classify.getIcon(), width, width, 1, 50, "png");

		Picasso.with(mContext).load(path).into(holdView.imageView);

		int right=dp2px(5);
		// Fresh params on every bind give the label a 5dp bottom margin and replace whatever
		// params the layout file gave it.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, right);
		holdView.textView.setLayoutParams(layoutParams);
		holdView.textView.setText(classify.getName());

		// The listener is rebuilt on every bind so a recycled cell opens the entry now at its
		// position, captured in the final classify.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PurchaseDetialActivity.class);
				intent.putExtra("purchase_id", String.valueOf(classify.getId()));
				if(isFromFront)
					intent.putExtra("purchase_type", 2);
				else
					intent.putExtra("purchase_type", 3);
					
				intent.putExtra("purchase_title", classify.getName());
				intent.putExtra("purchase_ismiddle", false);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class HoldView {
		ImageView imageView;
		TextView textView;
	}
	
	/**
	 * Scales dp by display density and truncates toward zero: 5dp at density 1.5 is 7.5, returned
	 * as 7.
	 */
	private int dp2px(int num) {
		int px2dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				num,mContext.getResources().getDisplayMetrics());
		return px2dp;
	}
}
