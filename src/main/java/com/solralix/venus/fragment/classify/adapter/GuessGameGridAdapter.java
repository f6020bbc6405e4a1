package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;

import com.solralix.venus.R;

import java.util.ArrayList;

/**
 * The letter cells of the guess game, one letter per cell.
 */
public class GuessGameGridAdapter extends TextRowAdapter {
	private ArrayList<String> mList;

	public GuessGameGridAdapter(ArrayList<String> list, Context context) {
		super(list, context, R.layout.guessgame_griditem);
		this.mList = list;
	}

	@Override
	protected String text(int position) {
		// The letter itself is the text of its cell.
		return mList.get(position);
	}
}
