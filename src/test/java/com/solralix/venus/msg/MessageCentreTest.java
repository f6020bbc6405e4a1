/*
 * Robolectric tests for the message centre, opened as MessageFragment inside StubActivity and
 * driven through Driver, with message rows seeded by MsgSteps. They check that each message type
 * opens its own page and clears its unread count, and that a long press removes a row from both
 * the list and the stored messages. They also check that with no messages the recommended troops
 * appear and open TroopActivity. Every test closes the activities it started afterwards.
 */
package com.solralix.venus.msg;

import static com.solralix.venus.msg.MsgSteps.page;
import static com.solralix.venus.msg.MsgSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.solralix.service.LettersService;
import com.solralix.venus.ChatActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.MessageFragment;
import com.solralix.venus.fragment.msg.CommentMsgFragment;
import com.solralix.venus.fragment.msg.GiftExchangeListFragment;
import com.solralix.venus.fragment.msg.MessageHandler;
import com.solralix.venus.fragment.msg.RegisterMessageFragment;
import com.solralix.venus.fragment.msg.RewardMessageFragment;
import com.solralix.venus.fragment.msg.SystemMsgFragment;
import com.solralix.venus.fragment.msg.TroopMsgFragment;
import com.solralix.venus.fragment.msg.UpMessageFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message centre (MessageFragment in StubActivity, opened from the my tab). */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCentreTest {

	/** Opens the message centre as UserInfoFragment does. */
	private static Driver open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class).putExtra("fragment",
				MessageFragment.class);
		return MsgSteps.start(i, 600);
	}

	@After
	public void close() {
		MsgSteps.closeAll();
	}

	@Test
	public void eachTypeOpensItsPage() {
		String uid = MsgSteps.user();
		int[] types = { 1, 2, 3, 4, 5, 7, 8 };
		Class<?>[] pages = { TroopMsgFragment.class, ChatActivity.class, SystemMsgFragment.class, UpMessageFragment.class,
				CommentMsgFragment.class, GiftExchangeListFragment.class, RewardMessageFragment.class };
		long now = System.currentTimeMillis();
		for (int k = 0; k < types.length; k++)
			row(uid, types[k], "消息" + types[k], 1, now - k * 1000);
		Driver d = open();
		assertTrue(d.texts().toString(), d.texts().contains("消息3") && d.texts().contains("1"));
		assertEquals(60, MsgSteps.started(LettersService.class).getIntExtra("invildate_time", 0));
		for (int k = 0; k < types.length; k++) {
			d.item("main_msessage_list", k);
			assertEquals("type " + types[k], pages[k], page(d));
			// Reading index k back relies on getMainMsgs returning rows in the same order the list
			// shows.
			assertEquals("marked read", 0, MessageHandler.getMainMsgs(uid, "0", "50").get(k).getUnReadCount());
			d.back().settle(300);
			assertTrue(d.fragments().get(0) instanceof MessageFragment);
		}
	}

	@Test
	public void longPressDeletesTheRow() {
		String uid = MsgSteps.user();
		MsgSteps.call("PRAISE_OTHER", "uid", MsgSteps.AJIE, "token", MsgSteps.AJIE_TOKEN, "type", "67", "tid", uid);
		// A praise from another account reaches this user as messages of types 3 and 4. Polling
		// waits until both are stored before the screen opens.
		assertTrue(MsgSteps.poll(() -> MsgSteps.types(uid).containsAll(Arrays.asList(3, 4))));
		Driver d = open();
		MsgSteps.longPressAndConfirm(d, "main_msessage_list", MsgSteps.types(uid).indexOf(4));
		assertEquals("[3]", MsgSteps.types(uid).toString());
		assertEquals(0, MessageHandler.getUpMsgs(uid, "0", "50").size());
		// The adapter holds one item beyond the messages, so one remaining message gives a count
		// of 2.
		assertEquals(1, ((ListView) d.find("main_msessage_list")).getAdapter().getCount() - 1);
	}

	@Test
	public void withNoMessagesTheRecommendedTroopsOpenTroopActivity() {
		MsgSteps.user();
		Driver d = open();
		assertTrue(d.texts().toString(), d.texts().contains("杨幂"));
		// updates that leave the list empty show the recommendations again under the one record view
		for (int k = 0; k < 2; k++) {
			LocalBroadcastManager.getInstance(SolralixFtuanApp.app)
					.sendBroadcast(new Intent(RegisterMessageFragment.UPDATE_MESSAGE_ACTION));
			d.settle(300);
		}
		// A header count of 1 after two updates shows that refreshing does not add the record view
		// a second time.
		assertEquals(1, ((ListView) d.find("recommend_list")).getHeaderViewsCount());
		// Index 1 is the first troop, because the header takes index 0.
		d.item("recommend_list", 1);
		assertTrue(d.describe(), d.front() instanceof TroopActivity);
	}
}
