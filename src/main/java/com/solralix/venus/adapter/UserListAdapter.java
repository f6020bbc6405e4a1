/*
 * Lists SimpleUser rows with avatar, nickname, fashion count, praise count and a praise toggle,
 * and sends praise or cancel-praise requests when the toggle is tapped. getView reuses rows
 * through a tagged Holder and rebinds every field for the row's user, and taps on the icon or its
 * surrounding layout both go to praiseOthers. praiseOthers picks the endpoint from the user's
 * current praise flag and sends it through AQuery. On a 200 reply it flips that flag and adjusts
 * the count locally before notifyDataSetChanged redraws the list. The adapter keeps the caller's
 * list itself, so the caller's SimpleUser objects are the ones changed.
 */
package com.solralix.venus.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserListAdapter extends BaseAdapter {
	List<SimpleUser> mUsers;

	public UserListAdapter(List<SimpleUser> users) {
		mUsers = users;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(
					R.layout.user_list_item, null);
			// AQuery is used here only to look up child views of the newly inflated row.
			AQuery aq = new AQuery(convertView);

			holder = new Holder();

			holder.headface = aq.id(R.id.headface).getImageView();
			holder.nickName = aq.id(R.id.nickname).getTextView();
			holder.value = aq.id(R.id.num_value).getTextView();
			holder.specialImg = aq.id(R.id.special_img).getImageView();
			holder.isPraise = aq.id(R.id.isfollow).getImageView();
			holder.praiseCount = aq.id(R.id.praise_count).getTextView();
			holder.isPraiseLayout = (LinearLayout) aq
					.id(R.id.isfollow_layout).getView();

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final SimpleUser user = mUsers.get(position);

		holder.nickName.setText(user.getNickName());

		holder.value.setText(SolralixFtuanApp.res.getString(R.string.feel_count) + ":"
				+ user.getFashionCount()+SolralixFtuanApp.res.getString(R.string.point));
		holder.praiseCount.setText(String.valueOf(user.getPraisedCount()));

		Picasso.with(SolralixFtuanApp.app).load(user.getHeadFace())
				.placeholder(R.drawable.defult_gray_icon_oval).transform(
						SolralixFtuanApp.mCircleTransformation).into(holder.headface);

		// The special badge appears only for rcode 1999 or 1111; every other value hides it, which
		// also clears a badge left on a recycled row.
		if (user.getRcode() == 1999 || user.getRcode() == 1111) {
			holder.specialImg.setVisibility(View.VISIBLE);
		} else {
			holder.specialImg.setVisibility(View.GONE);
		}

		// The filled up icon is shown only when the user is praised and is not the logged-in user;
		// the current user's own row always shows the unfilled icon.
		if (user.isPraise()) {
			if (SolralixFtuanApp.user.getId().equals(user.getId())) {
				holder.isPraise.setImageResource(R.drawable.comment_un_up);
			} else {
				holder.isPraise.setImageResource(R.drawable.up);
			}
		} else {
			holder.isPraise.setImageResource(R.drawable.comment_un_up);
		}

		// Listeners are set anew on every bind so a recycled row acts on the user now at this
		// position, not the one it showed before.
		holder.isPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				praiseOthers(user);
			}
		});
		holder.isPraiseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				praiseOthers(user);
			}
		});

		return convertView;
	}

	public void praiseOthers(final SimpleUser user) {
		// Praising oneself is refused locally with a toast and no request is sent.
		if (user.getId().equals(SolralixFtuanApp.user.getId())) {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.cannot_praise_yourself,
					Toast.LENGTH_SHORT);
			return;
		}

		AQuery aQuery = new AQuery(SolralixFtuanApp.app);
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "";
		// Both branches send the same four parameters; only the endpoint differs, chosen from the
		// user's praise flag as it stands at tap time.
		if (user.isPraise()) {
			url = Constants.CANCLE_PRAISE;
			params.put("type", "67");
			params.put("tid", user.getId());
			params.put("uid", SolralixFtuanApp.user.getId());
			params.put("token", SolralixFtuanApp.user.getToken());
		} else {
			url = Constants.PRAISE_OTHER;
			params.put("type", "67");
			params.put("tid", user.getId());
			params.put("uid", SolralixFtuanApp.user.getId());
			params.put("token", SolralixFtuanApp.user.getToken());
		}
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);

						// A non-200 reply changes nothing and shows no message, while a null
						// result shows the failure toast.
						if (object != null) {
							if (object.getStatus() == 200) {
								// Example: a user not praised with praisedCount 5 becomes praised
								// with 6; cancelling then returns it to unpraised with 5 and shows
								// a success toast.
								if (user.isPraise()) {
									user.setPraise(false);
									user.setPraisedCount(user.getPraisedCount() - 1);
									DialogMag.showThemeToast(SolralixFtuanApp.app,
											R.string.parise_cancle_success,
											Toast.LENGTH_SHORT);
								} else if (!user.isPraise()) {
									user.setPraise(true);
									user.setPraisedCount(user.getPraisedCount() + 1);
								}

								UserListAdapter.this.notifyDataSetChanged();
							}
						} else {
							DialogMag.showThemeToast(SolralixFtuanApp.app,R.string.operate_fail,Toast.LENGTH_SHORT);
						}
					}

				}, new BaseJsonRequest() {

					@Override
					public void parse(JSONObject json) {
						parseBaseConstructure(json);
					}
				});
	}

	class Holder {
		ImageView headface;
		ImageView specialImg;
		ImageView isPraise;
		TextView nickName;
		TextView value;
		TextView praiseCount;
		LinearLayout isPraiseLayout;
	}
}
