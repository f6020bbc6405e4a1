package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;

import com.solralix.venus.R;
import com.solralix.venus.entity.Classify;

import java.util.ArrayList;

/**
 * Drop-down list of the directory screen: one category name per row.
 */
public class DirectoryAdapter extends TextRowAdapter {
	private ArrayList<Classify> mList;

	public DirectoryAdapter(ArrayList<Classify> list, Context context) {
		super(list, context, R.layout.directory_layout);
		// The same list the base holds, so a change to it shows after notifyDataSetChanged.
		this.mList = list;
	}

	@Override
	protected String text(int position) {
		// The row shows the name of the category at position.
		return mList.get(position).getName();
	}
}
