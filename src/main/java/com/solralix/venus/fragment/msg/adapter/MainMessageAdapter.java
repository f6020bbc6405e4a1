/*
 * Binds message-centre rows from the stored messages through a view holder. Each bind first resets
 * the shared parts (title, hidden image), then picks the icon by message type and fills content,
 * relative time, the capped unread badge and the pinned background. Every visible property is set
 * on every bind, so a recycled row keeps nothing from its previous message.
 */
package com.solralix.venus.fragment.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.utils.TimeUtil;
import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.emoji.ParseMsgUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the message centre, one per message type: icon, title, last content, time and unread
 * count. Letter rows (type 2) show the other user's head face; a troop row (type 1) keeps the
 * first troop's logo URL in its title. Pinned rows get a tinted background.
 */
@SuppressLint("InflateParams")
public class MainMessageAdapter extends BaseAdapter {

	private List<DBMessage> mMsgs;
	private Context mContext;

	public MainMessageAdapter(List<DBMessage> msgs, Context context) {
		this.mMsgs = msgs;
		this.mContext = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_word_style, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.msg_icon);
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.content = (TextView) convertView.findViewById(R.id.msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_count);
			holder.image = (ImageView) convertView.findViewById(R.id.msg_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DBMessage msg = mMsgs.get(position);
		// Always hidden here, because these rows never show a picture.
		holder.image.setVisibility(View.GONE);
		// Set first for every type; the troop case then overwrites it with a fixed label.
		holder.title.setText(msg.getTitle());
		switch (msg.getType()) {
		case DBMessage.MSG_TYPE_TROOP:
			holder.title.setText(R.string.my_troop);
			// The troop row's title field holds the logo URL, so it is passed to Picasso as the
			// image address.
			Picasso.with(mContext).load(msg.getTitle()).placeholder(R.drawable.default_circle_user_img)
					.transform(SolralixFtuanApp.mCircleTransformation).into(holder.icon);
			break;
		case DBMessage.MSG_TYPE_LETTER:
			// The icon is the other party's head face, shown round, with the default picture until
			// it loads.
			Picasso.with(mContext).load(msg.getToUser().getHeadFace()).placeholder(R.drawable.default_circle_user_img)
					.transform(SolralixFtuanApp.mCircleTransformation).into(holder.icon);
			break;
		case DBMessage.MSG_TYPE_SYSTEM:
			holder.icon.setImageResource(R.drawable.sys_msg_icon);
			break;
		case DBMessage.MSG_TYPE_UP:
			holder.icon.setImageResource(R.drawable.up_msg_icon);
			break;
		case DBMessage.MSG_TYPE_COMMENT:
			holder.icon.setImageResource(R.drawable.comment_msg_icon);
			break;
		case DBMessage.MSG_TYPE_GIFT:
			holder.icon.setImageResource(R.drawable.msg_gift);
			break;
		case DBMessage.MSG_TYPE_REWARD:
			holder.icon.setImageResource(R.drawable.reward_msg_icon);
			break;
		// Unknown types fall back to the system icon.
		default:
			holder.icon.setImageResource(R.drawable.sys_msg_icon);
			break;
		}
		// A null content clears the text, so a recycled row does not show the previous message.
		if (msg.getContent() == null) {
			holder.content.setText("");
		} else if (msg.getType() == DBMessage.MSG_TYPE_LETTER) {
			// Only letter content goes through ParseMsgUtil before being shown; the other types
			// show the raw text.
			holder.content.setText(ParseMsgUtil.convetToHtml(msg.getContent(), mContext));
		} else {
			holder.content.setText(msg.getContent());
		}
		// A time of zero or below leaves the time blank instead of formatting it.
		holder.time.setText(msg.getTime() > 0 ? TimeUtil.getBeforeTimeStr(msg.getTime()) : "");
		if (msg.getUnReadCount() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			// Capped for the badge: 7 shows "7", 150 shows "99+".
			holder.unread.setText(msg.getUnReadCount() > 99 ? "99+" : String.valueOf(msg.getUnReadCount()));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		// Set on every bind: pinned rows get light gray and all others white, which also resets
		// recycled rows.
		convertView.setBackgroundResource(msg.getTop() == DBMessage.TOP ? R.color.app_light_gray_bg : android.R.color.white);
		return convertView;
	}

	class Holder {
		ImageView icon;
		ImageView image;
		TextView title;
		TextView content;
		TextView time;
		TextView unread;
	}
}
