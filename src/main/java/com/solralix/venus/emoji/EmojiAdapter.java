/*
 * Feeds one page of emoji codes to a grid. Each cell inflates the emoji layout only when no
 * recycled view is passed in, then shows the drawable named "emoji_" followed by the item's code.
 */
package com.solralix.venus.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.venus.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {
	private List<String> allemos=new ArrayList<String>();
	private Context context;
	
	EmojiAdapter(Context context,List<String> emos){
		this.context=context;
		// The caller's list is kept by reference, so the empty list created at the field is
		// replaced here.
		allemos=emos;
	}

	@Override
	public int getCount() {
		int all=allemos.size();
		return all;
	}

	@Override
	public Object getItem(int position) {
		return allemos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		if(convertView==null){
			LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.emoji,null);
		}
		ImageView view=(ImageView)convertView.findViewById(R.id.img);
		String code=allemos.get(pos);
		// The drawable is looked up by name at run time, so code "9999" resolves to "emoji_9999".
		// getIdentifier gives 0 when no such drawable exists.
		int id =context.getResources().getIdentifier("emoji_"+code, "drawable", "com.solralix.venus");
		view.setImageResource(id);
		return convertView;
	}

}
