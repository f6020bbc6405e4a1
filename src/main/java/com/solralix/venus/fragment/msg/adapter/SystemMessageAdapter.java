/*
 * Binds system notices through a view holder and two row layouts: upgrade notices get their own
 * layout and all others the word layout. getItemViewType picks the layout, so the list recycles
 * rows only within the same type. Each bind fills title, content and relative time, and word rows
 * also get their icon and optional picture.
 */
package com.solralix.venus.fragment.msg.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.utils.TimeUtil;
import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.entity.DBSystemMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * System notices. A fashion upgrade (121) has its own row; a check result (120) shows a success
 * or fail icon by its venus status; other notices show title, content, time and their picture.
 */
@SuppressLint("InflateParams")
public class SystemMessageAdapter extends BaseAdapter {

	/**
	 * View-type ids must be 0 and 1, below getViewTypeCount().
	 */
	private static final int TYPE_WORD = 0;
	private static final int TYPE_UPGRADE = 1;

	private List<DBSystemMessage> mMsgs;

	public SystemMessageAdapter(List<DBSystemMessage> msgs) {
		this.mMsgs = msgs;
	}

	@Override
	public int getCount() {
		return mMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// An upgrade notice gets its own row type; every other type, including a check, uses the
		// word row.
		return mMsgs.get(position).getType() == DBSystemMessage.MSGSYS_TYPE_UPGRADE ? TYPE_UPGRADE : TYPE_WORD;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(
					getItemViewType(position) == TYPE_UPGRADE ? R.layout.system_msg_upgrade_item : R.layout.msg_list_item_word_style, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.msg_icon);
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.content = (TextView) convertView.findViewById(R.id.msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.image = (ImageView) convertView.findViewById(R.id.msg_image);
			// The unread badge may be absent from the upgrade layout, hence the null check. It is
			// hidden once at inflation and never shown again.
			View unread = convertView.findViewById(R.id.unread_msg_count);
			if (unread != null) {
				unread.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DBSystemMessage msg = mMsgs.get(position);
		holder.title.setText(msg.getTitle());
		holder.content.setText(msg.getContent());
		// Formats the notice time as text relative to the current time.
		holder.time.setText(TimeUtil.getBeforeTimeStr(msg.getTime()));
		// Only word rows set the icon and picture; upgrade rows keep what their layout supplies.
		if (getItemViewType(position) == TYPE_WORD) {
			if (msg.getType() == DBSystemMessage.MSGSYS_TYPE_CHECK) {
				// Venus status 1 shows the success icon; any other value, such as 0 or 2, shows
				// the fail icon.
				holder.icon.setImageResource(msg.getVenusStatus() == 1 ? R.drawable.msg_success_icon : R.drawable.msg_fail_icon);
			} else {
				holder.icon.setImageResource(R.drawable.sys_msg_icon);
			}
			if (TextUtils.isEmpty(msg.getImageUrl())) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				Picasso.with(SolralixFtuanApp.app).load(msg.getImageUrl()).into(holder.image);
			}
		}
		return convertView;
	}

	class Holder {
		ImageView icon;
		ImageView image;
		TextView title;
		TextView content;
		TextView time;
	}
}
