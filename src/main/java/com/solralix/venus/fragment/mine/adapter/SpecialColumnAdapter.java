/*
 * Binds a list of column entries (SpecialInfo) to rows in one of two modes chosen by the
 * constructor flag: a home-listing mode that shows each creator's round avatar and nickname, and
 * an owner mode that hides them. getView reuses row views through a tag-held ViewHolder, fills
 * title, relative time and a strip of thumbnail images, and attaches click handlers. Tapping the
 * title or strip opens SpecialActivity with the entry id, the mode, the guid from setGuid in owner
 * mode, and the ids of the neighbouring entries. Tapping the avatar or nickname opens the
 * creator's user page.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.utils.SolralixBitmapDisplayer;
import com.solralix.utils.TimeUtil;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.SpecialActivity;
import com.solralix.venus.entity.SpecialInfo;
import com.solralix.venus.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class SpecialColumnAdapter extends BaseAdapter {
	private ArrayList<SpecialInfo> specialColumns = new ArrayList<SpecialInfo>();
	private LayoutInflater inflater;
	private Context mContext;
	private int mValue ;
	public static final int SPECIAL_COLUMN_FROM_CLASSIFY = 0;//首页专栏列表标志位
	public static final int SPECIAL_COLUMN_FROM_MINE = 1;//主题持有者专栏列表标志位
	private int guid;
	/**
	 * Keeps the caller's list rather than a copy, so later changes to it show up after
	 * notifyDataSetChanged; value is expected to be one of the two flag constants.
	 */
	public SpecialColumnAdapter(ArrayList<SpecialInfo> data,int value,Context context) {
		mContext = context;
		this.specialColumns = data;
		mValue = value;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only read by the title/strip click handler in owner mode, so call it before rows can be
	 * tapped.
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
		// Returns the index itself, not the SpecialInfo at that index.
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
		// A recycled row already carries its ViewHolder in its tag, so the child lookups happen
		// once per inflated row.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.special_column_item, null);
			viewHolder = new ViewHolder();
			viewHolder.specialColumTitle = (TextView) convertView.findViewById(R.id.special_column_title);
			viewHolder.headface = (ImageView) convertView.findViewById(R.id.headface);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.time = (TextView) convertView.findViewById(R.id.special_column_time);
			viewHolder.specialColumnMids = (LinearLayout) convertView.findViewById(R.id.special_column_mids);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextView line = (TextView) convertView.findViewById(R.id.special_column_line);
		// In home-listing mode the divider is hidden for the first row only; every other case
		// resets it to visible because a reused row may have had it hidden.
		if(mValue == SPECIAL_COLUMN_FROM_CLASSIFY && position == 0) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		viewHolder.specialColumTitle.setText(specialInfo.getTitle());
		viewHolder.time.setText(TimeUtil.getBeforeTimeStr(specialInfo.getPubTime()));
		
		// A flag other than the two constants leaves avatar and nickname visibility as the
		// recycled row last had them.
		if(mValue == SPECIAL_COLUMN_FROM_CLASSIFY) {
			viewHolder.headface.setVisibility(View.VISIBLE);
			viewHolder.nick.setVisibility(View.VISIBLE);
			Picasso.with(SolralixFtuanApp.app)
			.load(specialInfo.getCreator().getHeadFace())
			.transform(new Transformation() {
				
				@Override
				public String key() {
					return "";
				}
				
				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
					if(source!=null){
						source.recycle();
					}
					return bmp ;
				}
			})
			.placeholder(R.drawable.default_circle_user_img)
			.into(viewHolder.headface);
			viewHolder.nick.setText(specialInfo.getCreator().getNickName());
		} else if(mValue == SPECIAL_COLUMN_FROM_MINE) {
			viewHolder.headface.setVisibility(View.GONE);
			viewHolder.nick.setVisibility(View.GONE);
		}
		
		
		// The strip is cleared before refilling because a reused row still holds the previous
		// entry's images.
		if(specialInfo.getPicUrl() != null && specialInfo.getPicUrl().size() > 0) {
			viewHolder.specialColumnMids.setVisibility(View.VISIBLE);
			viewHolder.specialColumnMids.removeAllViews();
			for(int i=0;i<specialInfo.getPicUrl().size();i++) {
				ImageView specialColumnMid = new ImageView(mContext);
				// Each thumbnail is a quarter and its height a third of the screen width less
				// 41dp, so it is taller than wide; for example a 1080px screen where 41dp is 123px
				// gives 239px by 319px.
				int midWidth = (SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 41))/4;
				int midHeight = (SolralixFtuanApp.screenwidth - Utils.dip2px(SolralixFtuanApp.app, 41))/3;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					   midWidth, midHeight);
				// Only gaps between images get the 7dp right margin, so the last image ends flush.
				if(i < specialInfo.getPicUrl().size() - 1) 
					params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,SolralixFtuanApp.app.getResources().getDisplayMetrics());
				Picasso.with(SolralixFtuanApp.app)
				.load(specialInfo.getPicUrl().get(i))
				.placeholder(R.drawable.venus_bg)
				.into(specialColumnMid);
				viewHolder.specialColumnMids.addView(specialColumnMid,params);
			}
		} else {
			viewHolder.specialColumnMids.removeAllViews();
			viewHolder.specialColumnMids.setVisibility(View.GONE);
		}
		// Built on every bind because the row view is shared by whichever entry it currently
		// shows, and position and specialInfo are captured per call.
		OnClickListener listener1 = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(mContext,SpecialActivity.class);
				 intent.putExtra("id", specialInfo.getId());
				 intent.putExtra("type", mValue);
				 if(mValue == SPECIAL_COLUMN_FROM_MINE) {
					 intent.putExtra("guid", guid);
				 }
				 // Neighbour ids are added only when they exist: for position 0 of a three-entry
				 // list there is no preid and nextid is entry 1's id.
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
		viewHolder.specialColumnMids.setOnClickListener(listener1);
		//go to user detail
		OnClickListener listener2 = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,RestUserActivity.class);
				intent.putExtra("guid", specialInfo.getCreator().getId());
				mContext.startActivity(intent);
			}
		};
		viewHolder.headface.setOnClickListener(listener2);
		viewHolder.nick.setOnClickListener(listener2);
		return convertView;
	}
	
	
	/**
	 * Holds the row's child views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView specialColumTitle;
		ImageView headface;
		TextView nick;
		TextView time;
		LinearLayout specialColumnMids;
	}

}
