/*
 * Opens TroopActivity for each troop type through troop and checks what it shows against the test
 * server: the header, related troops, pictures, rewards, follow state, address and commodities,
 * plus the pager of commodity particulars. Some actions run inside TestServer.whileDown and are
 * then repeated, to prove that a load which failed is asked for again. Tests that change server
 * state (a follow, new reward posts) read it back through Steps.get, and the paging test deletes
 * its posts in finally so later runs find the fixture data unchanged. ShadowLocation feeds
 * location fixes through the platform LocationManager held inside the location proxy.
 */
package com.solralix.venus.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.MapView;
import com.solralix.venus.CommodityParticularsActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.R;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.fragment.classify.AboutMathActivity;
import com.solralix.venus.GaoDeMapActivity;
import com.solralix.venus.LoginActivity;
import com.solralix.venus.ShareActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TestServer;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.TroopListFragment;
import com.solralix.venus.fragment.classify.SearchCommodityFragment;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** TroopActivity of each type: its header, pictures, rewards, follow, related troops, address, commodities. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TroopTest {

	private static Driver troop(int type, int tpid, long settleMs) {
		// Every troop opens under the same title; only type and tpid vary, and the tests use types
		// 1 to 5 for the kinds named in their comments.
		return Steps.open(TroopActivity.class, settleMs, "title", "圈子", "type", type, "tpid", tpid);
	}

	@Test
	public void eachTypeShowsItsHeaderAndRelations() {
		// a star: its brands and places
		Driver d = troop(1, 201, 1500);
		assertTrue(d.describe(), d.texts().contains("相关品牌") && d.texts().contains("三里屯"));
		// user_parent_layout holds one child per related entry; troop 201 must show exactly two.
		assertEquals(2, ((android.view.ViewGroup) d.find("user_parent_layout")).getChildCount());
		// a style: three tabs
		d = troop(4, 231, 1500);
		assertTrue(d.describe(), d.texts().contains("街头风") && d.texts().contains("悬赏"));
		// a brand and a style-ex: their stars, shown as icons
		int[][] troops = { { 2, 211, 2 }, { 5, 241, 1 } };
		for (int[] t : troops) {
			d = troop(t[0], t[1], 1500);
			assertTrue(d.describe(), d.texts().contains("相关明星"));
			assertEquals(t[2], ((android.view.ViewGroup) d.find("user_parent_layout")).getChildCount());
		}
		// related "more" lists them in TroopListFragment; one that failed to load (the server away) loads on a pull
		Driver related = d;
		// The tap runs while the server is unreachable, so the list's first load fails and only
		// the pull that follows can fill it.
		TestServer.whileDown(() -> related.tap("more_users").settle(1000));
		assertTrue(d.describe(), d.front() instanceof StubActivity && d.fragments().get(0) instanceof TroopListFragment);
		// A downward swipe on the list is the pull that reloads it.
		d.swipe("common_list", "down").settle(1000);
		assertTrue(d.describe(), d.texts().contains("刘雯"));
		// rotate returns the driver, so the same check runs again after the activity is recreated.
		assertTrue(d.describe(), d.rotate(1000).texts().contains("刘雯"));
		// a related icon opens its troop
		d.back();
		((android.view.ViewGroup) d.find("user_parent_layout")).getChildAt(0).performClick();
		d.settle(1000);
		assertTrue(d.describe(), d.front() instanceof TroopActivity && d.texts().contains("刘雯"));
	}

	@Test
	public void aPlaceShowsItsAddressDistanceAndMap() {
		// Permissions are granted before the troop opens, so the app can ask for location.
		ShadowLocation.grant();
		Driver d = troop(3, 221, 1500);
		assertTrue(d.describe(), d.texts().contains("三里屯的介绍"));
		// the location stand-in gives a fix 1.1 km south of the place
		ShadowLocation.fix(39.9235, 116.4536);
		d.settle(300);
		String distance = ((android.widget.TextView) d.find("distance")).getText().toString();
		// Only the leading 1.1 and the km unit are checked, leaving rounding and any further
		// digits free.
		assertTrue(distance, distance.startsWith("1.1") && distance.endsWith("km"));
		d.tap("place_view").settle(500);
		assertTrue(d.describe(), d.front() instanceof GaoDeMapActivity && d.texts().contains("三里屯的介绍"));
		MapView map = (MapView) d.find("gaodemap_mapview");
		// The map must hold exactly one marker, the place itself.
		assertEquals(1, map.getMap().getMapScreenMarkers().size());
	}

	@Test
	public void theCommodityTabAndShare() {
		Driver d = troop(2, 211, 1500);
		// No settle is used: the share screen is expected in front at once.
		d.tap("setting_view");
		assertTrue(d.describe(), d.front() instanceof ShareActivity);
		d.back();
		d.tap("troop_commodity").settle(1000);
		assertTrue(d.describe(), d.front() instanceof StubActivity && d.fragments().get(0) instanceof SearchCommodityFragment);
		assertTrue(d.describe(), d.texts().contains("杨幂同款风衣") && d.texts().contains("复古小白鞋"));
	}

	@Test
	public void followTwiceAfterSigningIn() {
		Driver d = troop(1, 203, 1500);
		d.tap("follow").settle(300);
		// The follow tap may first show a StubActivity, whose add_account_layout leads on to
		// login; either path must end at LoginActivity.
		if (d.front() instanceof StubActivity)
			d.tap("add_account_layout");
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		// After signing in, the follow is applied without a second tap, so the server must report
		// isFollow true and a count of 1.
		d.tap("qq_login").settle(1500);
		assertTrue(d.describe(), d.front() instanceof TroopActivity);
		// The query carries the signed-in user's id and token, so the server answers isFollow for
		// that user.
		String q = "tpid=203&uid=" + SolralixFtuanApp.user.getId() + "&token=" + SolralixFtuanApp.user.getToken();
		JSONObject t = Steps.get("troop_star", q).optJSONObject("attachment");
		assertTrue(t.toString(), t.optBoolean("isFollow"));
		assertEquals(1, t.optInt("followCount"));
		// A second tap takes the follow back. The counts 1 and then 0 rely on troop 203 having no
		// other follower.
		d.tap("follow").settle(1000);
		t = Steps.get("troop_star", q).optJSONObject("attachment");
		assertFalse(t.toString(), t.optBoolean("isFollow"));
		assertEquals(0, t.optInt("followCount"));
	}

	@Test
	public void picturesAndRewardsPagePastTheFirstTen() throws Exception {
		// a new star troop with eleven reward posts of a new user
		JSONObject u = Steps.get("createimsi", "name=defaultname").optJSONObject("attachment");
		String q = "uid=" + u.optString("uid") + "&token=" + u.optString("token");
		// classtype=1 creates a new star troop under the URL-encoded name; its id comes back under
		// attachment.troop.
		int tpid = Steps.get("ugc_add_tag", q + "&classtype=1&name=" + URLEncoder.encode("翻页明星", "UTF-8"))
				.optJSONObject("attachment").optJSONObject("troop").optInt("id");
		// Each submit makes one post tagged to the new troop and carrying a reward item of amount
		// 1. Eleven posts fill a first page of ten and leave one row for a second page.
		String data = URLEncoder.encode("[{tpid:" + tpid + ",x:1,y:1,d:1,type:1},{x:1,y:1,d:1,type:61,amount:1,descrp:'q'}]", "UTF-8");
		StringBuilder vids = new StringBuilder();
		for (int k = 0; k < 11; k++)
			vids.append(Steps.get("submit_reward_url", q + "&mid=1401&data=" + data).optJSONObject("attachment").optInt("vid")).append(',');
		try {
			Driver d = troop(1, tpid, 1500);
			ListView pictures = (ListView) d.find("venus_listview");
			int first = pictures.getAdapter().getCount();
			// a page that failed (the server away) is asked for again on the next scroll
			TestServer.whileDown(() -> Steps.toEnd(d, "venus_listview"));
			Steps.toEnd(d, "venus_listview");
			// The next scroll asks for that page again and adds the single eleventh row.
			assertEquals(first + 1, pictures.getAdapter().getCount());
			d.tap("troop_reward_tab_1").settle(1000);
			ListView rewards = (ListView) d.find("reward_list");
			first = rewards.getAdapter().getCount();
			Steps.toEnd(d, "reward_list");
			assertEquals(first + 1, rewards.getAdapter().getCount());
			// past the end nothing more comes
			Steps.toEnd(d, "reward_list");
			// A third scroll past the last page must add nothing.
			assertEquals(first + 1, rewards.getAdapter().getCount());
		} finally {
			// Runs even when an assertion fails, so the eleven posts never outlive the test.
			Steps.get("delete_venus_by_oneself", q + "&vids=" + vids);
		}
	}

	@Test
	public void commodityPagesEachWithItsLinks() {
		HashMap<Integer, VenusInfo> tags = new HashMap<Integer, VenusInfo>();
		for (int k = 0; k < 2; k++) {
			tags.put(k, new VenusInfo());
			tags.get(k).theId = 401 + k;
			// Two tags with ids 401 and 402 and fy values of 0.2 and 0.6 (0.2 + k × 0.4).
			tags.get(k).fy = 0.2f + k * 0.4f;
		}
		// tpid 402 matches the second tag, so the pager must start on page 1 rather than 0.
		Driver d = Steps.open(CommodityParticularsActivity.class, 1500, "tpid", 402, "isFromMaiMe", false, "mVenus", tags);
		ViewPager pager = (ViewPager) d.find("commodity_viewpager");
		assertEquals(1, pager.getCurrentItem());
		// Steps.page returns the view of the pager's current page, which the rest of the test
		// reads.
		View page = Steps.page(pager);
		assertTrue(text(page, R.id.commodity_particulars_instrodus).startsWith("通勤白衬衫"));
		assertEquals("优衣库", text(page, R.id.commodity_particulars_troop_name));
		// share and related pictures take this page's commodity
		d.tap("commodity_particulars_share");
		// The share target must hold the current page's id 402, not the first tag's.
		assertTrue(d.describe(), d.front().getIntent().getStringExtra("targetUrl").contains("/402/"));
		d.back();
		page.findViewById(R.id.commodity_particular_math_text).performClick();
		d.settle(1200);
		assertTrue(d.describe(), d.front() instanceof AboutMathActivity && d.texts().contains("通勤穿搭分享"));
		d.back();
		// its brand and its star
		page.findViewById(R.id.commodity_particulars_troop).performClick();
		d.settle(1000);
		assertTrue(d.describe(), d.front() instanceof TroopActivity && d.texts().contains("优衣库"));
		d.back();
		ViewGroup stars = (ViewGroup) page.findViewById(R.id.commodity_particular_star);
		// This commodity must list exactly one star, which is then opened.
		assertEquals(1, stars.getChildCount());
		stars.getChildAt(0).performClick();
		d.settle(1000);
		assertTrue(d.describe(), d.front() instanceof TroopActivity && d.texts().contains("刘雯"));
		d.back();
		// buy: a commodity of the grid opens Taobao
		GridView grid = (GridView) page.findViewById(R.id.commodity_particulars_gridview);
		// getView builds the first cell outside any layout so it can be clicked; it must open
		// openIid tb405.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("tb405", shadowOf(d.front()).peekNextStartedActivity().getData().getQueryParameter("openIid"));
		d.settle(100);
		// a swipe past the last page closes
		d.swipe("commodity_viewpager");
		assertTrue(d.front() == null);
	}

	private static String text(View page, int id) {
		// Reads the text of a TextView found within one page rather than the whole activity, since
		// other pages of the pager may hold views with the same id.
		return ((android.widget.TextView) page.findViewById(id)).getText().toString();
	}

	/** The fixes of the location stand-in, given through the platform LocationManager it listens to. */
	private static final class ShadowLocation {
		static void grant() {
			// Both fine and coarse location are granted on the application's shadow.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		static void fix(double lat, double lng) {
			// Takes the private locationManager field of the location proxy singleton; the fix is
			// delivered through that manager's shadow so the proxy's listeners receive it as a
			// network fix stamped with the current time.
			LocationManager lm = ReflectionHelpers.getField(LocationManagerProxy.getInstance(RuntimeEnvironment.getApplication()),
					"locationManager");
			Location l = new Location(LocationManager.NETWORK_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
	}
}
