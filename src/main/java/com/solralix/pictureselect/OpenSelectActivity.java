package com.solralix.pictureselect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.venus.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.venus.ClipPictureActivity;
import com.solralix.venus.SolralixFtuanApp;

import java.util.ArrayList;

/**
 * Base of the screens that publish a reward picture: openPictureSelect opens the picker, the
 * first picked picture goes to the clip screen in mode 7, which then opens RewardEditActivity.
 * When the clip screen is left (back, or a picture too small) it broadcasts
 * "com.solralix.venus.common.receiver" with type "open_picture.action", and the activity that
 * started that clip opens the picker again.
 */
public class OpenSelectActivity extends AnalyticBaseFragmentActivity {

	public static final String COMMON_RECEIVER_ACTION = "com.solralix.venus.common.receiver";
	public static final String OPEN_PICTURE_TYPE = "open_picture.action";
	/**
	 * Not 400: UGCSearchActivity starts its own picker with 400 and handles it after super.
	 */
	public static final int OPEN_SELECT_REQUEST = 401;

	/**
	 * True from starting the clip screen until its broadcast is handled or this screen is shown
	 * again, so only the activity that started the clip reopens the picker.
	 */
	private boolean clipStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole life of the activity, so it also hears broadcasts while
		// stopped; clipStarted keeps the reaction to the activity that started the clip.
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).registerReceiver(openSelectReceiver,
				new IntentFilter(COMMON_RECEIVER_ACTION));
	}

	public void openPictureSelect(String title) {
		Intent intent = new Intent(this, PictureSelectActivity.class);
		// 300 is the mode callers send to allow more than one picture (see
		// ImageThumbsFragment.toggle).
		intent.putExtra("select_mode", 300);
		intent.putExtra("title", title);
		startActivityForResult(intent, OPEN_SELECT_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OPEN_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {
			// A cancelled pick, or an empty or missing list, returns without opening the clip
			// screen.
			ArrayList<PictureDetail> pics = (ArrayList<PictureDetail>) data
					.getSerializableExtra(PictureSelectActivity.PICTURE_LIST);
			if (pics == null || pics.size() == 0) {
				return;
			}
			Intent clipIntent = new Intent(this, ClipPictureActivity.class);
			Bundle bundle = new Bundle();
			// Only the first picture is clipped; any others picked are dropped.
			bundle.putString(ClipPictureActivity.PIC_URI, pics.get(0).getPath());
			bundle.putInt(ClipPictureActivity.CLIP_MODE, 7);
			clipIntent.putExtra(ClipPictureActivity.BUNDLE_EXTRAS, bundle);
			// Set before starting, so the broadcast sent when the clip is left finds it true.
			clipStarted = true;
			startActivity(clipIntent);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back here after the clip went on to RewardEditActivity: that clip is over.
		clipStarted = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate; otherwise the manager keeps holding this activity's
		// receiver.
		LocalBroadcastManager.getInstance(SolralixFtuanApp.app).unregisterReceiver(openSelectReceiver);
	}

	private BroadcastReceiver openSelectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the clip in mode 7 (the one started here) sends a title; the clips that
			// RewardEditActivity (mode 9) and UGCSearchActivity (1, 4) start send none.
			if (clipStarted && OPEN_PICTURE_TYPE.equals(intent.getStringExtra("type"))
					&& intent.hasExtra("title")) {
				clipStarted = false;
				// Cleared first, so a second broadcast for the same clip does nothing.
				openPictureSelect(intent.getStringExtra("title"));
			}
		}
	};
}
