/*
 * Opens each list of the my tab in a stub through open, with the user id put under the key its row
 * would use, and checks the texts against the server's fixture for user 10002 or against the empty
 * state for a new user. The first test joins every list's texts into one string, so a missing
 * entry shows all of them in the failure message. Tests that follow or praise as a new user change
 * server state through Mine.get and then take it back, in finally where many troops are involved.
 */
package com.solralix.venus.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.solralix.venus.Driver;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.mine.AppFragment;
import com.solralix.venus.fragment.mine.LevelFragment;
import com.solralix.venus.fragment.mine.MineRewardFragment;
import com.solralix.venus.fragment.mine.MyFollowFragment;
import com.solralix.venus.fragment.mine.MyPraiseFragment;
import com.solralix.venus.fragment.mine.PraisedUserListFragment;
import com.solralix.venus.fragment.mine.SpecialColumnListFrament;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The my tab's lists, each opened with the bundle its row builds, showing what the server holds for the user. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyListsTest {

	/**
	 * A null key leaves the bundle empty, for lists that take no user argument.
	 */
	private static Driver open(Class<?> f, String key, String uid) {
		Bundle b = new Bundle();
		if (key != null)
			b.putString(key, uid);
		return Mine.stub(f, b, 1200);
	}

	@Test
	public void eachListOpensWithTheServersData() {
		String[] u = Mine.signIn(new String[] { "10002", "t10002" });
		// lists and keys are parallel arrays: each key is the argument that list reads, and null
		// marks one that needs none.
		Class<?>[] lists = { MyPraiseFragment.class, MyFollowFragment.class, PraisedUserListFragment.class,
				SpecialColumnListFrament.class, MineRewardFragment.class, LevelFragment.class, AppFragment.class };
		String[] keys = { MyPraiseFragment.GUID, MyFollowFragment.GUID, null, "guid", MineRewardFragment.UID, null, null };
		StringBuilder out = new StringBuilder();
		for (int k = 0; k < lists.length; k++) {
			Driver d = open(lists[k], keys[k], u[0]);
			out.append(lists[k].getSimpleName()).append(": ").append(d.texts()).append('\n');
		}
		// Each expected text may come from any of the lists, since only the joined output is
		// searched.
		for (String seen : new String[] { "通勤白衬衫", "杨幂", "阿杰", "小美的专栏", "等级规则", "维纳斯相机" })
			assertTrue(out.toString(), out.toString().contains(seen));
	}

	@Test
	public void praisedAndFollowedListsLoadAgainWhenTurned() {
		String[] u = Mine.signIn(new String[] { "10002", "t10002" });
		assertTrue(open(MyPraiseFragment.class, MyPraiseFragment.GUID, u[0]).rotate(1200).texts().contains("通勤白衬衫"));
		assertTrue(open(MyFollowFragment.class, MyFollowFragment.GUID, u[0]).rotate(1200).texts().contains("杨幂"));
	}

	@Test
	public void aNewUserHasNoRewardsYet() {
		String[] u = Mine.signIn(Mine.newUser());
		Driver d = open(MineRewardFragment.class, MineRewardFragment.UID, u[0]);
		assertTrue(d.describe(), d.texts().contains("还没有悬赏记录"));
	}

	@Test
	@Config(qualifiers = "w360dp-h400dp-xhdpi")
	public void theLastFollowedRowOnScreenOpensItsTroopAndAnEmptiedListRefreshesEmpty() {
		String[] u = Mine.signIn(Mine.newUser());
		// Twelve troops make the list longer than the 400dp-high screen set on this test.
		int[] troops = { 201, 202, 203, 211, 212, 213, 221, 222, 231, 232, 241, 242 };
		for (int t : troops)
			Mine.get("follow_troop", Mine.q(u) + "&tpid=" + t);
		try {
			Driver d = open(MyFollowFragment.class, MyFollowFragment.GUID, u[0]);
			ListView list = (ListView) d.find("myfollow_list");
			// Scrolls to the top so that the last visible position is the last row shown on the
			// first screen.
			list.setSelection(0);
			d.settle(300);
			int last = list.getLastVisiblePosition();
			// The last visible position must be a row and not a footer, so tapping it opens a
			// troop.
			assertTrue(d.describe(), last < list.getCount() - list.getFooterViewsCount());
			assertTrue(d.describe(), d.item("myfollow_list", last).settle(500).front() instanceof TroopActivity);
			// with every troop let go, a pull empties the list
			d.back();
			// With every follow taken back on the server, the following pull must reload an empty
			// list and show its empty view.
			for (int t : troops)
				Mine.get("cancel_follow_trrop", Mine.q(u) + "&tpid=" + t);
			d.swipe("myfollow_list", "down").settle(1200);
			assertTrue(d.describe(), d.find("record_view_follow").isShown());
		} finally {
			// Cancels again even after a failure partway through, so no follow of this user is
			// left on the server.
			for (int t : troops)
				Mine.get("cancel_follow_trrop", Mine.q(u) + "&tpid=" + t);
		}
	}

	@Test
	public void aPraiseListRefreshedAfterTheLastPraiseIsTakenBackIsEmpty() {
		String[] u = Mine.signIn(Mine.newUser());
		// A single praise (type 260, tid 305) makes the list non-empty, so its empty view starts
		// hidden.
		Mine.get("up_url", Mine.q(u) + "&type=260&tid=305");
		Driver d = open(MyPraiseFragment.class, MyPraiseFragment.GUID, u[0]);
		assertFalse(d.describe(), d.find("record_view_praise").isShown());
		Mine.get("cancel_up_url", Mine.q(u) + "&type=260&tid=305");
		// After the praise is taken back, the pull must replace the list with the empty view.
		d.swipe("mypraise_list", "down").settle(1200);
		assertTrue(d.describe(), d.find("record_view_praise").isShown());
	}
}
