/*
 * Renders a private chat as a list with two row layouts: one for the other party's letters and one
 * for the user's own. getItemViewType picks the layout for each row from the first letter's getMe
 * flag. getViewTypeCount reports two types, so the ListView only hands back recycled views of the
 * matching layout, and getView reads the Holder from the tag without checking which layout it has.
 * A time header appears on the first row and whenever a letter falls in a different three-minute
 * window than the row above. The user's own letters show a progress bar until uploaded.
 */
package com.solralix.venus.fragment.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.utils.TextViewAutoLinkUtil;
import com.solralix.utils.TimeUtil;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.emoji.ParseMsgUtil;
import com.solralix.venus.entity.Letter;
import com.solralix.venus.entity.UserLetters;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 私信聊天详情适配器
 *
 */
@SuppressLint("InflateParams")
public class ChatAdapter extends BaseAdapter {
    /**
     * Each entry is one row, and only its first letter is shown. The list is stored by reference,
     * so the caller's changes appear after notifyDataSetChanged.
     */
    private List<UserLetters> mLetters;
    /**
     * View type ids must lie between 0 and getViewTypeCount() - 1, as ListView requires.
     */
    private static final int FRIEND = 0;
    private static final int MY = 1;

    /**
     * Instantiates a new chat adapter.
     *
     * @param mLetters the letters
     * @param mContext the context
     */
    public ChatAdapter(List<UserLetters> mLetters, Context mContext) {
        this.mLetters = mLetters;
    }

    @Override
    public int getCount() {
        return mLetters.size();
    }

    @Override
    public Object getItem(int position) {
        return mLetters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder friendsHolder = null;
        Holder myHolder = null;
        // The type decides both which layout is inflated and which holder variable gets filled.
        // The other holder stays null and is never read for this row.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case FRIEND:
                    convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.friend_chat_content, null);
                    friendsHolder = new Holder();
                    friendsHolder.audioIcon = (ImageView) convertView.findViewById(R.id.audio_content);
                    friendsHolder.content = (TextView) convertView.findViewById(R.id.text_content);
                    friendsHolder.headface = (ImageView) convertView.findViewById(R.id.headface);
                    friendsHolder.time = (TextView) convertView.findViewById(R.id.time);
                    friendsHolder.timeLayout = convertView.findViewById(R.id.chat_time_layout);
                    friendsHolder.progressBar = convertView.findViewById(R.id.progress_bar);
                    convertView.setTag(friendsHolder);
                    break;

                default:
                    convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.my_chat_content, null);
                    myHolder = new Holder();
                    myHolder.audioIcon = (ImageView) convertView.findViewById(R.id.audio_content);
                    myHolder.content = (TextView) convertView.findViewById(R.id.text_content);
                    myHolder.headface = (ImageView) convertView.findViewById(R.id.headface);
                    myHolder.time = (TextView) convertView.findViewById(R.id.time);
                    myHolder.timeLayout = convertView.findViewById(R.id.chat_time_layout);
                    myHolder.progressBar = convertView.findViewById(R.id.progress_bar);
                    convertView.setTag(myHolder);
                    break;
            }

        } else {
            switch (type) {
                case FRIEND:
                    friendsHolder = (Holder) convertView.getTag();
                    break;

                default:
                    myHolder = (Holder) convertView.getTag();
                    break;
            }
        }
        UserLetters letters = mLetters.get(position);
        // getLetters() must hold at least one letter, or get(0) throws.
        Letter letter = letters.getLetters().get(0);
        if (letter != null) {

            switch (type) {
                case FRIEND:
                    SpannableStringBuilder html = ParseMsgUtil.convetToHtml(letter.getContent(), SolralixFtuanApp.app);
                    friendsHolder.content.setText(html);
                    TextViewAutoLinkUtil.extractUrl2Link(friendsHolder.content);
                    
                    friendsHolder.audioIcon.setVisibility(View.GONE);
                    friendsHolder.content.setVisibility(View.VISIBLE);
                    // The other party's avatar comes from the entry's user info. It is cropped to
                    // a circle, with a placeholder shown while loading.
                    Picasso.with(SolralixFtuanApp.app).load(letters.getInfo().getHeadFace()).placeholder(R.drawable.default_circle_user_img).transform(SolralixFtuanApp.mCircleTransformation).into(friendsHolder.headface);
                    if (position == 0) {
                        friendsHolder.time.setText(TimeUtil.time2DateFormat(letter.getTime()));
                        friendsHolder.timeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Dividing the millisecond time by 180000 gives a three-minute window
                        // number. For example, 1000000 and 1070000 both give 5, so no header is
                        // shown, while 1100000 gives 6, so the header is shown. Times must be
                        // numeric strings, or parseLong throws.
                        if (Long.parseLong(letter.getTime()) / (1000l * 60 * 3) != Long.parseLong(mLetters.get(position - 1).getLetters().get(0).getTime()) / (1000l * 60 * 3)) {
                            friendsHolder.time.setText(TimeUtil.time2DateFormat(letter.getTime()));
                            friendsHolder.timeLayout.setVisibility(View.VISIBLE);
                        } else {
                            // The header must be hidden explicitly because a recycled row may have
                            // shown it.
                            friendsHolder.timeLayout.setVisibility(View.GONE);
                        }
                    }
                    friendsHolder.progressBar.setVisibility(View.GONE);
                    break;

                default:
                    SpannableStringBuilder htmlContent = ParseMsgUtil.convetToHtml(letter.getContent(), SolralixFtuanApp.app);
                    myHolder.content.setText(htmlContent);
                    TextViewAutoLinkUtil.extractUrl2Link(myHolder.content);
                    myHolder.audioIcon.setVisibility(View.GONE);
                    myHolder.content.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        myHolder.time.setText(TimeUtil.time2DateFormat(letter.getTime()));
                        myHolder.timeLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (Long.parseLong(letter.getTime()) / (1000l * 60 * 3) != Long.parseLong(mLetters.get(position - 1).getLetters().get(0).getTime()) / (1000l * 60 * 3)) {
                            myHolder.time.setText(TimeUtil.time2DateFormat(letter.getTime()));
                            myHolder.timeLayout.setVisibility(View.VISIBLE);
                        } else {
                            myHolder.timeLayout.setVisibility(View.GONE);
                        }
                    }
                    // The user's own rows always show the logged-in user's avatar.
                    Picasso.with(SolralixFtuanApp.app).load(SolralixFtuanApp.user.getHeadFace()).placeholder(R.drawable.default_circle_user_img).transform(SolralixFtuanApp.mCircleTransformation).into(myHolder.headface);
                    // Visibility is set in both branches because recycled rows keep their last
                    // state.
                    if (letter.isUploaded()) {
                        myHolder.progressBar.setVisibility(View.GONE);
                    } else {
                        myHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // getMe 0 marks a letter from the other party, and any other value marks the user's own.
        return mLetters.get(position).getLetters().get(0).getMe() == 0 ? FRIEND : MY;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class Holder {
        private TextView content;
        private ImageView audioIcon;
        private ImageView headface;
        private TextView time;
        private View timeLayout;
        private View progressBar;
    }
}
