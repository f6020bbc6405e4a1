package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.venus.R;
import com.solralix.venus.entity.Classify;

import java.util.ArrayList;

/**
 * Drop-down list of the directory screen: one category name per row.
 */
public class DirectoryAdapter extends BaseAdapter {
	private ArrayList<Classify> mList;
	private Context mContext;

	public DirectoryAdapter(ArrayList<Classify> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is a single TextView.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) View.inflate(mContext, R.layout.directory_layout, null);
		}
		text.setText(mList.get(position).getName());
		return text;
	}

}
