/*
 * Binds reward, report and troop-check notices to rows through a view holder. Each bind starts
 * from defaults (the question text, no answer line, picture allowed). A switch on the notice type
 * then adjusts these, and the visibility of the picture, question and answer follows from the
 * result. Views load through the application context held by SolralixFtuanApp.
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
import com.solralix.venus.db.entity.DBRewardMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Reward, report and verification notices. Every row shows the notice title and time; the rest by
 * type: 152 reward answer (picture, question, my answer), 310 report (picture, question, and for a
 * reported answer the answerer and the answer), 429 removed request (picture, question), 821 troop
 * check (troop icon and name).
 */
@SuppressLint("InflateParams")
public class RewardMessageAdapter extends BaseAdapter {

	private List<DBRewardMessage> mMsgs;

	public RewardMessageAdapter(List<DBRewardMessage> msgs) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// The application context is used because the adapter is not given a context.
			convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.reward_message_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.msg_icon);
			holder.image = (ImageView) convertView.findViewById(R.id.msg_image);
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.question = (TextView) convertView.findViewById(R.id.msg_content);
			holder.answer = (TextView) convertView.findViewById(R.id.msg_my_content);
			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DBRewardMessage msg = mMsgs.get(position);
		holder.title.setText(msg.getTitle());
		holder.time.setText(TimeUtil.getBeforeTimeStr(msg.getTime()));
		String question = msg.getQuestion();
		String answer = null;
		// Defaults kept by any type not named in the switch: the question is shown, no answer line
		// appears and the picture is loaded when present.
		boolean withPicture = true;
		switch (msg.getType()) {
		case DBRewardMessage.TAG_REWARD_TYPE:
			// Reward answer: the localized label, a colon, then my answer.
			answer = SolralixFtuanApp.res.getString(R.string.your_answer) + ": " + msg.getMyAnswer();
			break;
		case DBRewardMessage.TAG_REPORT:
			// A report shows an answer line only when it reports an answer and the answerer's name
			// is non-empty; otherwise the line stays hidden.
			if (msg.getrType() == DBRewardMessage.REPORT_TYPE_ANSWER && !TextUtils.isEmpty(msg.getCommonName())) {
				answer = msg.getCommonName() + ": " + msg.getMyAnswer();
			}
			break;
		case DBRewardMessage.TAG_VERIFY_TROOP:
			// Troop check: the name takes the question line and the picture is suppressed.
			question = msg.getCommonName();
			withPicture = false;
			break;
		default:
			break;
		}
		// The picture shows only when allowed and its URL is non-empty; otherwise it is hidden.
		if (withPicture && !TextUtils.isEmpty(msg.getPictureUrl())) {
			holder.image.setVisibility(View.VISIBLE);
			Picasso.with(SolralixFtuanApp.app).load(msg.getPictureUrl()).into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		// With no head face, the reward icon is set directly; otherwise it also serves as the
		// placeholder while the round image loads.
		if (TextUtils.isEmpty(msg.getHeadface())) {
			holder.icon.setImageResource(R.drawable.reward_msg_icon);
		} else {
			Picasso.with(SolralixFtuanApp.app).load(msg.getHeadface()).placeholder(R.drawable.reward_msg_icon)
					.transform(SolralixFtuanApp.mCircleTransformation).into(holder.icon);
		}
		// Hidden for a null or empty question, as in a troop check with no name.
		holder.question.setVisibility(TextUtils.isEmpty(question) ? View.GONE : View.VISIBLE);
		holder.question.setText(question);
		// Tied to null only, so a reward notice always shows its answer line, even when my answer
		// is empty.
		holder.answer.setVisibility(answer == null ? View.GONE : View.VISIBLE);
		holder.answer.setText(answer);
		return convertView;
	}

	class Holder {
		ImageView icon;
		ImageView image;
		TextView title;
		TextView question;
		TextView answer;
		TextView time;
	}
}
