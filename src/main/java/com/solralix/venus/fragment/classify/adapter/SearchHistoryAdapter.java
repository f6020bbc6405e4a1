package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.venus.R;

import java.util.ArrayList;

/**
 * Search history of one tab: one search term per row, newest first as the list is kept.
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;

	public SearchHistoryAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.mList = list;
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
			text = (TextView) View.inflate(mContext, R.layout.search_history_listitem, null);
		}
		text.setText(mList.get(position));
		return text;
	}

}
