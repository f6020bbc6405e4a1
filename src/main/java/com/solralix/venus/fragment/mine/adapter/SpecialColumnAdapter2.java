/*
 * Binds column entries to rows that show only a title and a wide poster image, using the same two
 * mode flags as the avatar-style adapter. getView reuses rows through a tag-held ViewHolder, sizes
 * the poster to the screen width at a fixed aspect ratio, and loads it with Picasso. Tapping the
 * title or poster opens SpecialActivity with the entry id, the mode, the guid from setGuid in
 * owner mode, and the ids of the neighbouring entries.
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
import com.solralix.venus.SpecialActivity;
import com.solralix.venus.entity.SpecialInfo;
import com.solralix.venus.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpecialColumnAdapter2 extends BaseAdapter {
	private ArrayList<SpecialInfo> specialColumns = new ArrayList<SpecialInfo>();
	private LayoutInflater inflater;
	private Context mContext;
	private int mValue ;
	public static final int SPECIAL_COLUMN_FROM_CLASSIFY = 0;//首页专栏列表标志位
	public static final int SPECIAL_COLUMN_FROM_MINE = 1;//主题持有者专栏列表标志位
	private int guid;
	/**
	 * Keeps the caller's list reference, so edits to that list appear after notifyDataSetChanged.
	 */
	public SpecialColumnAdapter2(ArrayList<SpecialInfo> data,int value,Context context) {
		mContext = context;
		this.specialColumns = data;
		mValue = value;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Read only when an entry is tapped in owner mode.
	 */
	public void setGuid(int guid){
		this.guid = guid;
	}
	@Override
	public int getCount() {
		return specialColumns.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SpecialInfo specialInfo = specialColumns.get(position);
		ViewHolder viewHolder ;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.special_column_item2, null);
			viewHolder = new ViewHolder();
			viewHolder.specialColumTitle = (TextView) convertView.findViewById(R.id.special_column_title);
			viewHolder.specialPosterPic = (ImageView) convertView.findViewById(R.id.special_column_mids);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The poster spans the screen less 20dp, and its height keeps a 621:280 width-to-height
		// ratio.
		int width =  SolralixFtuanApp.screenwidth - Utils.dip2px(mContext, 20);
		viewHolder.specialPosterPic.getLayoutParams().width = width;
		// Multiplying before dividing keeps integer precision: a width of 1020px gives
		// 280*1020/621, which truncates to 459px.
		viewHolder.specialPosterPic.getLayoutParams().height = 280 * width /621;
		viewHolder.specialColumTitle.setText(specialInfo.getTitle());
		// Without a poster URL no load is started and the placeholder is not applied.
		if(specialInfo.getPosterUrl() != null) {
			Picasso.with(SolralixFtuanApp.app)
			.load(specialInfo.getPosterUrl())
			.placeholder(R.drawable.defult_gray_pic_rangle)
			.into(viewHolder.specialPosterPic);
			
		}
		
		
		
		
		OnClickListener listener1 = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(mContext,SpecialActivity.class);
				 intent.putExtra("id", specialInfo.getId());
				 intent.putExtra("type", mValue);
				 if(mValue == SPECIAL_COLUMN_FROM_MINE) {
					 intent.putExtra("guid", guid);
				 }
				 // The previous id is sent only when this is not the first entry and the next id
				 // only when it is not the last, so the detail screen can step to neighbours.
				 if(position - 1>=0) {
					 intent.putExtra("preid", specialColumns.get(position-1).getId());
				 }
				 if(position + 1 <= specialColumns.size() - 1) {
					 intent.putExtra("nextid", specialColumns.get(position+1).getId());
				 }
				 
				 mContext.startActivity(intent);
			}
		};
		viewHolder.specialColumTitle.setOnClickListener(listener1);
		viewHolder.specialPosterPic.setOnClickListener(listener1);
		
		return convertView;
	}
	
	
	/**
	 * Caches the two child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView specialColumTitle;
		ImageView specialPosterPic;
	}

}
