/*
 * Lets the user switch push reminders on and off, storing each choice at once in a local table
 * through DBPushInfoManager. onCreate reads the user's RemindEntity row, and onCreateView then
 * calls initView before clickView, because clickView attaches listeners to checkboxes that
 * initView looks up. The master checkbox stores its own flag and shows or hides the five
 * sub-option rows. Each sub-option writes 1 or 0 to its column on every click. The back image pops
 * the fragment back stack.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.DBPushInfoManager;
import com.solralix.venus.db.entity.RemindEntity;
import com.solralix.venus.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class PushMessageFragment extends BaseFragment {

	private View view;
	private ImageView backImage;
	private CheckBox mParise_privacy;
	private CheckBox mSound;
	private CheckBox mVibrate;
	private CheckBox mDefendHarass;
	private CheckBox mOfficeInfo;
	private CheckBox mPariseInfo;
	/**
	 * This is a snapshot of the stored row; it is read again only when the master switch is turned
	 * on.
	 */
	private RemindEntity remindEntity;
	private DBPushInfoManager pushInfoManager;

	public PushMessageFragment() {
	}

	@SuppressLint("ValidFragment")
	public PushMessageFragment(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushInfoManager = DBPushInfoManager.getInstance();
		// initUser is run with the user id before the row for that id is selected.
		pushInfoManager.initUser(SolralixFtuanApp.user.getId());
		remindEntity = pushInfoManager.selectRemindTable(SolralixFtuanApp.user.getId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.push_message_fragment, null);
		initView();
		clickView();
		return view;
	}

	public void initView() {
		AQuery aQuery = new AQuery(view);
		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.push_message));
		backImage = aQuery.id(R.id.back_image).getImageView();
		backImage.setVisibility(View.VISIBLE);
		mParise_privacy = aQuery.id(R.id.myparise_privacy).getCheckBox();
		// Flags are stored as ints and only 1 counts as checked, so 0 or any other value shows
		// unchecked.
		mParise_privacy.setChecked(remindEntity.getNews_check() == 1);
		mSound = aQuery.id(R.id.sound).getCheckBox();
		mVibrate = aQuery.id(R.id.vibrate).getCheckBox();
		mDefendHarass = aQuery.id(R.id.defend_harass).getCheckBox();
		mOfficeInfo = aQuery.id(R.id.office_info).getCheckBox();
		mPariseInfo = aQuery.id(R.id.parise_info).getCheckBox();

		// With the master switch off, the rows are hidden and their checkboxes are not filled from
		// remindEntity; they keep the layout's default state until the master is turned on.
		if (!mParise_privacy.isChecked()) {
			((AQuery) aQuery.id(R.id.sound_layout)).visibility(View.GONE);
			((AQuery) aQuery.id(R.id.vibrate_layout)).visibility(View.GONE);
			((AQuery) aQuery.id(R.id.defend_harass_layout)).visibility(View.GONE);
			((AQuery) aQuery.id(R.id.office_info_layout)).visibility(View.GONE);
			((AQuery) aQuery.id(R.id.parise_info_layout)).visibility(View.GONE);
		} else {
			((AQuery) aQuery.id(R.id.sound_layout)).visibility(View.VISIBLE);
			((AQuery) aQuery.id(R.id.vibrate_layout)).visibility(View.VISIBLE);
			((AQuery) aQuery.id(R.id.defend_harass_layout)).visibility(View.VISIBLE);
			((AQuery) aQuery.id(R.id.office_info_layout)).visibility(View.VISIBLE);
			((AQuery) aQuery.id(R.id.parise_info_layout)).visibility(View.VISIBLE);

			mSound.setChecked(remindEntity.getSound() == 1);
			mVibrate.setChecked(remindEntity.getVibractor() == 1);
			mDefendHarass.setChecked(remindEntity.getHarassment() == 1);
			mOfficeInfo.setChecked(remindEntity.getOfficeInfo() == 1);
			mPariseInfo.setChecked(remindEntity.getPraiseInfo() == 1 ? true : false);
		}
	}

	public void clickView() {
		// If initView has not run first, these fields are null and setOnClickListener throws a
		// NullPointerException.
		mParise_privacy.setOnClickListener(clickListener);
		mSound.setOnClickListener(clickListener);
		mVibrate.setOnClickListener(clickListener);
		mDefendHarass.setOnClickListener(clickListener);
		mOfficeInfo.setOnClickListener(clickListener);
		mPariseInfo.setOnClickListener(clickListener);
		backImage.setOnClickListener(clickListener);

	}

	/**
	 * One listener serves every control and picks its action from the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				fManager.popBackStack();
				break;
			case R.id.myparise_privacy:
				// A CheckBox toggles before onClick runs, so isChecked() is already the new state.
				// Turning it on stores 1 and turning it off stores 0.
				pushInfoManager.updateRemindTable(RemindEntity.NEWS_CHECK, mParise_privacy.isChecked() ? 1 : 0, SolralixFtuanApp.user.getId());
				if (mParise_privacy.isChecked()) {
					view.findViewById(R.id.sound_layout).setVisibility(View.VISIBLE);
					view.findViewById(R.id.vibrate_layout).setVisibility(View.VISIBLE);
					view.findViewById(R.id.defend_harass_layout).setVisibility(View.VISIBLE);
					view.findViewById(R.id.office_info_layout).setVisibility(View.VISIBLE);
					view.findViewById(R.id.parise_info_layout).setVisibility(View.VISIBLE);
					// The row is read again so the newly shown checkboxes reflect the stored
					// values, since initView skipped them while the master was off.
					remindEntity = pushInfoManager.selectRemindTable(SolralixFtuanApp.user.getId());
					mSound.setChecked(remindEntity.getSound() == 1);
					mVibrate.setChecked(remindEntity.getVibractor() == 1);
					mDefendHarass.setChecked(remindEntity.getHarassment() == 1);
					mOfficeInfo.setChecked(remindEntity.getOfficeInfo() == 1);
					mPariseInfo.setChecked(remindEntity.getPraiseInfo() == 1 ? true : false);
				} else {
					// Hiding the rows does not change the stored sub-option values; they come back
					// as they were when the master is turned on again.
					view.findViewById(R.id.sound_layout).setVisibility(View.GONE);
					view.findViewById(R.id.vibrate_layout).setVisibility(View.GONE);
					view.findViewById(R.id.defend_harass_layout).setVisibility(View.GONE);
					view.findViewById(R.id.office_info_layout).setVisibility(View.GONE);
					view.findViewById(R.id.parise_info_layout).setVisibility(View.GONE);
				}
				break;
			case R.id.sound:
				// Each sub-option is saved on its own click, with no separate save step, so the
				// table always matches the checkbox on screen.
				pushInfoManager.updateRemindTable(RemindEntity.SOUND, mSound.isChecked() ? 1 : 0, SolralixFtuanApp.user.getId());
				break;
			case R.id.vibrate:
				pushInfoManager.updateRemindTable(RemindEntity.VIBRACTOR, mVibrate.isChecked() ? 1 : 0, SolralixFtuanApp.user.getId());
				break;
			case R.id.defend_harass:
				pushInfoManager.updateRemindTable(RemindEntity.HARASSMENT, mDefendHarass.isChecked() ? 1 : 0, SolralixFtuanApp.user.getId());
				break;
			case R.id.office_info:
				pushInfoManager.updateRemindTable(RemindEntity.OFFICE_INFO, mOfficeInfo.isChecked() ? 1 : 0, SolralixFtuanApp.user.getId());
				break;
			case R.id.parise_info:
				pushInfoManager.updateRemindTable(RemindEntity.PRAISE_INFO, mPariseInfo.isChecked() ? 1 : 0, SolralixFtuanApp.user.getId());
				break;
			}
		}
	};
}
