/*
 * Robolectric tests for another user's page, RestUserActivity started with the guid extra. They
 * cover its praised-pictures and followed-troops tabs, paging of followed troops, praising with a
 * sign-in on the way, the daily gold on one's own page, and the reward and avatar links. Server
 * state is read back through MsgSteps.call, so each test checks both the screen and what the
 * server stored. tapSigningIn handles both routes to the login screen, and all activities are
 * closed after each test.
 */
package com.solralix.venus.msg;

import static com.solralix.venus.msg.MsgSteps.call;
import static com.solralix.venus.msg.MsgSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.venus.ChatActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.LoginActivity;
import com.solralix.venus.PoPActivity;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.mine.MineRewardFragment;
import com.solralix.venus.fragment.mine.UserBasicInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another user's page (RestUserActivity with extra guid). */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RestUserTest {

	private static Driver open(String guid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RestUserActivity.class).putExtra("guid", guid);
		// The 1000 ms settle gives the page time to load the user before the tests read its text.
		return MsgSteps.start(i, 1000);
	}

	/** Taps a control that needs a signed-in user and signs in on the login screen that it opens. */
	private static void tapSigningIn(Driver d, String id) {
		d.tap(id).settle(300);
		// with a saved account the account manager comes first: 添加账号 leads to the login screen
		boolean manager = !(d.front() instanceof LoginActivity);
		if (manager)
			d.tap("添加账号").settle(300);
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		d.tap("sina_login").settle(1000);
		// the page's own answer to the sign-in may have opened a screen over the account manager
		if (manager && d.front() instanceof StubActivity)
			d.back().settle(500);
	}

	/** What the server tells the signed-in user about guid. */
	private static int laudByMe(String guid) {
		// Returns 1 after a praise and 0 once it is taken back, as the praise test expects.
		return call("OTHER_USER_INFO", "guid", guid, "uid", SolralixFtuanApp.user.getId(), "token",
				SolralixFtuanApp.user.getToken()).optJSONObject("attachment").optInt("laudByMe");
	}

	@After
	public void close() {
		MsgSteps.closeAll();
	}

	@Test
	public void showsTheUserWithItsSpecialColumnPraisedPicturesAndFollowedTroops() {
		MsgSteps.user();
		Driver d = open("10002");
		assertTrue(d.texts().toString(), d.texts().contains("小美") && d.texts().contains("小美的专栏"));
		d.tap("praise").settle(800);
		assertTrue(d.texts().toString(), d.texts().contains("求这件外套的链接"));
		d.tap("follow").settle(800);
		assertTrue(d.texts().toString(), d.texts().contains("刘雯"));
		// the footer row below the troops opens nothing
		d.item("rest_user_follow", ((ListView) d.find("rest_user_follow")).getCount() - 1);
		assertTrue(d.describe(), d.front() instanceof RestUserActivity);
		d.item("rest_user_follow", 2);
		assertTrue(d.describe(), d.front() instanceof TroopActivity);
	}

	@Test
	public void followedTroopsComeInPagesOfTen() {
		String uid = MsgSteps.user();
		// Eleven troops is one more than a page, so the first load shows ten and the next page
		// adds the last.
		for (String tpid : new String[] { "201", "202", "203", "211", "212", "213", "221", "222", "231", "232", "241" })
			call("FOLLOW_TROOP", "uid", uid, "token", SolralixFtuanApp.user.getToken(), "tpid", tpid);
		Driver d = open(uid);
		ListView list = (ListView) d.find("rest_user_follow");
		// Polls for up to 5000 ms until the first page of ten rows has arrived.
		assertTrue(Driver.until(5000, () -> rows(list) == 10));
		// each tap on the tab asks for the next page
		d.tap("follow").settle(800);
		assertEquals(11, rows(list));
		assertTrue(d.texts().toString(), d.texts().contains("杨幂"));
	}

	private static int rows(ListView list) {
		// Counts only data rows. For example, 10 troops with one header and one footer make
		// getCount() 12, and 12 - 1 - 1 = 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void praiseTheUserAfterSigningInTakeItBackAndWriteALetter() {
		MsgSteps.user();
		Driver d = open("10004");
		TextView count = (TextView) d.find("praised_count");
		// The user starts with two praises. Signing in and praising raises the count to 3, and a
		// second tap takes it back to 2, with laudByMe checked against the server each time.
		assertEquals("2", count.getText().toString());
		tapSigningIn(d, "praise_other");
		assertTrue(d.front() instanceof RestUserActivity);
		assertEquals("3", count.getText().toString());
		assertEquals(1, laudByMe("10004"));
		d.tap("praise_other").settle(500);
		assertEquals("2", count.getText().toString());
		assertEquals(0, laudByMe("10004"));
		d.tap("private_letter_layout").settle(500);
		assertTrue(d.describe(), d.front() instanceof ChatActivity);
		assertTrue(d.texts().toString(), d.texts().contains("糖糖"));
	}

	@Test
	public void theDailyGoldOnTheOwnPage() {
		String uid = MsgSteps.user();
		Driver d = open(uid);
		// On one's own page the gold control also needs a signed-in user. Claiming the gold opens
		// PoPActivity, and the server then reports the day as signed.
		tapSigningIn(d, "get_coin");
		assertTrue(d.describe(), d.front() instanceof PoPActivity);
		assertTrue(call("MINE_INFO", "uid", SolralixFtuanApp.user.getId(), "token", SolralixFtuanApp.user.getToken())
				.optJSONObject("attachment").optBoolean("signed"));
	}

	@Test
	public void rewardsAndTheAvatarOpenTheirPages() {
		MsgSteps.user();
		Driver d = open("10003");
		d.tap("reward").settle(1000);
		assertEquals(MineRewardFragment.class, page(d));
		// Exactly one reward row, counted without header and footer rows.
		assertEquals(1, rows((ListView) d.find("lv_reward_fragment_news")));
		d.back();
		d.tap("headface").settle(500);
		assertEquals(UserBasicInfoFragment.class, page(d));
		assertTrue(d.texts().toString(), d.texts().contains("阿杰"));
	}
}
