/*
 * Hosts the main tabs. Clicks on the bottom bar, the launch intent and later intents all go
 * through selectTab, which keeps one fragment per tab in mFragments and swaps their visibility
 * inside the shared container. mCurrentTab records the tab on show, so selecting it again does
 * nothing. The publish button passes LoginHelper.login a callback that opens the picture picker
 * inherited from OpenSelectActivity. Back is sent to QuitActivity instead of the default finish.
 */
package com.solralix.venus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.solralix.pictureselect.OpenSelectActivity;
import com.solralix.venus.fragment.ClassifyFragment;
import com.solralix.venus.fragment.RewardFragment;
import com.solralix.venus.fragment.UserInfoFragment;
import com.solralix.venus.fragment.purchase.BbbuyFragment;
import com.solralix.venus.utils.LoginHelper;

/**
 * Main screen: four tabs (buy, reward, search, my) above a bottom bar with a publish button. The
 * extra "tab_index" picks the tab, also when the running instance is brought back.
 */
public class HomeActivity extends OpenSelectActivity {
	/**
	 * These values are indexes into TAB_PARENTS, TABS and mFragments, so the arrays must keep this
	 * order.
	 */
	public static final String TAB_INDEX = "tab_index";
	public static final int TAB_BUY = 0;
	public static final int TAB_REWARD = 1;
	public static final int TAB_SEARCH = 2;
	public static final int TAB_MY = 3;

	/**
	 * The parent views receive the clicks; both parents and children get the selected state.
	 */
	private static final int[] TAB_PARENTS = { R.id.venus_tab_buy_parent,
			R.id.venus_tab_reward_parent, R.id.venus_tab_search_parent, R.id.venus_tab_my_parent };
	private static final int[] TABS = { R.id.venus_tab_buy, R.id.venus_tab_reward,
			R.id.venus_tab_search, R.id.venus_tab_my };

	private Fragment[] mFragments = new Fragment[TABS.length];
	/**
	 * Starts at -1 so the first selectTab call never returns early.
	 */
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		for (int i = 0; i < TAB_PARENTS.length; i++) {
			// Each listener captures its own final copy of the loop index.
			final int index = i;
			findViewById(TAB_PARENTS[i]).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		findViewById(R.id.venus_publish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(HomeActivity.this, new LoginCallback() {

					@Override
					public void loginCallback() {
						openPictureSelect(getString(R.string.ugc_usersend_picture));
					}
				});
			}
		});
		// Without the extra, the buy tab is shown.
		selectTab(getIntent().getIntExtra(TAB_INDEX, TAB_BUY));
		SolralixFtuanApp.getUpdateInfo(SolralixFtuanApp.getVersionName());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new extras.
		setIntent(intent);
		// An intent without the extra keeps the tab currently shown.
		if (intent.hasExtra(TAB_INDEX)) {
			selectTab(intent.getIntExtra(TAB_INDEX, TAB_BUY));
		}
	}

	private Fragment newTabFragment(int index) {
		switch (index) {
		case TAB_REWARD:
			return new RewardFragment();
		case TAB_SEARCH:
			return new ClassifyFragment();
		case TAB_MY:
			return new UserInfoFragment();
		// Covers TAB_BUY and any other index.
		default:
			return new BbbuyFragment();
		}
	}

	/**
	 * Shows the tab's fragment (made on first use, kept afterwards) and hides the others. Fragments
	 * the system restored are found again by their tags.
	 */
	public void selectTab(int index) {
		if (index == mCurrentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (mFragments[i] == null) {
				// After the system recreates the activity, the restored fragments are found by tag
				// (for example "tab2"), so they are reused instead of added a second time.
				mFragments[i] = fm.findFragmentByTag("tab" + i);
			}
			if (i != index && mFragments[i] != null) {
				ft.hide(mFragments[i]);
			}
		}
		// index must be 0..3, or the array access fails.
		if (mFragments[index] == null) {
			mFragments[index] = newTabFragment(index);
			ft.add(R.id.container, mFragments[index], "tab" + index);
		} else {
			ft.show(mFragments[index]);
		}
		// The state-loss variant lets a switch arriving after state was saved (for example, from
		// onNewIntent) still commit.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TAB_PARENTS[i]).setSelected(i == index);
			findViewById(TABS[i]).setSelected(i == index);
		}
		mCurrentTab = index;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// As on the splash and guide screens, back closes the app through QuitActivity, the
			// task's root.
			Intent intent = new Intent(this, QuitActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("quit", true);
			startActivity(intent);
			finish();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
