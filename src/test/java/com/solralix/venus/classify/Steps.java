package com.solralix.venus.classify;

import android.app.Activity;
import android.content.Intent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.venus.Driver;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the classify/shop/troop tests. */
final class Steps {

	/** GETs the endpoint of the stand-in server with the query and gives its JSON. */
	static JSONObject get(String endpoint, String query) {
		// The URL is baseUrl + endpoint + ".json?" + query. Any failure becomes an AssertionError,
		// so the test fails at this step.
		try (InputStream in = new URL(TestServer.get().baseUrl() + endpoint + ".json?" + query).openStream()) {
			// The "\\A" delimiter reads the whole body as one token; an empty body throws and also
			// fails the test.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app's own anonymous sign-up at start. */
	static void anonymous() {
		// Waits up to 5000 ms until the app has replaced the user with one that has an id.
		Object before = SolralixFtuanApp.user;
		Driver.until(5000, () -> SolralixFtuanApp.user != before && SolralixFtuanApp.user.getId() != null);
	}

	/** Starts the activity with the extras (name, value pairs) as the app's callers do. */
	static Driver open(Class<? extends Activity> cls, long settleMs, Object... extras) {
		anonymous();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come as name, value pairs. Integer and Boolean are also Serializable, so they are
		// checked first to stay int and boolean extras.
		for (int k = 0; k < extras.length; k += 2) {
			Object v = extras[k + 1];
			if (v instanceof Integer)
				i.putExtra((String) extras[k], (Integer) v);
			else if (v instanceof Boolean)
				i.putExtra((String) extras[k], (Boolean) v);
			else if (v instanceof java.io.Serializable)
				i.putExtra((String) extras[k], (java.io.Serializable) v);
		}
		return Driver.startActivity(i, settleMs);
	}

	/** Opens the fragment in StubActivity as the app's callers do. */
	static Driver stub(Class<?> fragment, Bundle bundle, long settleMs) {
		anonymous();
		return open(StubActivity.class, settleMs, "fragment", fragment, "bundle", bundle);
	}

	/** The page of the pager that is on screen. */
	static View page(ViewPager pager) {
		// The pager keeps off-screen pages as children; the shown page is the one whose left edge
		// equals the scroll offset.
		for (int k = 0; k < pager.getChildCount(); k++)
			if (pager.getChildAt(k).getLeft() == pager.getScrollX())
				return pager.getChildAt(k);
		throw new AssertionError("no page at " + pager.getScrollX());
	}

	/** Scrolls the list to its end and tells its scroll listener that scrolling stopped there. */
	static void toEnd(Driver d, String listId) {
		ListView list = (ListView) d.find(listId);
		// At most 100 half-height scrolls, stopping once the last row is visible.
		for (int k = 0; k < 100 && list.getLastVisiblePosition() < list.getCount() - 1; k++)
			list.scrollListBy(list.getHeight() / 2);
		d.settle(100);
		// Scrolling by code does not report an idle state here, so the listener is told directly,
		// letting its end-of-list handling run.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		d.settle(800);
	}

	private Steps() {
	}
}
