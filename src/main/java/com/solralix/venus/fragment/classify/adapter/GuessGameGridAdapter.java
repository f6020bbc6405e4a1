package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.venus.R;

import java.util.ArrayList;

/**
 * The letter cells of the guess game, one letter per cell.
 */
public class GuessGameGridAdapter extends BaseAdapter {
	private ArrayList<String> mList;
	private Context mContext;

	public GuessGameGridAdapter(ArrayList<String> list, Context context) {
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
			text = (TextView) View.inflate(mContext, R.layout.guessgame_griditem, null);
		}
		text.setText(mList.get(position));
		return text;
	}

}
