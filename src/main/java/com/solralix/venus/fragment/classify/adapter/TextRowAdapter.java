package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list whose row layout is a single TextView showing one item's text; the base of the search history, the guess
 * game's letter cells and the directory's drop-down.
 */
abstract class TextRowAdapter extends BaseAdapter {
	private final List<?> mList;
	private final Context mContext;
	private final int mLayout;

	TextRowAdapter(List<?> list, Context context, int layout) {
		this.mList = list;
		this.mContext = context;
		this.mLayout = layout;
	}

	/** The text of the row at position. */
	protected abstract String text(int position);

	@Override
	public int getCount() {
		// A null list shows no rows, so getItem and text are not asked for.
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
		// The layout's root must be a TextView, or this cast throws.
		TextView text = (TextView) convertView;
		if (text == null) {
			// Inflated without a parent, so the root's layout_ attributes are not applied.
			text = (TextView) View.inflate(mContext, mLayout, null);
		}
		text.setText(text(position));
		return text;
	}
}
