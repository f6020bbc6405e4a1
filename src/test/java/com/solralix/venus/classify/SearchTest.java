package com.solralix.venus.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.venus.Driver;
import com.solralix.venus.R;
import com.solralix.venus.SearchActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.db.DBSearchManager;
import com.solralix.venus.fragment.classify.SearchGroupFragment;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** SearchActivity: the commodity and group tabs, their history, the sort menu. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

	private static Driver search(Driver d, String key) {
		EditText edit = (EditText) d.find("activity_search_edit");
		// the person types into the field: it has the focus (Robolectric's getCurrentFocus only knows it when told)
		assertTrue(edit.requestFocus());
		shadowOf(d.front()).setCurrentFocus(edit);
		edit.setText(key);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return d.settle(1200);
	}

	/** The database manager is a singleton that outlives a test: each test starts with no history. */
	@org.junit.Before
	public void noHistory() {
		DBSearchManager.newInstance().delectAllHistroty(2);
		DBSearchManager.newInstance().delectAllHistroty(3);
	}

	private static List<String> history(int tab) {
		return DBSearchManager.newInstance().searchAllHistory(tab, false);
	}

	/** Clicks the view or the first parent that takes the click, without following what it opens. */
	private static void click(View v) {
		while (!v.performClick() && v.getParent() instanceof View)
			v = (View) v.getParent();
	}

	@Test
	public void commoditySearchFromTheSearchTabOpensTaobao() {
		Driver d = Driver.launch(1500).tap("venus_tab_search").settle(1000).tap("classify_fragment_search").settle(500);
		assertTrue(d.describe(), d.front() instanceof SearchActivity);
		search(d, "衣");
		assertTrue(d.describe(), d.texts().contains("杨幂同款风衣") && d.texts().contains("碎花连衣裙"));
		assertFalse(d.texts().contains("复古小白鞋"));
		assertEquals(Arrays.asList("衣"), history(3));
		click(d.find("碎花连衣裙"));
		Intent taobao = shadowOf(d.front()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, taobao.getAction());
		assertEquals("tb403", taobao.getData().getQueryParameter("openIid"));
	}

	@Test
	public void theSortMenuOrdersByPrice() {
		Driver d = Steps.open(SearchActivity.class, 300);
		search(d, "衣");
		d.tap("activity_search_button_commodity");
		assertEquals(View.VISIBLE, d.find("activity_search_order").getVisibility());
		d.tap("activity_search_order_price_up").settle(1000);
		List<String> t = d.texts();
		assertTrue(t.toString(), t.indexOf("碎花连衣裙") >= 0 && t.indexOf("碎花连衣裙") < t.indexOf("杨幂同款风衣"));
		d.tap("activity_search_button_commodity").tap("activity_search_order_price_down").settle(1000);
		t = d.texts();
		assertTrue(t.toString(), t.indexOf("杨幂同款风衣") >= 0 && t.indexOf("杨幂同款风衣") < t.indexOf("碎花连衣裙"));
	}

	@Test
	public void groupSearchHistoryRepeatsDeletesAndClears() {
		Driver d = Steps.open(SearchActivity.class, 300);
		// an empty keyword is refused
		search(d, "");
		assertEquals(View.GONE, d.find("activity_search_framelayout").getVisibility());
		d.tap("activity_search_button_group");
		search(d, "风");
		assertTrue(d.describe(), d.texts().contains("街头风") && d.texts().contains("通勤风"));
		search(d, "杨");
		assertTrue(d.describe(), d.texts().contains("杨幂") && !d.texts().contains("街头风"));
		assertEquals(Arrays.asList("杨", "风"), history(2));
		assertFalse(history(3).contains("风"));
		// a row opens its troop
		d.tap("杨幂").settle(800);
		assertTrue(d.describe(), d.front() instanceof TroopActivity);
		d.back();
		// back to the history: a tap repeats the search
		d.tap("activity_search_edit");
		ListView list = (ListView) d.find("activity_search_listview");
		assertEquals(2, list.getAdapter().getCount() - 1);
		d.item("activity_search_listview", 1).settle(1000);
		assertTrue(d.describe(), d.texts().contains("街头风"));
		assertEquals(Arrays.asList("风", "杨"), history(2));
		// a long press deletes one
		d.tap("activity_search_edit");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		d.settle(200);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.settle(200);
		assertEquals(Arrays.asList("风"), history(2));
		// the footer clears all
		click(list.getChildAt(list.getChildCount() - 1));
		assertTrue(history(2).isEmpty());
		assertNotNull(d.find(com.solralix.venus.SolralixFtuanApp.app.getString(com.solralix.venus.R.string.sign_no_searchhistory)));
	}

	@Test
	public void groupResultsPageOnceEachAndKeepThemAtTheEnd() throws Exception {
		Driver d = Steps.open(SearchActivity.class, 300);
		String q = "uid=" + com.solralix.venus.SolralixFtuanApp.user.getId() + "&token="
				+ com.solralix.venus.SolralixFtuanApp.user.getToken();
		for (int k = 10; k < 50; k++)
			Steps.get("ugc_add_tag", q + "&classtype=4&name=" + URLEncoder.encode("甜系组" + k, "UTF-8"));
		d.tap("activity_search_button_group");
		search(d, "甜系组");
		ListView list = (ListView) d.find("search_listview");
		assertEquals(20, list.getAdapter().getCount() - 1);
		// the end is reached twice while the second page loads: it is asked for once
		for (int k = 0; k < 100 && list.getLastVisiblePosition() < list.getCount() - 1; k++)
			list.scrollListBy(list.getHeight() / 2);
		d.settle(100);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		d.settle(800);
		assertEquals(40, list.getAdapter().getCount() - 1);
		// the empty page past the last keeps what was found
		Steps.toEnd(d, "search_listview");
		assertTrue(d.describe(), list.isShown() && !d.find("search_group_null").isShown());
		assertEquals(40, list.getAdapter().getCount() - 1);
		// turned, each group list (the one the system brings back and the one the activity adds) finds groups
		shadowOf(d.rotate(1000).front()).setCurrentFocus(d.find("activity_search_edit"));
		search(d.tap("activity_search_button_group"), "甜系组");
		int lists = 0;
		for (Object f : (List<?>) ReflectionHelpers.getField(((SearchActivity) d.front()).getSupportFragmentManager(), "mAdded"))
			if (f instanceof SearchGroupFragment) {
				lists++;
				assertEquals(21, ((ListView) ((SearchGroupFragment) f).getView().findViewById(R.id.search_listview)).getAdapter().getCount());
			}
		assertEquals(2, lists);
	}
}
