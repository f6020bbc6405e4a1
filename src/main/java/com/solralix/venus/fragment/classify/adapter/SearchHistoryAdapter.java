package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;

import com.solralix.venus.R;

import java.util.ArrayList;

/**
 * Search history of one tab: one search term per row, newest first as the list is kept.
 */
public class SearchHistoryAdapter extends TextRowAdapter {
	private ArrayList<String> mList;

	/**
	 * Takes the context first, unlike the other TextRowAdapter subclasses.
	 */
	public SearchHistoryAdapter(Context context, ArrayList<String> list) {
		super(list, context, R.layout.search_history_listitem);
		this.mList = list;
	}

	@Override
	protected String text(int position) {
		// The stored term is shown as it is.
		return mList.get(position);
	}
}
