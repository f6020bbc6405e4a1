/*
 * Drives ChatActivity under Robolectric against the test server: each test registers a fresh user,
 * has the seed user AJIE send letters through server calls, then opens the chat with AJIE as the
 * "user" extra. Checks read three places: the list adapter on screen, the letters the server
 * holds, and the message-centre summary rows in the local DB. MsgSteps.start records every Driver,
 * so close() after each test shuts those screens before the next test's broadcasts arrive.
 */
package com.solralix.venus.msg;

import static com.solralix.venus.msg.MsgSteps.AJIE;
import static com.solralix.venus.msg.MsgSteps.AJIE_TOKEN;
import static com.solralix.venus.msg.MsgSteps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;

import com.solralix.service.LettersService;
import com.solralix.venus.ChatActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.entity.Letter;
import com.solralix.venus.entity.UserLetters;
import com.solralix.venus.fragment.msg.MessageHandler;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ChatActivity with another user, opened as the message centre opens it. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

	/**
	 * Every test passes top 0; the Driver settles 800 ms after the start.
	 */
	private Driver chat(int top) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user", MsgSteps.ajie())
				.putExtra("top", top);
		return MsgSteps.start(i, 800);
	}

	/**
	 * Needed after each test, because MsgSteps.start keeps every opened Driver until closeAll.
	 */
	@After
	public void close() {
		MsgSteps.closeAll();
	}

	/**
	 * getRefreshableView is the inner list that holds the adapter, not the pull-to-refresh
	 * wrapper.
	 */
	private static ListAdapter letters(Driver d) {
		return ((PullToRefreshListView) d.find("message_list")).getRefreshableView().getAdapter();
	}

	/**
	 * Each adapter item is a UserLetters group; this returns its last letter's content, e.g. after
	 * 信0..信2 the item at position 2 yields 信2.
	 */
	private static String content(ListAdapter a, int pos) {
		UserLetters l = (UserLetters) a.getItem(pos);
		return ((Letter) l.getLetters().get(l.getLetters().size() - 1)).getContent();
	}

	/** The letters between the user and 阿杰 that the server holds, newest first. */
	private static JSONArray serverLetters(String uid) {
		// Reads from AJIE's side with size 100, so all letters these tests send (at most 35) come
		// back; index 0 is the newest.
		return call("NOTE_GETS", "uid", AJIE, "token", AJIE_TOKEN, "touid", uid, "size", "100")
				.optJSONObject("attachment").optJSONArray("letters");
	}

	/**
	 * Sends n text letters (ctype 0) numbered 信0..信(n-1) in sending order, so the list, oldest
	 * first, shows 信k at position k.
	 */
	private static void ajieWrites(String uid, int n) {
		for (int k = 0; k < n; k++)
			call("SEND", "uid", AJIE, "token", AJIE_TOKEN, "touid", uid, "ctype", "0", "content", "信" + k);
	}

	@Test
	public void showsTheHistoryAndSendsALetter() {
		String uid = MsgSteps.user();
		ajieWrites(uid, 3);
		Driver d = chat(0);
		assertEquals(3, letters(d).getCount());
		assertEquals("信2", content(letters(d), 2));
		d.type("content", "你好").tap("send").settle(500);
		// The sent letter is added to the list (3 becomes 4) and is the server's newest.
		assertEquals(4, letters(d).getCount());
		assertEquals("你好", serverLetters(uid).optJSONObject(0).optString("content"));
		// leaving writes the conversation's summary row
		d.back();
		// Type 2 is the chat row, the same type MsgSteps.row gives a row with a toUser; its
		// preview is the last letter sent.
		DBMessage row = MessageHandler.getMainMsgs(uid, "0", "10").get(0);
		assertEquals(2, row.getType());
		assertEquals("你好", row.getContent());
	}

	@Test
	public void anEmptyLetterIsNotSent() {
		String uid = MsgSteps.user();
		Driver d = chat(0);
		assertEquals(0, letters(d).getCount());
		// With the content field empty, nothing is added on screen or on the server.
		d.tap("send").settle(300);
		assertEquals(0, letters(d).getCount());
		assertEquals(0, serverLetters(uid).length());
	}

	@Test
	public void pullingDownLoadsOlderLettersUntilNoneAreLeft() {
		String uid = MsgSteps.user();
		ajieWrites(uid, 35);
		Driver d = chat(0);
		// The first load holds 30 of the 35 letters, so the oldest shown is 信5 (35 − 30).
		assertEquals(30, letters(d).getCount());
		assertEquals("信5", content(letters(d), 0));
		// a drag while the list still moves only stops it; a drag at its top pulls
		for (int k = 0; k < 5 && !Driver.until(2000, () -> letters(d).getCount() == 35); k++)
			d.swipe("message_list", "down");
		assertEquals(35, letters(d).getCount());
		assertEquals("信0", content(letters(d), 0));
		// Once all 35 are loaded, a further pull adds nothing and only shows the no-more toast;
		// each of up to 5 swipes waits up to 2 s.
		for (int k = 0; k < 5 && !Driver.until(2000, () -> ShadowToast.getTextOfLatestToast() != null); k++)
			d.swipe("message_list", "down");
		assertEquals(35, letters(d).getCount());
		assertEquals(SolralixFtuanApp.res.getString(R.string.no_more_letter_record), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pinThenDeleteTheConversation() {
		String uid = MsgSteps.user();
		ajieWrites(uid, 2);
		// Writes an unread chat row for the pin to update; without it getMainMsgs would have no
		// row at index 0.
		MsgSteps.row(uid, 2, "阿杰", 1, System.currentTimeMillis());
		Driver d = chat(0);
		d.tap("setting_view").tap("top_letter");
		assertEquals(1, MessageHandler.getMainMsgs(uid, "0", "10").get(0).getTop());
		assertTrue(d.texts().contains(SolralixFtuanApp.res.getString(R.string.cancel_top)));
		// Deleting clears the server's letters, removes the type 2 row and leaves the chat screen.
		d.tap("delete_letter");
		MsgSteps.confirm(d);
		assertEquals(0, serverLetters(uid).length());
		assertFalse(MsgSteps.types(uid).contains(2));
		assertFalse(d.front() instanceof ChatActivity);
	}

	@Test
	public void aLetterFromTheLettersServiceShowsAtOnce() {
		String uid = MsgSteps.user();
		ajieWrites(uid, 1);
		Driver d = chat(0);
		// Sent after the chat has opened, so these two are not part of the first load.
		call("SEND", "uid", AJIE, "token", AJIE_TOKEN, "touid", uid, "ctype", "0", "content", "新来的信");
		call("SEND", "uid", AJIE, "token", AJIE_TOKEN, "touid", uid, "ctype", "0", "content", "又一封");
		// started drains Robolectric's queue of started services up to the first LettersService
		// intent, which the app must have started.
		Intent start = MsgSteps.started(LettersService.class);
		assertNotNull(start);
		// Robolectric does not run a started service by itself; it is built and started from that
		// intent.
		ServiceController<LettersService> svc = Robolectric.buildService(LettersService.class, start).create()
				.startCommand(0, 1);
		try {
			assertTrue(Driver.until(5000, () -> letters(d).getCount() == 3));
		} finally {
			svc.destroy();
		}
		assertEquals("新来的信", content(letters(d), 1));
		assertEquals("又一封", content(letters(d), 2));
		// the message centre's row previews the newest
		assertEquals("又一封", MessageHandler.getMainMsgs(uid, "0", "10").get(0).getContent());
	}
}
