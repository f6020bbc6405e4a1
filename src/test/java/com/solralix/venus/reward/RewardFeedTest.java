/*
 * Drives HomeActivity opened on tab index 1, the reward feed, against the test server. Before and
 * after each test RewardSteps clears the static LocalBroadcastManager and has the administrator
 * delete posts by users made during the run (uids longer than five characters), so the feed shows
 * only the seed. The tests check the seed's rows and where a row's parts lead, a pull refresh that
 * picks up a post made by another device's user, the end-of-list toast, and paging past 20 posts.
 */
package com.solralix.venus.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.solralix.venus.Driver;
import com.solralix.venus.HomeActivity;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.WebActivity;
import com.solralix.venus.fragment.reward.UgcVenusDetialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J1: the reward tab of HomeActivity. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardFeedTest {

	/**
	 * Without the reset, receivers of earlier tests' activities would still answer this test's
	 * broadcasts.
	 */
	@org.junit.Before
	public void fresh() throws Exception {
		RewardSteps.fresh();
	}

	/**
	 * Deleting again afterwards lets the next test class start from the seed.
	 */
	@org.junit.After
	public void clean() throws Exception {
		RewardSteps.cleanup();
	}

	static Driver rewardTab() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab_index", 1);
		return Driver.startActivity(i, 1500);
	}

	@Test
	public void feedShowsTheQuestionsAndOpensPosterPictureAndAsker() {
		Driver d = rewardTab();
		assertTrue(d.describe(), d.texts().contains("阿杰") && d.texts().contains("管理员"));
		// each post's own age (the seed's are 5 hours and 3 days old)
		assertTrue(d.texts().toString(), d.texts().contains("5小时前") && d.texts().contains("3天前"));
		assertTrue(!d.find("v_reward_fragment_no_data").isShown());
		ListView list = (ListView) d.find("lv_reward_fragment_news");
		// Each part of a row leads elsewhere: the row to WebActivity, the picture to the
		// question's detail fragment, the last answer to the asker's page.
		list.getChildAt(0).performClick();
		d.settle(300);
		assertTrue(d.describe(), d.front() instanceof WebActivity);
		d.back();
		d.tap("iv_reward_fragment_newitem_pic").settle(1000);
		assertTrue(d.describe(), d.front() instanceof StubActivity);
		assertEquals(UgcVenusDetialFragment.class, d.fragments().get(0).getClass());
		d.back();
		d.tap("ll_reward_last_answer").settle(500);
		assertTrue(d.describe(), d.front() instanceof RestUserActivity);
	}

	@Test
	public void pullingRefreshesAndTheEndSaysNoMore() throws Exception {
		Driver d = rewardTab();
		// Made through createimsi like another device, so its post is unknown to the open feed
		// until a pull.
		org.json.JSONObject a = RewardSteps.user();
		RewardSteps.ask(a, 5);
		String nick = "用户" + a.getString("uid");
		assertTrue(!d.texts().contains(nick));
		d.swipe("lv_reward_fragment_news", "down");
		assertTrue(d.texts().toString(), Driver.until(5000, () -> d.texts().contains(nick)));
		// A drag from (300, 900) to (300, 300) in ten moves after 300 ms, an upward pull of 600 px
		// that reaches the list's end.
		RewardSteps.touch(d.find("lv_reward_fragment_news"), 300, 900, 300, 300, 700);
		d.settle(1000);
		assertEquals("没有更多了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDragUpShowsTheNextPage() throws Exception {
		org.json.JSONObject a = RewardSteps.user();
		for (int k = 0; k < 20; k++) // with the seed's, more posts than a page of 20
			RewardSteps.ask(a, 5);
		Driver d = rewardTab();
		ListView list = (ListView) d.find("lv_reward_fragment_news");
		// Taken before the swipe, so any growth comes from the next page's load.
		int firstPage = list.getCount();
		d.swipe("lv_reward_fragment_news", "up");
		assertTrue(Driver.until(10000, () -> list.getCount() > firstPage));
	}
}
