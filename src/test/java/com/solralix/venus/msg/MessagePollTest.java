package com.solralix.venus.msg;

import static com.solralix.venus.msg.MsgSteps.AJIE;
import static com.solralix.venus.msg.MsgSteps.AJIE_TOKEN;
import static com.solralix.venus.msg.MsgSteps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.solralix.venus.Driver;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.fragment.msg.MessageHandler;


import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		// 55 of each is more than one page of 50, so the poll must fetch a second page.
		for (int k = 0; k < 55; k++) {
			call("PRAISE_OTHER", "uid", AJIE, "token", AJIE_TOKEN, "type", "67", "tid", uid);
			call("VENUS_COMMENT_SEND", "uid", AJIE, "token", AJIE_TOKEN, "type", "260", "tid", "301", "pid", cid,
					"content", "回复" + k);
		}
		call("SEND", "uid", AJIE, "token", AJIE_TOKEN, "touid", uid, "ctype", "0", "content", "在吗");

		// Waits until both tables hold all 55.
		assertTrue(MsgSteps.poll(() -> MessageHandler.getUpMsgs(uid, "0", "100").size() == 55
				&& MessageHandler.getCommentMsgs(uid, "0", "100").size() == 55));
		assertTrue(MsgSteps.types(uid).toString(), MsgSteps.types(uid).containsAll(Arrays.asList(3, 4, 5)));
		// the seeded system notices for every user
		assertEquals(2, MessageHandler.getSystemMsgs(uid, "0", "50").size());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification: the letter's; the 110 notices add none.
		assertTrue(Driver.until(3000, () -> shadowOf(nm).getAllNotifications().size() == 1));
	}
}
