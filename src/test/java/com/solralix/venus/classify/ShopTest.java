/*
 * Drives the shop screens through a Driver under Robolectric, judging each step by the front
 * activity and the texts on screen. The main activity is opened with Driver.launch, and
 * PurchaseDetialActivity is opened directly through category. Views are tapped by id or by visible
 * text, and settle waits for loads to finish. A step that leaves the list (a brand, a label, a
 * commodity) is checked either by the new front activity or by peeking the next started intent,
 * then undone with back so the following step starts from the list again. Checks on sort order go
 * through before, which compares positions in the list of shown texts.
 */
package com.solralix.venus.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solralix.hybridh5.hybridentity.AndroidHybridEntity;
import com.solralix.hybridh5.hybridentity.HybridKey;
import com.solralix.venus.Driver;
import com.solralix.venus.PurchaseDetialActivity;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.purchase.PurchaseCommodifyFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The shop tab: its sections for each sex, a category's commodity lists, a brand, a hot commodity. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {

	/**
	 * Opens PurchaseDetialActivity with its four extras given as alternating key and value, then
	 * waits 1500 ms; middle fills purchase_ismiddle, which is true for the middle-category test
	 * and false for the top-category test.
	 */
	private static Driver category(String id, int type, String title, boolean middle) {
		return Steps.open(PurchaseDetialActivity.class, 1500, "purchase_id", id, "purchase_type", type, "purchase_title",
				title, "purchase_ismiddle", middle);
	}

	private static void before(List<String> t, String a, String b) {
		// indexOf gives -1 for a missing text, so the two >= 0 checks keep a missing a from
		// counting as earlier. Texts [x, a, b] give 1 < 2 and pass; [b, a] fail. The whole list is
		// the message, so a failure shows the order that was seen.
		assertTrue(t.toString(), t.indexOf(a) >= 0 && t.indexOf(b) >= 0 && t.indexOf(a) < t.indexOf(b));
	}

	@Test
	public void theShopTabShowsEachSexAndOpensACategoryAndABrand() {
		Driver d = Driver.launch(2500);
		assertTrue(d.describe(), d.texts().contains("女装") && d.texts().contains("热门品牌"));
		// the other sex of the toggle
		d.tap("iv_bbbuy_item_middle_sex").settle(1500);
		// The first section must be gone, not merely joined by the other, which shows the toggle
		// replaces the shown sex.
		assertTrue(d.describe(), d.texts().contains("男装") && !d.texts().contains("女装"));
		// a brand opens its troop
		((ViewGroup) d.find("ll_brands")).getChildAt(0).performClick();
		d.settle(1000);
		assertTrue(d.describe(), d.front() instanceof TroopActivity && d.texts().contains("ZARA"));
		// Closing the troop puts the shop tab in front again for the next tap.
		d.back();
		// a top category: its sub-categories as labels and its commodities
		d.tap("iv_bbbuy_item_middle_sex").settle(1500);
		d.tap("女装").settle(1500);
		assertTrue(d.describe(), d.front() instanceof PurchaseDetialActivity);
		assertTrue(d.describe(), d.texts().contains("外套") && d.texts().contains("碎花连衣裙"));
		// a label pushes its category on the back stack; back returns
		d.tap("外套").settle(1500);
		// The parent category's commodity must be gone, so the label replaced the list rather than
		// adding to it.
		assertTrue(d.describe(), d.texts().contains("牛仔外套") && !d.texts().contains("碎花连衣裙"));
		d.back();
		// Back must return to the same activity with the top category's list restored.
		assertTrue(d.describe(), d.front() instanceof PurchaseDetialActivity && d.texts().contains("碎花连衣裙"));
	}

	@Test
	public void aPagesCallOpensTheTaobaoCommodityWhichKeepsItsPageWhenTurned() {
		Driver d = Driver.launch(2500);
		// A fresh WebView is built on the front activity only to carry the handler call that a
		// page would make through the hybrid bridge. The payload is JSON with the url and an empty
		// shareUrl.
		AndroidHybridEntity.obtain(d.front(), new WebView(d.front())).callHandler(HybridKey.KEY_PERSENT_TAOBAO_COMMODITY_DETAIL,
				"{\"url\":\"http://item.example/401\",\"shareUrl\":\"\"}", null);
		// Rotating after the commodity opens checks that the recreated StubActivity still shows
		// the detail title.
		d.settle(800).rotate(800);
		assertTrue(d.describe(), d.front() instanceof StubActivity && d.texts().contains("商品详情"));
		// startsWith rather than equals, so the loaded url may carry anything the page appends
		// after it.
		assertTrue(shadowOf((WebView) d.find("webView")).getLastLoadedUrl().startsWith("http://item.example/401"));
	}

	@Test
	public void aMiddleCategorySortsByPriceAndShowsItsPictures() {
		Driver d = category("51", 2, "春季新品", true);
		assertTrue(d.describe(), d.texts().contains("外套") && d.texts().contains("连衣裙"));
		// Ascending order by price; the two checks that follow fix the order of all three
		// commodities.
		d.tap("order_down_to_up").settle(1200);
		before(d.texts(), "碎花连衣裙", "牛仔外套");
		before(d.texts(), "牛仔外套", "杨幂同款风衣");
		d.tap("order_up_to_down").settle(1200);
		before(d.texts(), "杨幂同款风衣", "碎花连衣裙");
		// Switching to the pictures tab must show the commodity's pictures list.
		d.tap("purchase_commodity_venus").settle(500);
		assertTrue(d.describe(), d.texts().contains("杨幂同款街拍"));
	}

	@Test
	public void aHotCommodityOpensTaobaoOrItsOwnPage() throws Exception {
		// a top category lists its commodities: a cell opens Taobao
		Driver d = category("42", 2, "男装", false);
		assertTrue(d.describe(), d.texts().contains("通勤白衬衫"));
		View cell = d.find("通勤白衬衫");
		// performClick returns false when a view has no click listener, so the loop climbs the
		// parents until it reaches the row that handles the click.
		while (!cell.performClick())
			cell = (View) cell.getParent();
		// peekNextStartedActivity reads the intent without removing it; its openIid query
		// parameter names the commodity being opened.
		assertEquals("tb402", shadowOf(d.front()).peekNextStartedActivity().getData().getQueryParameter("openIid"));
		// Lets the click finish before the next tap.
		d.settle(100);
		// its venus button opens the commodity's page
		d.tap("commodity_venus").settle(1200);
		assertTrue(d.describe(), d.front() instanceof StubActivity && d.fragments().get(0) instanceof PurchaseCommodifyFragment);
		assertTrue(d.describe(), d.texts().contains("通勤白衬衫") && d.texts().contains("￥129.00￥199.00"));
		// buy opens the Taobao page of the commodity
		d.find("commodity_purchase").performClick();
		Intent taobao = shadowOf(d.front()).peekNextStartedActivity();
		// Buying from the commodity's own page must open the same openIid as tapping its cell in
		// the list.
		assertEquals("tb402", taobao.getData().getQueryParameter("openIid"));
	}
}
