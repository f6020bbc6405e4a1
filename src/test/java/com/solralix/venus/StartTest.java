/*
 * Each test runs the app through Driver. launch follows the launcher to HomeActivity, settle runs
 * the main looper for real time so that server answers can arrive, and fragments lists the visible
 * support fragments of the activity in front. shown takes the last of these as the page on screen.
 * The first test needs its order of launches: the first start in a sandbox passes the guide, and
 * the next start shows the splash before it moves on.
 */
package com.solralix.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solralix.venus.fragment.ClassifyFragment;
import com.solralix.venus.fragment.RewardFragment;
import com.solralix.venus.fragment.UserInfoFragment;
import com.solralix.venus.fragment.classify.SpecialListFragment;
import com.solralix.venus.fragment.purchase.BbbuyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start from the launcher and HomeActivity's four tabs, each showing what the stand-in server holds. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	/**
	 * Throws an index error when no support fragment is visible.
	 */
	private static Class<?> shown(Driver d) {
		return d.fragments().get(d.fragments().size() - 1).getClass();
	}

	@Test
	public void firstStartPassesTheGuideAndLaterOnesTheSplash() {
		Driver d = Driver.launch(2000);
		assertTrue(d.front() instanceof HomeActivity);
		// launch(0) still runs the looper for about 1000 ms inside launch, so the splash must last
		// longer than that. The 3500 ms settle lets it hand over to HomeActivity.
		d = Driver.launch(0);
		assertTrue(d.front() instanceof SplashActivity);
		d.settle(3500);
		assertTrue(d.front() instanceof HomeActivity);
	}

	@Test
	public void eachTabShowsTheServersData() {
		Driver d = Driver.launch(3000);
		assertEquals(BbbuyFragment.class, shown(d));
		assertTrue(d.texts().toString(), d.texts().contains("热门品牌") && d.texts().contains("女装"));
		// tap settles only 300 ms. The extra 1500 ms lets the tab's server answers arrive before
		// its texts are read.
		d.tap("venus_tab_reward").settle(1500);
		assertEquals(RewardFragment.class, shown(d));
		assertTrue(d.texts().toString(), d.texts().contains("阿杰"));
		d.tap("venus_tab_search").settle(1500);
		assertEquals(ClassifyFragment.class, shown(d));
		assertTrue(d.texts().toString(), d.texts().contains("杨幂") && d.texts().contains("ZARA"));
		d.tap("venus_tab_my").settle(1500);
		assertEquals(UserInfoFragment.class, shown(d));
		assertTrue(d.texts().toString(), d.texts().contains("立即登录"));
	}

	@Test
	public void tabIndexThreeLandsOnTheMyTab() {
		// Builds HomeActivity directly, without Driver, so only its own setup runs.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab_index", 3);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
		android.support.v4.app.Fragment my = home.getSupportFragmentManager().findFragmentByTag("tab3");
		assertTrue(my instanceof UserInfoFragment && my.isVisible());
		assertTrue(home.findViewById(R.id.venus_tab_my).isSelected());
	}

	@Test
	public void aTileOpensItsFragmentInStubActivity() {
		Driver d = Driver.launch(2000).tap("venus_tab_search").settle(1500);
		d.tap("classify_fragment_special_column").settle(1500);
		assertTrue(d.front() instanceof StubActivity);
		assertEquals(SpecialListFragment.class, shown(d));
	}
}
