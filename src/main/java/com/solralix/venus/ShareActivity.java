/*
 * Builds one ShareObject from the intent extras. It then either hands the object straight to a
 * WeChat share and closes, or shows a board whose rows each share it on one platform or return a
 * reward action to the caller. Every board click finishes the activity; the reward rows set a
 * result just before that. An absent extra leaves the matching ShareObject field as constructed.
 */
package com.solralix.venus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;
import com.solralix.partner.ShareObject;
import com.solralix.partner.ShareUtils;
import com.solralix.venus.fragment.reward.RewardDetailFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * Share board. Extras: title, content, targetUrl, imageUrl (shared when the picture is in the
 * AQuery file cache), only_show_title (the content is left out), share_type: 2 a reward (adds the
 * report row, or for the reward's author, given in "uid", the delete and down-wall rows; the row
 * chosen is returned as RESULT_OK with reward_action_key), 3 a picture, 4 straight to WeChat with
 * share_method 1 Moments or 2 a chat, without the board.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
	public static final int SHARE_TYPE_NORMAL = 1;
	public static final int SHARE_TYPE_REWARD = 2;
	public static final int SHARE_TYPE_PICTURE = 3;
	public static final int SHARE_TYPE_WX = 4;
	public static final int SHARE_METHOD_WX_CIRCLE = 1;
	public static final int SHARE_METHOD_WX_CHAT = 2;

	private ShareObject mShareObject = new ShareObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// NORMAL and PICTURE take the same path here: the board with the reward rows hidden.
		int shareType = intent.getIntExtra("share_type", SHARE_TYPE_NORMAL);
		if (intent.getStringExtra("title") != null) {
			mShareObject.title = intent.getStringExtra("title");
		}
		// With only_show_title set, content is left untouched.
		if (intent.getStringExtra("content") != null
				&& !intent.getBooleanExtra("only_show_title", false)) {
			mShareObject.content = intent.getStringExtra("content");
		}
		if (intent.getStringExtra("targetUrl") != null) {
			mShareObject.targetUrl = intent.getStringExtra("targetUrl");
		}
		String imageUrl = intent.getStringExtra("imageUrl");
		if (imageUrl != null) {
			// Only an image already in the AQuery file cache is used; nothing is downloaded here,
			// so an uncached image is skipped.
			File file = new AQuery(this).getCachedFile(imageUrl);
			if (file != null) {
				mShareObject.handlerShareImage(this, file.getPath());
			}
		}
		// Configured before the branch because both paths share.
		ShareUtils.configPlatforms(this);

		if (shareType == SHARE_TYPE_WX) {
			// Without share_method, the chat share is used.
			if (intent.getIntExtra("share_method", SHARE_METHOD_WX_CHAT) == SHARE_METHOD_WX_CIRCLE) {
				ShareUtils.shareWXCircleShareContent(this, mShareObject);
			} else {
				ShareUtils.shareWxContent(this, mShareObject);
			}
			// Closes at once; no layout is ever set on this path.
			finish();
			return;
		}

		setContentView(R.layout.share);
		int[] ids = { R.id.share_sina, R.id.share_qq, R.id.share_qzone, R.id.share_wx,
				R.id.share_wxc, R.id.report_reward, R.id.delete, R.id.down_wall, R.id.cancel };
		for (int id : ids) {
			// All nine rows get listeners, even those hidden below.
			findViewById(id).setOnClickListener(this);
		}
		if (shareType == SHARE_TYPE_REWARD) {
			// A null user id, or a missing "uid" extra, makes own false. When "uid" matches the
			// user's id, report is hidden and delete and down-wall are shown.
			boolean own = SolralixFtuanApp.user.getId() != null
					&& SolralixFtuanApp.user.getId().equals(intent.getStringExtra("uid"));
			findViewById(R.id.report_reward).setVisibility(own ? View.GONE : View.VISIBLE);
			// an administrator (rcode 1999) may delete and take down others' rewards too
			boolean manage = own || SolralixFtuanApp.user.getRcode() == 1999;
			findViewById(R.id.delete).setVisibility(manage ? View.VISIBLE : View.GONE);
			findViewById(R.id.down_wall).setVisibility(manage ? View.VISIBLE : View.GONE);
		} else {
			findViewById(R.id.reward_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_sina:
			ShareUtils.share(this, SHARE_MEDIA.SINA, mShareObject);
			break;
		case R.id.share_qq:
			ShareUtils.share(this, SHARE_MEDIA.QQ, mShareObject);
			break;
		case R.id.share_qzone:
			ShareUtils.share(this, SHARE_MEDIA.QZONE, mShareObject);
			break;
		case R.id.share_wx:
			ShareUtils.shareWxContent(this, mShareObject);
			break;
		case R.id.share_wxc:
			ShareUtils.shareWXCircleShareContent(this, mShareObject);
			break;
		case R.id.report_reward:
			returnAction(RewardDetailFragment.ACTION_REPORT);
			break;
		case R.id.delete:
			returnAction(RewardDetailFragment.ACTION_DELETE);
			break;
		case R.id.down_wall:
			returnAction(RewardDetailFragment.ACTION_DOWNTOP);
			break;
		}
		// cancel has no case and only finishes; without returnAction the caller gets the default
		// canceled result.
		finish();
	}

	private void returnAction(int action) {
		Intent data = new Intent();
		data.putExtra(RewardDetailFragment.ACTION_KEY, action);
		// The result reaches the caller when onClick calls finish right after this.
		setResult(RESULT_OK, data);
	}
}
