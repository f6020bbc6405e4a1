package com.solralix.venus.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solralix.venus.Driver;
import com.solralix.venus.HomeActivity;
import com.solralix.venus.QuitActivity;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.entity.UMengPushMessage;
import com.solralix.venus.fragment.VenusCommentFragment;
import com.solralix.venus.fragment.msg.GiftExchangeListFragment;
import com.solralix.venus.fragment.msg.RewardMessageFragment;
import com.solralix.venus.fragment.msg.SystemMsgFragment;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push message from the push service becomes a notification that opens the page of its type. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

	/**
	 * The page that a tap on the notification opens (QuitActivity with the message, as UMengNotifyTool builds it):
	 * the fragment of the StubActivity opened over HomeActivity, else the activity opened over it, else HomeActivity.
	 * (Driver opens the activities started in one go newest first, so the order in its stack is not the task's.)
	 */
	private static Class<?> opened(UMengPushMessage msg) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuitActivity.class).putExtra("fromnotify", true)
				.putExtra("notice", msg);
		Driver d = Driver.startActivity(i, 1200);
		Class<?> page = null;
		// A StubActivity wins at once; otherwise each other activity replaces page only while page
		// is null or HomeActivity, so an activity over HomeActivity wins whatever the stack order.
		for (Activity a : d.activities())
			if (a instanceof StubActivity)
				return ((StubActivity) a).getSupportFragmentManager().findFragmentById(R.id.container).getClass();
			else if (!(a instanceof QuitActivity) && (page == null || page == HomeActivity.class))
				page = a.getClass();
		// Type 100 must also land on tab3 of HomeActivity, taken as the last activity in the
		// Driver's list.
		if (page == HomeActivity.class && msg.type == 100)
			assertTrue(((HomeActivity) d.activities().get(d.activities().size() - 1)).getSupportFragmentManager()
					.findFragmentByTag("tab3").isVisible());
		// Closed before returning, so each type in eachTypeOpensItsPage starts without the
		// previous screens.
		d.closeAll();
		return page;
	}

	@Test
	public void aPushBecomesANotificationWhoseTapOpensThePage() {
		MsgSteps.user();
		// QuitActivity enables push on every start
		PushAgent.getInstance(SolralixFtuanApp.app).enable(null);
		Driver d = Driver.startActivity(new Intent(SolralixFtuanApp.app, HomeActivity.class), 1000)
				.push("{\"body\":{\"title\":\"系统消息\",\"text\":\"新功能上线了\"},\"extra\":{\"type\":6}}");
		NotificationManager nm = (NotificationManager) SolralixFtuanApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must appear within 5 s.
		assertTrue(Driver.until(5000, () -> shadowOf(nm).getAllNotifications().size() == 1));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("新功能上线了", ((UMengPushMessage) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("notice")).content);
		// Tapping the notification opens its page and must also remove it (checked below).
		d.notification().settle(1000);
		assertEquals(SystemMsgFragment.class,
				((StubActivity) d.front()).getSupportFragmentManager().findFragmentById(R.id.container).getClass());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		d.closeAll();
	}

	@Test
	public void eachTypeOpensItsPage() {
		MsgSteps.user();
		// types[k] pairs with pages[k]; both arrays must keep the same length and order. Types 100
		// and 4 both end on HomeActivity.
		int[] types = { 2, 8, 9, 10, 7, 5, 3, 100, 4 };
		Class<?>[] pages = { RewardMessageFragment.class, RewardMessageFragment.class, RewardMessageFragment.class,
				RewardMessageFragment.class, GiftExchangeListFragment.class, VenusCommentFragment.class,
				RestUserActivity.class, HomeActivity.class, HomeActivity.class };
		for (int k = 0; k < types.length; k++) {
			UMengPushMessage msg = new UMengPushMessage();
			msg.type = types[k];
			msg.vid = 301;
			assertEquals("type " + types[k], pages[k], opened(msg));
		}
	}
}
