/*
 * Exercises picture screens end to end under Robolectric: the daily-best list reached from the
 * launched app, a single picture opened by id, and its praise, tag, share and praiser-list
 * actions. Each test drives the UI through Driver and checks the resulting activity, intent extras
 * or fragment. Side effects are confirmed on the test server through Steps.server, or Steps.mine
 * for requests sent as the signed-in user. praised and laudCount read server state before and
 * after an action. UMSocialService.POSTS records share requests for assertShared. Tests that
 * praise take it back before they end.
 */
package com.solralix.venus.pictures;

import static com.solralix.venus.pictures.Steps.mine;
import static com.solralix.venus.pictures.Steps.newUser;
import static com.solralix.venus.pictures.Steps.picture;
import static com.solralix.venus.pictures.Steps.server;
import static com.solralix.venus.pictures.Steps.stub;
import static com.solralix.venus.pictures.Steps.tapTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.venus.CommodityParticularsActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.GuessGameActivity;
import com.solralix.venus.GuessSuccessActivity;
import com.solralix.venus.PoPActivity;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TestServer;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.entity.CommodityDetail;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.BestVenusFragment;
import com.solralix.venus.fragment.UserListFragment;
import com.solralix.venus.fragment.UserRewardFragment;
import com.solralix.venus.fragment.purchase.PurchaseCommodifyFragment;
import com.solralix.venus.fragment.reward.UgcVenusDetialFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pictures from the app's start: daily best, one picture, the row actions, tag taps, sharing and praising users. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PicturesTest {

	private static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	private static Object shown(Driver d) {
		// The last fragment the driver reports is taken as the one on screen; an empty list would
		// throw.
		return d.fragments().get(d.fragments().size() - 1);
	}

	/** Whether the signed-in user is among those who praised the post. */
	private static boolean praised(int vid) {
		// Fetches the users who praised post vid and compares each uid with the signed-in user's
		// id.
		JSONArray users = mine("up_users_list", "type", "260", "tid", String.valueOf(vid)).optJSONArray("attachment");
		for (int i = 0; i < users.length(); i++)
			if (users.optJSONObject(i).optString("uid").equals(SolralixFtuanApp.user.getId()))
				return true;
		return false;
	}

	@Test
	public void dailyBestFromTheSearchTabListsTheMostPraisedAndPraisesThere() {
		// Launches the app, then opens the search tab and its daily-best entry, settling after
		// each step for loading.
		Driver d = Driver.launch(2000).tap("venus_tab_search").settle(1500).tap("classify_fragment_everybest").settle(1500);
		assertTrue(shown(d) instanceof BestVenusFragment);
		JSONArray best = server("best_prise_venuslist", "start", "0", "size", "10").optJSONObject("attachment").optJSONArray("venuses");
		ListView list = (ListView) d.find("venus_listview");
		// Footer rows are subtracted so that only pictures are compared with the server's list of
		// 10 or fewer.
		assertEquals(best.length(), list.getAdapter().getCount() - list.getFooterViewsCount());
		VenusPicture first = (VenusPicture) list.getAdapter().getItem(0);
		// The server's descrp field must become the adapter item's intro.
		assertEquals(best.optJSONObject(0).optString("descrp"), first.getIntro());
		// The user is created after the list has loaded; the first venus_up tap praises the first
		// picture and the second takes the praise back.
		newUser();
		d.tap("venus_up").settle(800);
		assertTrue(praised(first.getId()));
		d.tap("venus_up").settle(800);
		assertFalse(praised(first.getId()));
	}

	@Test
	public void dailyBestShowsTheCachedCopyWithoutNetworkAndGoesBackToTop() {
		newUser();
		// Opening and closing the fragment once with the server up gives it the copy the offline
		// open below must still show.
		stub(BestVenusFragment.class, new Bundle()).back();
		TestServer.whileDown(new Runnable() {
			@Override
			public void run() {
				Driver d = stub(BestVenusFragment.class, new Bundle());
				ListView list = (ListView) d.find("venus_listview");
				assertEquals(text(R.string.no_networking), ShadowToast.getTextOfLatestToast());
				// More than five rows with the server down shows the list came from the earlier
				// copy.
				assertTrue(list.getAdapter().getCount() > 5);
				// Scrolling to row 3 must reveal the to_top button, and tapping it must jump
				// straight back to row 0.
				list.setSelection(3);
				d.settle(300);
				assertEquals(View.VISIBLE, d.find("to_top").getVisibility());
				d.tap("to_top");
				assertEquals(0, list.getFirstVisiblePosition());
				list.setSelection(3);
				// A double tap on the title bar must also scroll back; Driver.until polls because
				// the scroll is not immediate, up to the 10000 limit.
				doubleTap(d.settle(300).find("title_layout"));
				assertTrue(Driver.until(10000, () -> list.getFirstVisiblePosition() < 3));
			}
		});
	}

	/** Two quick taps on the right of the view, dispatched from the window as a finger would. */
	private static void doubleTap(View v) {
		// Events go to the root view so they pass through normal dispatch to whatever is under the
		// point.
		View root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The point is 80% across and halfway down the view, in window coordinates; for a view at
		// window x 0 and 360 wide, x is 288.
		float x = at[0] + v.getWidth() * 0.8f, y = at[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// Two down-up pairs 100 ms apart, each up 30 ms after its down, leave a 70 ms gap between
		// the first up and second down, inside Android's default double-tap timeout.
		for (int i = 0; i < 2; i++) {
			// Each pair uses its own down time as the gesture start, as a real second touch would.
			root.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, x, y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 30, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	@Test
	public void onePictureByIdAndADeletedOneCloses() {
		newUser();
		Driver d = picture(301);
		assertTrue(d.texts().contains("杨幂同款街拍"));
		// turned, the rebuilt page asks for the same picture
		assertTrue(d.describe(), d.rotate(1000).texts().contains("杨幂同款街拍"));
		// Post 999 does not exist on the server: the activity must close, leaving no front
		// activity, and toast has_delete_venus.
		d = picture(999);
		assertNull(d.front());
		assertEquals(text(R.string.has_delete_venus), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commodityPageEmbedsItsPicture() throws Exception {
		newUser();
		// Finds commodity 401 in the hot list and fills the entity from it; if 401 were absent,
		// the empty entity would still be passed on.
		JSONArray hot = server("bbbuy_hot_classify_url").optJSONArray("attachment");
		CommodityDetail c = new CommodityDetail();
		for (int i = 0; i < hot.length(); i++)
			if (hot.optJSONObject(i).optInt("id") == 401)
				c.fillThis(hot.optJSONObject(i), 200, 200, "icon");
		Bundle b = new Bundle();
		// The fragment receives the commodity as a Serializable under purchase_commodity.
		b.putSerializable("purchase_commodity", c);
		Driver d = stub(PurchaseCommodifyFragment.class, b).settle(1000);
		assertTrue(d.texts().toString(), d.texts().contains("风衣上身效果"));
		assertTrue(d.describe(), d.rotate(1000).texts().contains("风衣上身效果"));
	}

	private static int laudCount(int vid) {
		// The server's praise count for post vid, read before praising so the label can be
		// predicted.
		return server("venus_detail", "id", String.valueOf(vid)).optJSONObject("attachment").optJSONObject("venus").optInt("laudCount");
	}

	@Test
	public void praiseTakeBackAndThoseWhoPraised() {
		String me = newUser();
		int n = laudCount(302);
		Driver d = picture(302).tap("venus_up").settle(800);
		// The label must read the server's earlier count plus one, e.g. 4人赞过 when laudCount was 3.
		assertTrue(d.texts().contains((n + 1) + "人赞过"));
		assertTrue(praised(302));
		// The up_count label opens the list of users who praised the post.
		d.tap("up_count").settle(800);
		assertTrue(shown(d) instanceof UserListFragment);
		assertTrue(d.texts().contains("用户" + me));
		assertTrue(d.describe(), d.rotate(1000).texts().contains("用户" + me));
		// a pull that fails keeps the list
		TestServer.whileDown(() -> d.swipe("common_list", "down").settle(1500));
		assertTrue(d.describe(), d.texts().contains("用户" + me));
		// Tapping the first row opens that user's page.
		d.item("common_list", 0);
		assertTrue(d.front() instanceof RestUserActivity);
		// Two backs return to the picture, where venus_up takes the praise back; the label is
		// polled until it shows the original count.
		d.back().back().tap("venus_up");
		assertTrue(Driver.until(10000, () -> d.texts().contains(n + "人赞过")));
		assertFalse(praised(302));
	}

	@Test
	public void alreadyPraisedIsFineAndASignedOutPraiseAsksToLogIn() {
		newUser();
		int n = laudCount(302);
		Driver d = picture(302);
		// The post is praised through the server first, so the screen still offers a praise the
		// server already holds; the tap must show no toast and still show one more.
		mine("up_url", "type", "260", "tid", "302");
		d.tap("venus_up").settle(800);
		assertNull(ShadowToast.getLatestToast());
		assertTrue(d.texts().contains((n + 1) + "人赞过"));
		String token = SolralixFtuanApp.user.getToken();
		// With a token the server rejects, the tap must toast please_login; the real token is
		// restored before the praise is cancelled.
		SolralixFtuanApp.user.setToken("expired");
		d.tap("venus_up").settle(800);
		assertEquals(text(R.string.please_login), ShadowToast.getTextOfLatestToast());
		SolralixFtuanApp.user.setToken(token);
		mine("cancel_up_url", "type", "260", "tid", "302");
	}

	@Test
	public void chipsOpenTroopsAndAPictureTapTogglesTheTags() {
		newUser();
		Driver d = picture(303);
		// Picture 303's address chip opens TroopActivity with tpid 221.
		assertTrue(d.find("venus_address").isShown());
		d.tap("venus_address").settle(500);
		assertTrue(d.front() instanceof TroopActivity);
		assertEquals(221, d.front().getIntent().getIntExtra("tpid", 0));
		// A tap on the hashtag text of picture 301 opens the troop with tpid 231 and type 4 in its
		// intent.
		d = picture(301).tap("#街头风").settle(500);
		assertEquals(231, d.front().getIntent().getIntExtra("tpid", 0));
		assertEquals(4, d.front().getIntent().getIntExtra("type", 0));
		d.back();
		// Each tap on the picture container toggles the tag overlay; settle(1500) lets the hide or
		// show finish.
		View tags = d.find("venus_item_parent");
		d.tap("venus_container").settle(1500);
		assertFalse(tags.isShown());
		d.tap("venus_container").settle(1500);
		assertTrue(tags.isShown());
	}

	@Test
	public void tagTapsOpenTheCommodityTheTroopAndTheQuestion() {
		newUser();
		Driver d = picture(301);
		// the seed's commodity tag stands at x 0.4, y 0.7 of the picture (units of 1/10000) and points down-left
		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) Steps
				.tag(d.front().getWindow().getDecorView(), 50).getLayoutParams();
		int r = com.solralix.venus.view.VenusInfoView.raidus, w = SolralixFtuanApp.screenwidth;
		// Width minus the tag radius must be 0.4 of the screen width, within 1 pixel; at 360 wide
		// that is 144.
		assertEquals(w * 0.4, lp.width - r, 1);
		// w * 4 / 3 uses integer division before the 0.7 scale: for w 360 it is 480, and topMargin
		// plus radius must be 336.
		assertEquals(w * 4 / 3 * 0.7, lp.topMargin + r, 1);
		// Tag type 50 opens the commodity page for tpid 401, type 2 on picture 303 opens troop
		// 211, and type 61 on 302 opens the question with vdid 504.
		d = tapTag(d, 50);
		assertTrue(d.front() instanceof CommodityParticularsActivity);
		assertEquals(401, d.front().getIntent().getIntExtra("tpid", 0));
		d = tapTag(picture(303), 2);
		assertTrue(d.front() instanceof TroopActivity);
		assertEquals(211, d.front().getIntent().getIntExtra("tpid", 0));
		d = tapTag(picture(302), 61);
		assertTrue(shown(d) instanceof UserRewardFragment);
		assertEquals("504", d.front().getIntent().getBundleExtra("bundle").getString("vdid"));
	}

	@Test
	public void redPacketOnceThenTheTipSlidesInAndOut() throws Exception {
		newUser();
		// The balance is read before the red packet so the gain of 5 can be checked.
		long balance = mine("mine_info").optJSONObject("attachment").optLong("balance");
		Driver d = tapTag(picture(303), 60);
		assertTrue(d.front() instanceof PoPActivity);
		assertEquals(1, d.front().getIntent().getIntExtra("pop_type", 0));
		assertEquals(balance + 5, mine("mine_info").optJSONObject("attachment").optLong("balance"));
		d.back();
		TextView tip = (TextView) d.find("hide_tip_view");
		// A second tap on the same tag must show the has_got tip instead of a popup; the tip is
		// polled for up to 100 settles of 20.
		tapTag(d, 60, 0);
		for (int i = 0; i < 100 && !tip.isShown(); i++)
			d.settle(20);
		assertTrue(tip.isShown());
		assertEquals(text(R.string.has_got), tip.getText().toString());
		// After 2500 more the tip must have slid out again.
		d.settle(2500);
		assertFalse(tip.isShown());
	}

	@Test
	public void guessGameRightAnswerAwardsThenTheTip() {
		newUser();
		Driver d = tapTag(picture(304), 62);
		assertTrue(d.front() instanceof GuessGameActivity);
		GridView letters = (GridView) d.find("activity_guessgame_gridview");
		// The answer grid holds 16 letters.
		assertEquals(16, letters.getAdapter().getCount());
		// Each answer character is clicked wherever it occurs in the grid, so a character present
		// twice would be clicked twice.
		for (String ch : new String[] { "南", "京", "路" })
			for (int k = 0; k < letters.getAdapter().getCount(); k++)
				if (ch.equals(letters.getAdapter().getItem(k)))
					letters.performItemClick(null, k, k);
		d.settle(1500);
		assertTrue(d.front() instanceof GuessSuccessActivity);
		// The success screen's award and the user's fashion value on the server must both be 3.
		assertEquals(3, d.front().getIntent().getIntExtra("award", 0));
		assertEquals(3, mine("mine_info").optJSONObject("attachment").optInt("fashion"));
		d.back();
		// Tapping the answered tag again shows the has_answered tip.
		tapTag(d, 62);
		assertEquals(text(R.string.has_answered), ((TextView) d.find("hide_tip_view")).getText().toString());
	}

	@Test
	public void sharesAPictureAndToWeChatChatAndMoments() {
		newUser();
		// venus_more opens the share screen; share_wxc returns to the stub and records a circle
		// share of the picture's page.
		Driver d = picture(301).tap("venus_more");
		assertTrue(d.front() instanceof ShareActivity);
		d.tap("share_wxc");
		assertTrue(d.front() instanceof StubActivity);
		assertShared(SHARE_MEDIA.WEIXIN_CIRCLE, "/v/301/s.html");
		Bundle b = new Bundle();
		b.putString("ugc_venus_detial_vid", "302");
		b.putString("ugc_venus_detial_authorid", "10003");
		// before the picture has come (the server away) the share buttons open nothing
		TestServer.whileDown(() -> assertTrue(stub(UgcVenusDetialFragment.class, b).tap("share_wx").front() instanceof StubActivity));
		// With the server up the detail loads, and each share button records a share of post 302's
		// page.
		d = stub(UgcVenusDetialFragment.class, b).tap("share_wx");
		assertShared(SHARE_MEDIA.WEIXIN, "/v/302/s.html");
		d.tap("share_wxc");
		assertShared(SHARE_MEDIA.WEIXIN_CIRCLE, "/v/302/s.html");
	}

	private static void assertShared(SHARE_MEDIA platform, String url) {
		// The newest recorded share is checked; on failure the message shows its target URL.
		UMSocialService.Post p = UMSocialService.POSTS.get(UMSocialService.POSTS.size() - 1);
		assertEquals(platform, p.platform);
		assertTrue(p.targetUrl, p.targetUrl.endsWith(url));
	}

	@Test
	public void praiseAUserFromTheListAndTakeItBack() {
		newUser();
		Driver d = picture(304).tap("up_count").settle(800);
		ListView list = (ListView) d.find("common_list");
		// Only rows laid out on screen are searched, and the last row with the nickname wins; with
		// no match row stays -1.
		int row = -1;
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.nickname)).getText().toString().equals("阿杰"))
				row = i;
		TextView count = (TextView) list.getChildAt(row).findViewById(R.id.praise_count);
		// The praise count shown before the tap, so the shown count after it can be expected to be
		// one more.
		int before = Integer.parseInt(count.getText().toString());
		list.getChildAt(row).findViewById(R.id.isfollow).performClick();
		d.settle(800);
		// The server must report laudByMe 1 for user 10003 after the praise and 0 after taking it
		// back.
		assertEquals(1, mine("other_user_info", "guid", "10003").optJSONObject("attachment").optInt("laudByMe"));
		assertEquals(String.valueOf(before + 1), ((TextView) list.getChildAt(row).findViewById(R.id.praise_count)).getText().toString());
		list.getChildAt(row).findViewById(R.id.isfollow).performClick();
		d.settle(800);
		assertEquals(0, mine("other_user_info", "guid", "10003").optJSONObject("attachment").optInt("laudByMe"));
	}
}
