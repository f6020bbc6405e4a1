/*
 * Checks gift exchange and the gold and cash logs against the test server. Each test signs a user
 * in through Mine, opens a fragment in a stub activity and acts through the Driver, then reads the
 * balance and stock back from the server. stock looks up a gift's stock in the first page of the
 * gift list, so the values before and after an order can be compared. The scroll test calls the
 * pull-to-refresh handler and the list's scroll listener directly, so that a scroll arrives while
 * the first page is still reloading.
 */
package com.solralix.venus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.venus.Driver;
import com.solralix.venus.R;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.mine.GoldDetailFragment;
import com.solralix.venus.fragment.mine.GoldExchangeFragment;
import com.solralix.venus.fragment.mine.MyCashFragment;
import com.solralix.venus.fragment.mine.MyPraiseFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Gold, gifts and cash: the exchange list, an order that takes the gold and the stock, the logs. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoldTest {

	private static int stock(int id) {
		// Only the first 20 gifts are searched; when the id is not among them the result is -1.
		JSONArray gifts = Mine.get("gifts_list_part_rul", "start=0&size=20").optJSONObject("attachment").optJSONArray("givings");
		for (int k = 0; k < gifts.length(); k++)
			if (gifts.optJSONObject(k).optInt("id") == id)
				return gifts.optJSONObject(k).optInt("stock");
		return -1;
	}

	@Test
	public void aGiftOrderTakesTheGoldAndLowersTheStock() {
		// A new user holds 100 gold, as tooLittleGoldIsRefused checks, so the order below leaves
		// 100 − 50 = 50.
		String[] u = Mine.signIn(Mine.newUser());
		// type=1 makes this the default address, so the order form has one to use.
		Mine.get("add_delivery_address", Mine.q(u) + "&name=A&mobile=13800002222&province=x&city=y&county=z&location=w&type=1");
		int stock = stock(903);
		Driver d = Mine.stub(GoldExchangeFragment.class, null, 1200);
		assertTrue(d.describe(), d.texts().contains("维纳斯帆布包"));
		// the gift's page and its order form, each turned on the way
		d.tap("时尚杂志一本").settle(800).rotate(800).tap("exchange").settle(1000).rotate(1000);
		d.tap("gift_exchange");
		// The order is sent only after its confirm dialog is accepted.
		Mine.confirm(d);
		d.settle(500);
		assertEquals(50, Mine.get("mine_info", Mine.q(u)).optJSONObject("attachment").optInt("balance"));
		// One order lowers the stock by exactly one.
		assertEquals(stock - 1, stock(903));
		// 50 gold left, exactly the gift's price
		d.tap("看看其他礼品").settle(800).tap("时尚杂志一本").settle(800).tap("exchange").settle(1000);
		d.tap("gift_exchange");
		Mine.confirm(d);
		d.settle(500);
		// A balance equal to the price is accepted and drops to 0, so the check is not a strict
		// greater-than.
		assertEquals(0, Mine.get("mine_info", Mine.q(u)).optJSONObject("attachment").optInt("balance"));
	}

	@Test
	public void tooLittleGoldIsRefused() {
		String[] u = Mine.signIn(Mine.newUser());
		int stock = stock(902);
		Driver d = Mine.stub(GoldExchangeFragment.class, null, 1200);
		// Gift 902 costs more than the 100 gold held, so the exchange button must give the toast
		// and open no form.
		d.tap("明星签名照").settle(800).tap("exchange");
		assertEquals(d.front().getString(R.string.gold_not_enough), ShadowToast.getTextOfLatestToast());
		assertEquals(100, Mine.get("mine_info", Mine.q(u)).optJSONObject("attachment").optInt("balance"));
		// A refused exchange changes neither the balance nor the stock.
		assertEquals(stock, stock(902));
	}

	@Test
	public void aScrollWhileAPullReloadsAsksForNoSecondFirstPage() {
		Mine.signIn(Mine.newUser());
		Driver d = Mine.stub(GoldExchangeFragment.class, null, 1200);
		ListView list = (ListView) d.find("lv_gold_exchange");
		// The size of the first page before the reload.
		int rows = list.getAdapter().getCount();
		in.srain.cube.views.ptr.PtrFrameLayout ptr = (in.srain.cube.views.ptr.PtrFrameLayout) d.find("ptr_gold_exchange");
		((in.srain.cube.views.ptr.PtrHandler) ReflectionHelpers.getField(ptr, "mPtrHandler")).onRefreshBegin(ptr);
		// the emptied list is laid out and scrolled before the page answers
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Reports an idle scroll on the emptied list, the moment the fragment may ask for more
		// rows.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		d.settle(1500);
		// After settling, the count must equal one first page; a second first page would double
		// it.
		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void goldDetailShowsIncomeAndSpendingAndCashItsLog() {
		// User 10002 is a fixture user whose gold and cash logs already hold entries.
		String[] u = Mine.signIn(new String[] { "10002", "t10002" });
		Driver d = Mine.stub(GoldDetailFragment.class, null, 1200);
		// The log's header must show the current year, followed by an income of +10.
		String year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "年";
		assertTrue(d.describe(), d.texts().contains(year) && d.texts().contains("+10"));
		Bundle b = new Bundle();
		// MyCashFragment reads the user's id under MyPraiseFragment.GUID.
		b.putString(MyPraiseFragment.GUID, u[0]);
		d = Mine.stub(MyCashFragment.class, b, 1200);
		assertTrue(d.describe(), d.texts().toString().contains("回答被采纳奖励"));
		assertTrue(d.describe(), d.rotate(1200).texts().toString().contains("回答被采纳奖励"));
	}
}
