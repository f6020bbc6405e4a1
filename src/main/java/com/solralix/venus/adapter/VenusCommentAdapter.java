/*
 * Shows a LinkedList of Comment rows with avatar, author, age, like count, linkified text and an
 * optional reply target, and handles liking, unliking and opening the author's profile. getView
 * binds each row from the comment at its position. A tap on the like icon first goes through
 * LoginHelper.login, and the like or cancel request is built and sent only inside its callback. On
 * a 200 reply the comment's liked flag and count are updated in place and notifyDataSetChanged
 * redraws the list, while taps elsewhere on the row go to the ClickListener passed in at
 * construction.
 */
package com.solralix.venus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.SolralixBitmapDisplayer;
import com.solralix.utils.TextViewAutoLinkUtil;
import com.solralix.utils.TimeUtil;
import com.solralix.venus.Analytics.Analytic;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.LoginCallback;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.entity.Comment;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.LoginHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

public class VenusCommentAdapter extends BaseAdapter {

	/**
	 * Replaced by the list passed to the constructor, so row edits land on the caller's Comment
	 * objects.
	 */
	private LinkedList<Comment> venusComments = new LinkedList<Comment>();
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Receives row taps with their position; it must be non-null, since the row click listener
	 * calls it without a check.
	 */
	public ClickListener clListener;

	public VenusCommentAdapter(LinkedList<Comment> venusComments, Context context,
			ClickListener listener) {
		this.venusComments = venusComments;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.clListener = listener;
	}

	public interface ClickListener {
		void clickItem(int position, View v);
	}

	@Override
	public int getCount() {
		return venusComments.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		final Comment venusComment = venusComments.get(position);

		// A fresh comment_list_item view is inflated on every call; it becomes the row only when
		// nothing is recycled, and the like request's AQuery is built on it.
		final View view = inflater.inflate(R.layout.comment_list_item, null);
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = view;
			holder.headface = (ImageView) convertView.findViewById(R.id.headface);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.upCount = (TextView) convertView
					.findViewById(R.id.venuscomment_up_count);
			holder.isfollow = (ImageView) convertView.findViewById(R.id.isfollow);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.toUser = (TextView) convertView.findViewById(R.id.touser);
			holder.specialImg = (ImageView) convertView.findViewById(R.id.special_img);
			holder.replay = (TextView) convertView.findViewById(R.id.replay_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Avatars pass through a transformation that rounds them with SolralixBitmapDisplayer and
		// recycles the incoming bitmap once the rounded one is produced, with the round default
		// image as placeholder.
		Picasso.with(SolralixFtuanApp.app).load(venusComment.getUser().getHeadFace())
				.transform(new Transformation() {

					@Override
					public Bitmap transform(Bitmap source) {
						Bitmap bitmap = SolralixBitmapDisplayer
								.getRoundedCornerBitmap(source);
						if (source != null) {
							source.recycle();
						}
						return bitmap;
					}

					@Override
					public String key() {
						return "";
					}
				}).placeholder(R.drawable.default_circle_user_img).into(holder.headface);

		holder.headface.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the avatar opens RestUserActivity with the author's id under the guid
				// extra.
				Intent intent = new Intent(context, RestUserActivity.class);
				intent.putExtra("guid", venusComment.getUser().getId());
				context.startActivity(intent);
			}
		});

		// The special badge is shown only for author rcode 1999 or 1111.
		if (venusComment.getUser().getRcode() == 1999
				|| venusComment.getUser().getRcode() == 1111) {
			holder.specialImg.setVisibility(View.VISIBLE);
		} else {
			holder.specialImg.setVisibility(View.GONE);
		}

		holder.nickname.setText(venusComment.getUser().getNickName());

		holder.time.setText(TimeUtil.getBeforeTimeStr(venusComment.getTime()));

		// A count of zero or below shows blank text rather than a number, which also clears any
		// count left on a recycled row.
		if (venusComment.getUpCount() > 0) {
			holder.upCount.setText(String.valueOf(venusComment.getUpCount()));
		} else {
			holder.upCount.setText("");
		}

		holder.commentContent.setText(venusComment.getContent());
		TextViewAutoLinkUtil.extractUrl2Link(holder.commentContent);

		if (venusComment.isLauded()) {
			holder.isfollow.setImageResource(R.drawable.up);
		} else {
			holder.isfollow.setImageResource(R.drawable.comment_un_up);
		}

		// A pid other than the string 0 marks a reply, so the reply label and the target user's
		// nickname are shown; otherwise the label is hidden and the name cleared.
		if (!venusComment.getPid().equals(String.valueOf(0))) {
			holder.replay.setVisibility(View.VISIBLE);
			holder.toUser.setText(venusComment.getToUser().getNickName());
		} else {
			holder.replay.setVisibility(View.GONE);
			holder.toUser.setText(null);
		}

		holder.isfollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("like_comment");
				// The cast requires the adapter's context to be an Activity; otherwise the first
				// like tap throws ClassCastException.
				LoginHelper.login((Activity) context, new LoginCallback() {

					@Override
					public void loginCallback() {
						// Liking one's own comment is refused with a toast before any request is
						// built.
						if (venusComment.getUser().getId().equals(SolralixFtuanApp.user.getId())) {
							DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.can_not_yourself,Toast.LENGTH_SHORT);
						} else {
							AQuery aQuery = new AQuery(view);

							BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

								@Override
								public void parse(JSONObject json) {
									parseBaseConstructure(json);
								}
							};

							String url;

							// The endpoint comes from the comment's liked flag at tap time; type
							// 11 and the other parameters are the same for both.
							if (venusComment.isLauded()) {
								url = Constants.CANCLE_PRAISE;
							} else {
								url = Constants.PARISE_COMMENT;
							}

							HashMap<String, String> params = new HashMap<String, String>();
							params.put("type", String.valueOf(11));
							params.put("tid", venusComment.getCid());
							params.put("uid", SolralixFtuanApp.user.getId());
							params.put("token", SolralixFtuanApp.user.getToken());
							url = ServerStub.buildURL(params, url);
							aQuery.ajax(url, BaseJsonRequest.class,
									new AjaxCallback<BaseJsonRequest>() {
										@Override
										public void callback(String url,
												BaseJsonRequest object, AjaxStatus status) {
											super.callback(url, object, status);

											if (object != null) {
												if (object.getStatus() == 200) {
													// Unliking is counted locally, so 4 likes become 3;
													// liking instead takes the new count from the value
													// field of the reply's data, parsed as an int.
													if (venusComment.isLauded()) {
														DialogMag
																.showThemeToast(
																		SolralixFtuanApp.app,
																		R.string.parise_cancle_success,
																		Toast.LENGTH_SHORT);
														venusComment.setLauded(false);
														venusComment.setUpCount(venusComment
																.getUpCount() - 1);
													} else {

														venusComment.setUpCount(Integer
																.parseInt(object
																		.getAvailableJsonObject()
																		.optString(
																				"value")));
														venusComment.setLauded(true);
													}
												} else {
													// Non-200 replies and null results both show the
													// failure toast and leave the comment unchanged.
													DialogMag.showThemeToast(
															SolralixFtuanApp.app,
															R.string.operate_fail,
															Toast.LENGTH_SHORT);
												}
											} else {
												DialogMag.showThemeToast(
														SolralixFtuanApp.app,
														R.string.operate_fail,
														Toast.LENGTH_SHORT);
											}
											// The list is redrawn on every outcome, so icons and
											// counts reflect whatever the comment now holds.
											VenusCommentAdapter.this
													.notifyDataSetChanged();

										}
									}, baseJsonRequest);
						}
					}
				});
			}
		});
		// The row's own click goes to the listener with this position, set anew on each bind so
		// recycled rows report their current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VenusCommentAdapter.this.clListener.clickItem(position, v);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView headface;
		TextView nickname;
		TextView time;
		TextView upCount;
		ImageView isfollow;
		TextView commentContent;
		TextView toUser;
		ImageView specialImg;
		TextView replay;
	}
}
