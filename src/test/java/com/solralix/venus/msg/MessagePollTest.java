/*
 * Checks that MessageService copies server notices into the local DB and raises a notification for
 * a private letter. Each test makes a user with MsgSteps.user, creates notices through server
 * calls, and waits for the DB or the notification manager with MsgSteps.poll or Driver.until. The
 * last test builds the service itself with Robolectric, so it can turn the network off for the
 * first start only.
 */
package com.solralix.venus.msg;

import static com.solralix.venus.msg.MsgSteps.AJIE;
import static com.solralix.venus.msg.MsgSteps.AJIE_TOKEN;
import static com.solralix.venus.msg.MsgSteps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.solralix.service.MessageService;
import com.solralix.venus.Driver;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.msg.MessageHandler;


import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MessageService, started when INIT answers 200, polls the notices into the local DB. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagePollTest {

	@Test
	public void initStartsThePollThatFillsTheDbBatchesTheRestAndNotifiesALetter() {
		String uid = MsgSteps.user();
		String token = SolralixFtuanApp.user.getToken();
		// 55 praises of the user and 55 replies to the user's comment: more than one page of 50 each
		String cid = call("VENUS_COMMENT_SEND", "uid", uid, "token", token, "type", "260", "tid", "301", "content", "好看")
				.optJSONObject("attachment").optString("cid");
		// 55 praises and 55 replies each exceed a page of 50, so both tables need a second page
		// (50 + 5) to reach 55.
		for (int k = 0; k < 55; k++) {
			call("PRAISE_OTHER", "uid", AJIE, "token", AJIE_TOKEN, "type", "67", "tid", uid);
			call("VENUS_COMMENT_SEND", "uid", AJIE, "token", AJIE_TOKEN, "type", "260", "tid", "301", "pid", cid,
					"content", "回复" + k);
		}
		// The one private letter from 阿杰 is what must produce exactly one notification.
		call("SEND", "uid", AJIE, "token", AJIE_TOKEN, "touid", uid, "ctype", "0", "content", "在吗");

		assertTrue(MsgSteps.poll(() -> MessageHandler.getUpMsgs(uid, "0", "100").size() == 55
				&& MessageHandler.getCommentMsgs(uid, "0", "100").size() == 55));
		assertTrue(MsgSteps.types(uid).toString(), MsgSteps.types(uid).containsAll(Arrays.asList(3, 4, 5)));
		// the seeded system notices for every user
		assertEquals(2, MessageHandler.getSystemMsgs(uid, "0", "50").size());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Driver.until(3000, () -> shadowOf(nm).getAllNotifications().size() == 1));
	}

	@Test
	public void eachFollowedTroopWithNewPicturesGetsItsOwnRow() {
		String uid = MsgSteps.user();
		// The user follows troops 201 and 202 before 阿杰's picture, which is tagged with both, so
		// each troop gets its own row.
		for (String tpid : new String[] { "201", "202" })
			call("FOLLOW_TROOP", "uid", uid, "token", SolralixFtuanApp.user.getToken(), "tpid", tpid);
		// then a picture of both troops
		String vid = call("SUBMIT_REWARD_URL", "uid", AJIE, "token", AJIE_TOKEN, "mid", "1401", "data",
				"[{tpid:201,x:1,y:1,d:1,type:1},{tpid:202,x:9,y:9,d:1,type:1}]").optJSONObject("attachment").optString("vid");
		try {
			assertTrue(MsgSteps.poll(() -> MessageHandler.getTroops(uid, "0", "20").size() == 2));
		} finally {
			// The picture is deleted even when the wait fails, so it does not reach later tests'
			// troop feeds.
			call("DELETE_VENUS_BY_ONESELF", "uid", AJIE, "token", AJIE_TOKEN, "vids", vid);
		}
	}

	@Test
	public void aStartWithoutNetworkLeavesThePollToTheNextStart() {
		String uid = MsgSteps.user();
		Driver.network(false);
		// The first start command (start id 1) runs with the network off, and the network is back
		// on before the second (start id 2).
		ServiceController<MessageService> svc = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		Driver.network(true);
		svc.startCommand(0, 2);
		try {
			// Only the second start can fetch the two seeded system notices, with up to 15 s
			// allowed.
			assertTrue(Driver.until(15000, () -> MessageHandler.getSystemMsgs(uid, "0", "50").size() == 2));
		} finally {
			svc.destroy();
		}
	}
}
