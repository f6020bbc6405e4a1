/*
 * Binds a list of RewardNote groups into an expandable list. Each group row shows either the
 * note's question or a fixed history string, chosen by pagerTypeValue, and each child row shows
 * one TagAnswer with its author, text, like count and an optional link. getChildrenCount adds a
 * placeholder answer with id 0 to an empty group, and getChildView draws that placeholder as the
 * empty view. Tapping a group or an answer opens StubActivity hosting UserRewardFragment for the
 * VenusInfo at the same group index. The like button runs praise, and on success praise updates
 * the answer and calls notifyDataSetChanged so the rows are bound again.
 */
package com.solralix.venus.fragment.reward.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.NoLineUrlSpan;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.entity.RewardNote;
import com.solralix.venus.entity.TagAnswer;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.UserRewardFragment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams") 
public class RewardDetailAdapter extends BaseExpandableListAdapter {
	/**
	 * Group data shared with the caller: getChildrenCount may add placeholder answers to these
	 * notes' answer lists.
	 */
	private List<RewardNote> rewardNotes;

	private LayoutInflater inflater;
	
	/**
	 * Built on the application object and used only by praise to send the like request.
	 */
	private AQuery mAQuery;

	private Context mContext;
	
	/**
	 * Its VenusInfos are indexed by group position in the click handlers, so it needs at least as
	 * many entries as there are notes.
	 */
	private VenusPicture venusPicture;

	/**
	 * Compared with the two constants below; any other value leaves the question text as it was.
	 */
	private int pagerTypeValue;

	public static int REWARD_PAGER_DERAIL = 1;
	public static int REWARD_PAGER_ANSWER = 2;
	/**
	 * Passed as the last argument of each ajax call in praise; its parse only delegates to
	 * parseBaseConstructure.
	 */
	BaseJsonRequest upJsonRequest = new BaseJsonRequest() {
		@Override
		public void parse(JSONObject jobject) {
			parseBaseConstructure(jobject);
		}
	};

	/**
	 * The context is also cast to Activity in the like handler, so an Activity should be passed
	 * here.
	 */
	public RewardDetailAdapter(List<RewardNote> rewardNotes,int pagerTypeValue,Context mContext,VenusPicture venusPicture) {
		this.rewardNotes = rewardNotes;
		this.inflater = LayoutInflater.from(mContext);
		this.pagerTypeValue = pagerTypeValue;
		this.mContext = mContext;
		this.mAQuery = new AQuery(SolralixFtuanApp.app);
		this.venusPicture = venusPicture;
	}

	@Override
	public Object getGroup(int arg0) {
		return rewardNotes.get(arg0);
	}

	@Override
	public int getGroupCount() {
		return rewardNotes.size();
	}

	@Override
	public long getGroupId(int arg0) {
		// Group ids are the positions themselves.
		return arg0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean arg1, View groupeTable,
			ViewGroup arg3) {
		// Inflated only when there is no recycled view to reuse.
		if (groupeTable == null) {
			groupeTable = inflater.inflate(R.layout.reward_answer_group, null);
		}
		AQuery aQuery = new AQuery(groupeTable);
		TextView questionContent = aQuery.id(R.id.question_content).getTextView();
		ImageView questionImageView = aQuery.id(R.id.question_img).getImageView();
		if (pagerTypeValue == REWARD_PAGER_DERAIL) {
			//打赏标签
			questionContent.setText(rewardNotes.get(groupPosition).getQuestion());
		}else if (pagerTypeValue == REWARD_PAGER_ANSWER) {
			questionContent.setText(SolralixFtuanApp.res.getString(R.string.history_reward_answer));
		}
		// Only positions 0, 1 and 2 get an icon; for later positions no icon is set here.
		if (groupPosition == 0) {
			questionImageView.setImageResource(R.drawable.reward_q1);
		}else if (groupPosition == 1) {
			questionImageView.setImageResource(R.drawable.reward_q2);
		}else if (groupPosition == 2) {
			questionImageView.setImageResource(R.drawable.reward_q3);
		}
		// Set again on every bind so the listener captures the current groupPosition.
		groupeTable.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent rewardIntent = new Intent();
				rewardIntent.setClass(mContext, StubActivity.class);
				Bundle bundle = new Bundle();
				// The group index is used on venusPicture's VenusInfos, not on rewardNotes.
				bundle.putString("vdid", String.valueOf(venusPicture.getVenusInfos().get(groupPosition).id));
				bundle.putString("author_id",venusPicture.getAuthor().getId());
				rewardIntent.putExtra("bundle", bundle);
				rewardIntent.putExtra("fragment",UserRewardFragment.class);
				mContext.startActivity(rewardIntent);
			}
		});
		return groupeTable;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return rewardNotes.get(groupPosition).getAnswers().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View childView, ViewGroup arg4) {
		// Final so the click listeners below can capture it.
		final TagAnswer answer = rewardNotes.get(groupPosition).getAnswers().get(childPosition);
		childHolder chHolder = null;
		// New rows cache their views in a childHolder through setTag, and recycled rows read it
		// back.
		if (childView == null) {
			childView = inflater.inflate(R.layout.tag_answer_item, null);
			AQuery aQuery = new AQuery(childView);
			chHolder = new childHolder();
			chHolder.takensdAnswer = aQuery.id(R.id.takensd_answer).getImageView();
			chHolder.headFace = aQuery.id(R.id.headface).getImageView();
			chHolder.nickName = aQuery.id(R.id.nickname).getTextView();
			chHolder.content = aQuery.id(R.id.content).getTextView();
			chHolder.taobaoDesc = aQuery.id(R.id.taobao_desc).getTextView();
			chHolder.isFollow = aQuery.id(R.id.isfollow).getTextView();
			chHolder.praiseCount = aQuery.id(R.id.praised_index).getTextView();
			chHolder.listLine = aQuery.id(R.id.list_line).getTextView();
			chHolder.emptyView = aQuery.id(R.id.empty_view).getTextView();
			chHolder.itemLayout = (LinearLayout)aQuery.id(R.id.tag_answer_layout).getView();
			chHolder.tagAnswerLayout = (RelativeLayout)aQuery.id(R.id.tag_answer_item).getView();
			chHolder.taobaoLayout = (RelativeLayout)aQuery.id(R.id.reward_taobao).getView();
			chHolder.taobaoLine = (TextView) aQuery.id(R.id.line).getView();
			childView.setTag(chHolder);
		}else {
			chHolder = (childHolder) childView.getTag();
		}
		//详情答案判空
		if (((TagAnswer)rewardNotes.get(groupPosition).getAnswers().get(childPosition)).id == 0) {
			// An id of 0 marks the placeholder added by getChildrenCount, so only the empty text
			// is shown.
			chHolder.emptyView.setVisibility(View.VISIBLE);
			chHolder.tagAnswerLayout.setVisibility(View.GONE);
		}else {
			chHolder.emptyView.setVisibility(View.GONE);
			chHolder.tagAnswerLayout.setVisibility(View.VISIBLE);
			// With more than one answer every row but the last shows a divider; e.g. 3 answers:
			// children 0 and 1 show it, child 2 hides it.
			if (rewardNotes.get(groupPosition).getAnswers().size() > 1) {
				chHolder.listLine.setVisibility(View.VISIBLE);
				if (childPosition == rewardNotes.get(groupPosition).getAnswers().size()-1) {
					chHolder.listLine.setVisibility(View.GONE);	
				}
			}
			else {
				chHolder.listLine.setVisibility(View.GONE);
			}
			//是否被选为小主标签答案



			if (rewardNotes.get(groupPosition).isAccept()) {
				// Acceptance is read from the note, not the answer, so every answer row of an
				// accepted note shows the badge and uses 4dp instead of 15dp top padding.
				chHolder.takensdAnswer.setVisibility(View.VISIBLE);
				chHolder.itemLayout.setPadding(dp2px(10),dp2px(4), dp2px(10), dp2px(15));
			}
			else {
				chHolder.takensdAnswer.setVisibility(View.GONE);
				chHolder.itemLayout.setPadding(dp2px(10),dp2px(15), dp2px(10), dp2px(15));
			}
			//名字，头像，内容，赞的数量，是否被赞
			chHolder.nickName.setText(answer.user.getNickName());
			// Loads the avatar through the app's circle transformation, with a default image shown
			// until it arrives.
			Picasso.with(SolralixFtuanApp.app)
					.load(answer.user.getHeadFace())
					.transform(SolralixFtuanApp.mCircleTransformation)
					.placeholder(R.drawable.default_circle_user_img)
					.into(chHolder.headFace);
			chHolder.content.setText(answer.title);
			// A count of zero or less shows an empty label rather than "0".
			if (answer.laudCount > 0) {
				chHolder.praiseCount.setText(String.valueOf(answer.laudCount));
			}else {
				chHolder.praiseCount.setText("");
			}
			if (answer.hasLauded) {
				chHolder.isFollow.setBackgroundResource(R.drawable.up);
			}
			else {
				chHolder.isFollow.setBackgroundResource(R.drawable.comment_un_up);
			}
			//对小主答案点赞
			chHolder.isFollow.setOnClickListener(new View.OnClickListener() {
				// The like step runs inside the LoginCallback handed to LoginHelper.login.
				public void onClick(View v) {
					LoginHelper.login((Activity) mContext, new LoginCallback() {
						public void loginCallback() {
							// If the answer's author is the current user, a toast is shown and no
							// request is sent.
							if (answer.user.getId().equals(SolralixFtuanApp.user.getId())) {
								DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.can_not_yourself, Toast.LENGTH_SHORT);
							}
							else {
								praise(answer);
							}
						}
					});
				}
			});	
			chHolder.headFace.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,RestUserActivity.class);
					intent.putExtra("guid", answer.user.getId());
					mContext.startActivity(intent);
				}
			});
			//点击item直接进入详情页面
			childView.setOnClickListener(new View.OnClickListener() {
				// Same destination as the group click, built from this row's groupPosition.
				public void onClick(View arg0) {
					Intent rewardIntent = new Intent();
					rewardIntent.setClass(mContext, StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("vdid", String.valueOf(venusPicture.getVenusInfos().get(groupPosition).id));
					bundle.putString("author_id",venusPicture.getAuthor().getId());
					rewardIntent.putExtra("bundle", bundle);
					rewardIntent.putExtra("fragment",UserRewardFragment.class);
					mContext.startActivity(rewardIntent);
				}
			});
			// Only the first URL of the answer is shown, and the link row and its line are hidden
			// when there are none.
			if (answer.urls.size() > 0) {
				chHolder.taobaoLayout.setVisibility(View.VISIBLE);
				chHolder.taobaoLine.setVisibility(View.VISIBLE);
				String taobaoDesc = answer.urls.get(0);
				SpannableString spannableString = new SpannableString(taobaoDesc);
				// The span covers the whole text from 0 to its length, and it is set on the text
				// the TextView holds after setText.
				NoLineUrlSpan noLineUrlSpan = new NoLineUrlSpan(taobaoDesc);
				chHolder.taobaoDesc.setText(spannableString);
				chHolder.taobaoDesc.setText(spannableString);
				if (chHolder.taobaoDesc.getText() instanceof Spannable) {
					Spannable stringBuilder = (Spannable) chHolder.taobaoDesc.getText();
					stringBuilder.setSpan(noLineUrlSpan, 0, stringBuilder.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				// Redraws the label after the span is set.
				chHolder.taobaoDesc.invalidate();
				
			}
			else {
				chHolder.taobaoLayout.setVisibility(View.GONE);
				chHolder.taobaoLine.setVisibility(View.GONE);
			}

		}		
		return childView;		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Called by the list before rows are built; an empty group gets one TagAnswer with id 0
		// added permanently, so every group has at least one child and later calls add nothing
		// more.
		if (rewardNotes.get(groupPosition).getAnswers().size() == 0) {
			TagAnswer answer = new TagAnswer();
			answer.id = 0;
			rewardNotes.get(groupPosition).getAnswers().add(answer);
		}
		return rewardNotes.get(groupPosition).getAnswers().size();
	}

	@Override
	public boolean hasStableIds() {

		// Ids come from positions, as in getGroupId and getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {

		return true;
	}

	/**
	 * Holds the views of one tag_answer_item row so recycled rows skip the id lookups.
	 */
	class childHolder{
		TextView emptyView;
		TextView praiseCount;
		ImageView headFace;
		TextView nickName;
		TextView content;
		TextView isFollow;
		ImageView takensdAnswer;
		TextView listLine;
		LinearLayout itemLayout;
		ImageView taobaoImg;
		RelativeLayout taobaoLayout;
		TextView taobaoPrice;
		TextView taobaoDesc;
		RelativeLayout tagAnswerLayout;
		TextView taobaoLine;
	}

	/**
	 * Sends a cancel request when the answer is already liked and a like request otherwise, with
	 * uid, token, answer id and type in the query. Local state changes only on a 200 reply:
	 * laudCount goes up or down and hasLauded flips. E.g. a count of 3 that is not liked becomes 4
	 * and liked, and the rebind then shows the up drawable. Replies of 201 and 400 and other codes
	 * only show toasts, and a null result shows the error toast.
	 */
	public void praise(final TagAnswer rewardUserEntity) {
		String upUrl = Constants.UP_URL;
		if (rewardUserEntity.hasLauded) {
			upUrl = Constants.CANCEL_UP_URL;
		} 
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolralixFtuanApp.user.getId());
		paras.put("token", SolralixFtuanApp.user.getToken());
		paras.put("tid", String.valueOf(rewardUserEntity.id));
		paras.put("type", String.valueOf(277));
		upUrl = ServerStub.buildURL(paras, upUrl);
		mAQuery.ajax(upUrl,
				BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						// A null object means no parsed reply arrived, so only the generic error
						// is shown.
						if (object == null) {
							DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.error, Toast.LENGTH_SHORT);
							return;
						}
						if (object.getStatus() == 200) {
							if (rewardUserEntity.hasLauded) {
								DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.parise_cancle_success, Toast.LENGTH_SHORT);
								rewardUserEntity.laudCount--;
							} else {
								rewardUserEntity.laudCount++;
							}
							rewardUserEntity.hasLauded = !rewardUserEntity.hasLauded;
							notifyDataSetChanged();
						} else if (object.getStatus() == 201) {
							DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.had_up, Toast.LENGTH_SHORT);
						} else if (object.getStatus() == 400) {
							DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.please_login, Toast.LENGTH_SHORT);
						} else {
							DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.error, Toast.LENGTH_SHORT);
						}
					}
				}, upJsonRequest);
	}

	/**
	 * Converts dp to pixels with the app's display metrics, and the int cast truncates; e.g. at
	 * density 2.0, 15 gives 30.
	 */
	public int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}
}
