/*
 * Tests the fourth home tab on a small screen against the test server: the signed-in profile and
 * daily gold claim, the "new" dot shown for a given app version, the admin menu, the unread badge
 * and the cart link. Each test sets the account state through Mine first and only then opens the
 * tab, so the tab starts with that state. Results are checked three ways: from the shown texts,
 * from a fresh mine_info request to the server, and from Robolectric's toast and started-intent
 * records.
 */
package com.solralix.venus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.venus.Driver;
import com.solralix.venus.HomeActivity;
import com.solralix.venus.PoPActivity;
import com.solralix.venus.R;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.UserInfoFragment;
import com.solralix.venus.fragment.mine.UserWebFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The my tab: the profile from MINE_INFO, the daily gold, the unread badge, the cart. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTabTest {

	/**
	 * Opens HomeActivity with tab_index 3. The same tab is later looked up by the fragment tag
	 * "tab3", so the index and the tag must stay in step.
	 */
	private static Driver myTab() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab_index", 3);
		return Driver.startActivity(i, 1500);
	}

	@Test
	public void showsTheProfileAndTakesTheDailyGoldOnce() {
		String[] u = Mine.newUser();
		// Sets a percent-encoded nick before sign-in, so the profile has a known name for the
		// first assertion to find.
		Mine.get("modify_userinfo", Mine.q(u) + "&nick=%E9%87%91%E5%B8%81%E8%BF%B7");
		Mine.signIn(u);
		Driver d = myTab();
		// A new user is expected to show a balance of 100 here. The claim below must raise it to
		// 110, so the daily gold is worth 10.
		assertTrue(d.describe(), d.texts().contains("金币迷") && d.texts().contains("( 100个 )"));
		// Tapping sign opens PoPActivity with pop_type 2. The balance is then read back from the
		// server rather than from the screen.
		d.tap("sign").settle(1000);
		assertTrue(d.describe(), d.front() instanceof PoPActivity);
		assertEquals(2, d.front().getIntent().getIntExtra("pop_type", 0));
		assertEquals(110, Mine.get("mine_info", Mine.q(u)).optJSONObject("attachment").optInt("balance"));
		// taken already today: the server answers 400
		d.back().settle(300);
		// Calls drawGold straight on the tab fragment to claim a second time on the same day.
		UserInfoFragment my = (UserInfoFragment) ((HomeActivity) d.front()).getSupportFragmentManager().findFragmentByTag("tab3");
		my.drawGold();
		d.settle(1000);
		// A refused second claim shows drawed_gold_coin as a toast and leaves the server balance
		// at 110.
		assertEquals(d.front().getString(R.string.drawed_gold_coin), ShadowToast.getTextOfLatestToast());
		assertEquals(110, Mine.get("mine_info", Mine.q(u)).optJSONObject("attachment").optInt("balance"));
	}

	/** The shown "new" dots under the view. */
	private static List<View> dots(View v, List<View> out) {
		// isShown is true only when the view and every ancestor are visible, so dots inside hidden
		// rows are not counted.
		if (v.getId() == R.id.new_gift_icon && v.isShown())
			out.add(v);
		// The instanceof test sits in the loop condition, so a leaf view simply skips the loop.
		// The walk is depth-first and adds to the same list that it returns.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			dots(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test
	public void onlyTheGoldRowShowsTheNewDotIn106() {
		Mine.anonymous();
		// The package's versionName is changed before the tab starts, so the tab reads 1.0.6 when
		// it builds its rows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.6";
		Driver d = myTab();
		List<View> shown = dots(d.front().getWindow().getDecorView(), new ArrayList<View>());
		assertEquals(1, shown.size());
		// The single dot found is matched to its row through the parent's R.id.text child, which
		// must read my_gold_coin.
		assertEquals(d.front().getString(R.string.my_gold_coin),
				((TextView) ((View) shown.get(0).getParent()).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void theAdminMenusSecondChoiceOpensTheAddPraisePage() {
		// Signs in as user 10001 with the admin token, which makes the 管理员 menu appear.
		Mine.signIn(new String[] { "10001", "admin-token" });
		Driver d = myTab().tap("管理员").tap("增加赞的数量").tap("确定").settle(500);
		assertTrue(d.describe(), d.fragments().get(0) instanceof UserWebFragment);
		// The web page's URL travels in the intent's "bundle" extra under UserWebFragment.GOTOURL.
		assertTrue(d.front().getIntent().getBundleExtra("bundle").getString(UserWebFragment.GOTOURL).contains("manager_add_parise"));
		// After a rotation the add_parise title must still be shown.
		assertTrue(d.describe(), d.rotate(500).texts().contains(d.front().getString(R.string.add_parise)));
	}

	@Test
	public void badgeCountsUnreadAndTheCartOpensTaobao() {
		Mine.anonymous();
		Driver d = myTab();
		Intent unread = new Intent("com.solralix.venus.unreadmsg.action").putExtra("unread_count", 3);
		// The badge listens on the app's LocalBroadcastManager, so the broadcast is sent there and
		// not through the context.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(unread);
		d.settle(200);
		// unread_count 3 is expected to show as the text "3" on a visible badge.
		assertEquals("3", ((TextView) d.find("tag_unread_msg_count")).getText().toString());
		assertTrue(d.find("tag_unread_msg_count").isShown());
		d.find("shopping_cur_layout").performClick();
		// getNextStartedActivity takes the intent that Robolectric recorded without starting
		// anything. The cart is expected to be an ACTION_VIEW whose data contains "cart".
		Intent cart = shadowOf(d.front()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, cart.getAction());
		assertTrue(cart.getDataString(), cart.getDataString().contains("cart"));
	}
}
