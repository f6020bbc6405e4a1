/*
 * Robolectric tests drive the reward picture detail and the user-made picture detail through
 * `Driver`, using the `RewardSteps` helpers to post questions, switch or sign in users and read
 * server data back. Each test posts questions with `ask`, opens a fragment in `StubActivity` with
 * the picture id in its `Bundle`, then taps views by id or by visible text. It checks both the
 * screen (front activity, top fragment, dialog, toast, counters) and what `get` returns
 * afterwards.
 */
package com.solralix.venus.reward;

import static com.solralix.venus.reward.RewardSteps.ask;
import static com.solralix.venus.reward.RewardSteps.get;
import static com.solralix.venus.reward.RewardSteps.signIn;
import static com.solralix.venus.reward.RewardSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.solralix.venus.CommodityParticularsActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.UserRewardFragment;
import com.solralix.venus.fragment.reward.RewardDetailFragment;
import com.solralix.venus.fragment.reward.UgcVenusDetialFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 and J7: the reward picture detail and the user-made picture detail, each in StubActivity. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardDetailTest {

	/**
	 * Paired with `clean()`: every test runs between `RewardSteps.fresh()` and
	 * `RewardSteps.cleanup()`.
	 */
	@Before
	public void fresh() throws Exception {
		RewardSteps.fresh();
	}

	@org.junit.After
	public void clean() throws Exception {
		RewardSteps.cleanup();
	}

	/**
	 * Opens `RewardDetailFragment` with the picture id under `venus_picture_id`.
	 */
	private static Driver detail(String vid) {
		Bundle b = new Bundle();
		b.putString("venus_picture_id", vid);
		return RewardSteps.stub(RewardDetailFragment.class, b);
	}

	/** Share, then the row with this id on the share board. */
	private static Driver share(Driver d, String row) {
		d.tap("setting_view").settle(300);
		assertTrue(d.describe(), d.front() instanceof ShareActivity);
		return d.tap(row).settle(800);
	}

	/**
	 * Reads `status` from the `venus_detail` answer; after a delete the tests expect 500 here.
	 */
	private static int status(String vid) throws Exception {
		return get("venus_detail", "id=" + vid).getInt("status");
	}

	@Test
	public void aQuestionOpensItsAnswersAndOthersReportThePicture() throws Exception {
		// `ask` returns the question's detail id (`vdid`), compared below with the opened
		// fragment's field, and `RewardSteps.vid` is read right after it for the picture id.
		String vdid = ask(user(), 20), vid = RewardSteps.vid;
		RewardSteps.newUser();
		Driver d = detail(vid);
		assertTrue(d.texts().toString(), d.texts().contains("鞋子哪里买"));
		// The question text must survive a rotation as well as the first layout.
		assertTrue(d.describe(), d.rotate(1000).texts().contains("鞋子哪里买"));
		ExpandableListView list = (ExpandableListView) d.find("reward_detail_expandablelist");
		// Header views come first among the children, so `getChildAt(g)` is the first row after
		// them, the first question.
		int g = list.getHeaderViewsCount();
		list.getChildAt(g).performClick();
		d.settle(1000);
		assertEquals(UserRewardFragment.class, d.fragments().get(0).getClass());
		// `vdid` is read by reflection, so a rename of that field breaks this check.
		assertEquals(vdid, org.robolectric.util.ReflectionHelpers.getField(d.fragments().get(0), "vdid"));
		d.back();
		share(d, "report_reward");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.settle(800);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAuthorDeletesAndTakesDownAnAdminDeletesOthers() throws Exception {
		JSONObject a = user();
		ask(a, 5);
		String first = RewardSteps.vid;
		ask(a, 5);
		String second = RewardSteps.vid;
		signIn(a, 1000);
		share(detail(first), "delete");
		assertEquals(500, status(first));
		share(detail(second), "down_wall");
		// The trailing comma keeps the match exact: for second = 12 the text `"vid":123,` does not
		// count.
		assertFalse(get("reward_news_url", "start=0&size=50").toString().contains("\"vid\":" + second + ","));
		ask(user(), 5);
		// Signs in as uid 10001 with the admin token so this delete acts on another user's
		// picture.
		signIn(new JSONObject().put("uid", "10001").put("token", "admin-token"), 1999);
		share(detail(RewardSteps.vid), "delete");
		assertEquals(500, status(RewardSteps.vid));
	}

	@Test
	public void ugcPictureOpensItsCommodityAndQuestionAndIsPraised() throws Exception {
		ask(user(), 20);
		RewardSteps.newUser();
		Bundle b = new Bundle();
		b.putString("ugc_venus_detial_vid", RewardSteps.vid);
		Driver d = RewardSteps.stub(UgcVenusDetialFragment.class, b).rotate(1000);
		d.tap("通勤白衬衫").settle(500);
		assertTrue(d.describe(), d.front() instanceof CommodityParticularsActivity);
		android.widget.ListView list = (android.widget.ListView) d.back().find("venus_detial_list");
		// Selecting the last row lays out the question row so that tapping it by its text can find
		// it.
		list.setSelection(list.getCount() - 1);
		d.settle(300).tap("鞋子哪里买").settle(1000);
		assertEquals(UserRewardFragment.class, d.fragments().get(0).getClass());
		d.back().tap("praise").settle(500);
		assertEquals("1", ((android.widget.TextView) d.find("praise_count")).getText().toString());
		// The praise must show both on screen and in the picture's `laudCount` on the server.
		assertEquals(1, get("venus_detail", "id=" + RewardSteps.vid).getJSONObject("attachment").getJSONObject("venus").getInt("laudCount"));
		d.tap("share").settle(300);
		assertTrue(d.describe(), d.front() instanceof ShareActivity);
	}
}
