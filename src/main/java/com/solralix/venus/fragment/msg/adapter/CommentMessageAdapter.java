/*
 * Binds comment notifications to list rows. Each row shows the commenter's avatar and reply, the
 * user's own comment with part of its prefix in gray, the picture's intro and image, and the date.
 * Rows reuse a Holder kept in the view tag. The list is held by reference, so the caller's updates
 * appear after notifyDataSetChanged.
 */
package com.solralix.venus.fragment.msg.adapter;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.utils.TimeUtil;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.entity.DBCommentMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("InflateParams")
public class CommentMessageAdapter extends BaseAdapter {
    private List<DBCommentMessage> msgs;

    public CommentMessageAdapter(List<DBCommentMessage> msgs) {
        this.msgs = msgs;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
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
            convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.msg_list_item_comment_style, null);
            holder.msgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
            holder.venusImage = (ImageView) convertView.findViewById(R.id.msg_image);
            holder.title = (TextView) convertView.findViewById(R.id.msg_title);
            holder.content = (TextView) convertView.findViewById(R.id.msg_my_content);
            holder.venusIntro = (TextView) convertView.findViewById(R.id.msg_venus_intro);
            holder.time = (TextView) convertView.findViewById(R.id.msg_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DBCommentMessage msg = msgs.get(position);
        // The text is two string resources joined by a space, then a colon and the user's own
        // comment.
        String contentMsg = SolralixFtuanApp.res.getString(R.string.userinfo_fragment) + " "
                + SolralixFtuanApp.res.getString(R.string.comment) + ":" + msg.getMyContent();
        SpannableStringBuilder builder = new SpannableStringBuilder(contentMsg);
        // Characters at indices 2 and 3 are grayed (the end index 4 is exclusive). These offsets
        // are fixed and do not depend on the resource strings' lengths.
        builder.setSpan(new ForegroundColorSpan(SolralixFtuanApp.res.getColor(R.color.app_gray_font)), 2, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.content.setText(builder);
        holder.venusIntro.setText(msg.getVenusIntro());
        // The title joins the commenter's nickname, the reply label, a colon and the comment text.
        holder.title.setText(msg.getUserInfo().getNickName() + SolralixFtuanApp.res.getString(R.string.recomment) + ":"
                + msg.getContent());
        // Only the date is shown, not the time of day.
        holder.time.setText(TimeUtil.formatDateTime(msg.getTime(), "yyyy-MM-dd"));
        // The commenter's avatar is cropped to a circle, and the picture thumbnail loads unchanged
        // below.
        Picasso.with(SolralixFtuanApp.app).load(msg.getUserInfo().getHeadFace()).transform(SolralixFtuanApp.mCircleTransformation).into(holder.msgIcon);
        Picasso.with(SolralixFtuanApp.app).load(msg.getVenusImageUrl()).into(holder.venusImage);
        return convertView;
    }

    class Holder {
        ImageView msgIcon;
        ImageView venusImage;
        TextView title;
        TextView content;
        TextView venusIntro;
        TextView time;
    }
}
