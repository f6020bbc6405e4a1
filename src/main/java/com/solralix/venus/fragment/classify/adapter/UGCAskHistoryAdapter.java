/*
 * List adapter that shows one saved search word per row. It inflates ugchistory_item only when no
 * recycled row is passed in, then writes the word for the position into the row's text view.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.venus.R;

import java.util.ArrayList;

/**
 * One row per saved search word of the tag search screen.
 */
public class UGCAskHistoryAdapter extends BaseAdapter {
	private ArrayList<String> mList;
	private Context mContext;

	public UGCAskHistoryAdapter(ArrayList<String> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// mList must be non-null; an empty list gives an empty list view.
		return mList.size();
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
		if (convertView == null) {
			// Inflated only once per row; after that the list hands back convertView, and only its
			// text is replaced.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ugchistory_item, null);
		}
		// Looked up again on each bind, because no holder is kept in the row's tag.
		TextView textView = (TextView) convertView.findViewById(R.id.ugchistory_item_text);
		textView.setText(mList.get(position));
		return convertView;
	}
}
