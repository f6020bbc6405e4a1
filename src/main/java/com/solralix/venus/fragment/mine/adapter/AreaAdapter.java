/*
 * List adapter that shows one area name per row. It forwards a row tap to the listener given at
 * construction, passing the row's position.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.venus.R;

import java.util.ArrayList;

/**
 * One area name a row; a tap on the row is handed to the listener with its position.
 */
@SuppressLint("InflateParams")
public class AreaAdapter extends BaseAdapter {

	private ArrayList<String> mAreas;
	private Context mContext;
	private OnAreaItemClickListener mListener;

	public AreaAdapter(ArrayList<String> areas, Context context, OnAreaItemClickListener listener) {
		this.mAreas = areas;
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mAreas.size();
	}

	@Override
	public Object getItem(int position) {
		return mAreas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.area_item, null);
		}
		((TextView) convertView.findViewById(R.id.area_name)).setText(mAreas.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so one must be supplied to the
				// constructor.
				mListener.areaItemClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the screen that owns the list; it receives the tapped row's index into the
	 * areas list.
	 */
	public interface OnAreaItemClickListener {
		void areaItemClick(int position);
	}
}
