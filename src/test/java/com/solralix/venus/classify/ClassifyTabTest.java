package com.solralix.venus.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.solralix.venus.DirectoryActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.SpecialActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.WebActivity;
import com.solralix.venus.fragment.classify.SearchCommodityFragment;
import com.solralix.venus.fragment.classify.SpecialListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The search tab: posters, groups, directories; the specials and the web page it opens. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassifyTabTest {

	/**
	 * Launches the app, switches to the search tab by its view id and gives the tab 1500 ms to
	 * load before a test reads it.
	 */
	private static Driver searchTab() {
		return Driver.launch(1500).tap("venus_tab_search").settle(1500);
	}

	@Test
	public void groupsOpenTheirDirectoryAndCellsTheirTroopOrCommodities() {
		Driver d = searchTab();
		// All five labels must be on screen at once: the hot group, the star group, a star cell
		// and two style cells.
		assertTrue(d.texts().toString(), d.texts().containsAll(java.util.Arrays.asList("热门", "明星", "周迅", "街头风", "森女系")));
		// a star cell opens its troop (the search box may show the same name as its random hint)
		d.tapIn("classify_listview", "周迅").settle(1000);
		assertTrue(d.describe(), d.front() instanceof TroopActivity && d.texts().contains("周迅"));
		// Back returns to the search tab, so the next tap finds its cell there again.
		d.back();
		// a cell of the hot group (5003) lists the commodities of that class
		d.tap("ZARA").settle(1000);
		assertTrue(d.describe(), d.front() instanceof StubActivity
				&& d.fragments().get(0) instanceof SearchCommodityFragment);
		assertTrue(d.describe(), d.texts().contains("杨幂同款风衣") && d.texts().contains("复古小白鞋"));
		d.back();
		// a section title opens its directory: the drop-down of CLASSIFY_GET_TROOP, the troops by type
		d.tap("明星").settle(1000);
		assertTrue(d.describe(), d.front() instanceof DirectoryActivity);
		assertTrue(d.describe(), d.texts().contains("刘雯") && d.texts().contains("杨幂"));
		// A tap on the title opens the type drop-down, which must list exactly two types.
		d.tap("directory_title");
		ListView drop = (ListView) d.find("directory_pull_down");
		assertEquals(2, drop.getCount());
		// Calls the list's item click as a tap on the second row would, which switches the
		// directory to the second type.
		drop.performItemClick(drop.getChildAt(1), 1, 1);
		d.settle(1500);
		d.settle(100);
		// 周迅 appears only after the switch to the second type has loaded.
		assertTrue(d.describe(), d.texts().contains("周迅"));
		d.tap("刘雯").settle(800);
		assertTrue(d.describe(), d.front() instanceof TroopActivity && d.texts().contains("刘雯"));
	}

	@Test
	public void postersTurnByThemselvesAndOpenByType() {
		Driver d = searchTab();
		ViewPager pager = (ViewPager) d.find("classify_fragment_viewpager");
		int before = pager.getCurrentItem();
		// Moves the main looper's clock 5 seconds ahead so the pager's own timer can fire; the
		// test expects exactly one turn in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		d.settle(300);
		assertEquals(before + 1, pager.getCurrentItem());
		// the three posters: a star troop, a special, a web page
		Class<?>[] opens = { TroopActivity.class, SpecialActivity.class, WebActivity.class };
		String[] shows = { "杨幂", "春季街拍合集", null };
		for (int k = 0; k < 3; k++) {
			// Jumps without animation to item 300 + k. The test assumes the pages repeat the three
			// posters, so that index shows poster k: item 301, for example, is the special.
			pager.setCurrentItem(3 * 100 + k, false);
			d.settle(200);
			// Steps.page picks the child whose left edge equals the pager's scroll offset, which
			// is the page on screen, and clicks its image.
			Steps.page(pager).findViewById(com.solralix.venus.R.id.commodity_particulars_viewpager_image).performClick();
			d.settle(800);
			assertEquals(d.describe(), opens[k], d.front().getClass());
			// A null entry skips the text check, so only the activity class is checked for the web
			// page.
			assertTrue(d.describe(), shows[k] == null || d.texts().contains(shows[k]));
			d.back();
		}
	}

	@Test
	public void pullToRefreshReloadsAndCloses() {
		Driver d = searchTab();
		PtrFrameLayout ptr = (PtrFrameLayout) d.find("classify_ptrframelayout");
		// Starts a refresh as a pull would; after 1500 ms the frame must have closed and the
		// reloaded cells must show again.
		ptr.autoRefresh();
		d.settle(1500);
		assertTrue(!ptr.isRefreshing());
		assertTrue(d.texts().contains("周迅"));
	}

	@Test
	public void specialsListAndPageWithItsLinks() {
		Driver d = Steps.stub(SpecialListFragment.class, new Bundle(), 1500);
		assertTrue(d.describe(), d.texts().contains("春季街拍合集") && d.texts().contains("小美的专栏"));
		d.tap("通勤穿搭指南").settle(1000);
		assertTrue(d.describe(), d.front() instanceof SpecialActivity && d.texts().contains("上班也要美美的"));
		// previous and next
		ListView list = (ListView) d.find("activity_special_list");
		// Scrolls to the last row so the previous and next links are laid out and can be found by
		// their text.
		list.setSelection(list.getCount() - 1);
		d.settle(200);
		assertTrue(d.describe(), d.texts().contains("春季街拍合集") && d.texts().contains("小美的专栏"));
		d.tap("小美的专栏").settle(1000);
		assertTrue(d.describe(), d.texts().contains("我的日常穿搭"));
		// the writer, share
		d.tap("activity_special_writer").settle(800);
		assertTrue(d.describe(), d.front() instanceof RestUserActivity);
		d.back();
		d.tap("activity_special_share").settle(300);
		assertTrue(d.describe(), d.front() instanceof ShareActivity);
	}

	@Test
	public void aDeletedSpecialShowsTheDeletedView() {
		// Steps.open passes 804 and 0 as int extras; the special with that id comes back deleted,
		// so the deleted view shows in place of the list while 小美的专栏 stays visible.
		Driver d = Steps.open(SpecialActivity.class, 1000, "id", 804, "type", 0);
		assertEquals(View.VISIBLE, d.find("activity_special_have_delect").getVisibility());
		assertEquals(View.GONE, d.find("activity_special_list").getVisibility());
		assertTrue(d.describe(), d.texts().contains("小美的专栏"));
	}
}
