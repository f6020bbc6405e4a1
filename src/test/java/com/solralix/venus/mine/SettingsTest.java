/*
 * Tests the settings page and the pages it opens, each hosted through Mine.stub. The edits covered
 * are the profile rows, the avatar, another user's read-only profile, the cache and debug
 * switches, privacy, push and the about page. Every edit goes through a dialog or a tap and is
 * then checked where it lands: the server's mine_info, the local DB managers, SolralixFtuanApp's
 * static fields, a toast or a started intent. Two choice dialogs are also checked on their cancel
 * path: a choice undone with cancel must not reach the server through the next OK.
 */
package com.solralix.venus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solralix.request.InitReuest;
import com.solralix.utils.dLog;
import com.solralix.venus.ChatActivity;
import com.solralix.venus.Driver;
import com.solralix.venus.IGDialogDownloadNoBackground;
import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.SplashActivity;
import com.solralix.venus.VenusTestRunner;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.db.DBPushInfoManager;
import com.solralix.venus.entity.UserInfo;
import com.solralix.venus.entity.Version;
import com.solralix.venus.fragment.mine.UserBasicInfoFragment;
import com.solralix.venus.fragment.mine.UserSettingFragment;
import com.solralix.pictureselect.PictureDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings and what it opens: the profile, privacy, push switches, the about page. */
@RunWith(VenusTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

	/**
	 * Fetches mine_info again on every call, so each read shows the server's state after the
	 * latest confirm.
	 */
	private static JSONObject me(String[] u) {
		return Mine.get("mine_info", Mine.q(u)).optJSONObject("attachment");
	}

	/** Taps the row, types into the dialog's box and confirms. */
	private static void edit(Driver d, String row, String text) {
		// The tap must come first: ShadowDialog.getLatestDialog only finds the dialog that this
		// tap opens.
		d.tap(row);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.userinfo_edit)).setText(text);
		Mine.confirm(d);
	}

	private static Driver settings() {
		// Hosts UserSettingFragment with no arguments.
		return Mine.stub(UserSettingFragment.class, null, 500);
	}

	@Test
	public void profileEditsReachTheServerAndABadMobileIsRefused() {
		Mine.anonymous();
		String[] u = Mine.login("sina_login");
		Driver d = settings().tap("accountnum_manage_layout").settle(300);
		edit(d, "user_nick_layout", "新昵称");
		edit(d, "user_email_layout", "me@example.com");
		// A five-digit mobile is refused on the client. It shows phone_illegality, and TelNumber
		// on the server stays empty.
		edit(d, "user_telnum_layout", "12345");
		assertEquals(d.front().getString(R.string.phone_illegality), ShadowToast.getTextOfLatestToast());
		assertEquals("", me(u).optString("TelNumber"));
		edit(d, "user_telnum_layout", "13912345678");
		d.tap("user_gender_layout");
		// The choice at index 1, once confirmed, reads back from the server as gender 2.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Mine.confirm(d);
		// a choice taken back with cancel is not sent by the next OK
		d.tap("user_gender_layout");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		d.tap("user_gender_layout");
		// The dialog is opened again and confirmed without a new choice. The cancelled index 0
		// must not be sent, so gender stays 2.
		Mine.confirm(d);
		// a drag up on each wheel moves it past its first row
		d.tap("user_address_area_layout").swipe("province", "up").swipe("city", "up").swipe("area", "up");
		Mine.confirm(d);
		JSONObject me = me(u);
		assertEquals("新昵称", me.optString("nick"));
		assertEquals("me@example.com", me.optString("email"));
		assertEquals("13912345678", me.optString("TelNumber"));
		assertEquals(2, me.optInt("gender"));
		// The whole record is the failure message, so a wrong province shows every field the
		// server holds.
		assertEquals(me.toString(), "四川", me.optJSONObject("address").optString("level0"));
		// The shown address must be the server's three levels joined by single spaces.
		assertEquals(((TextView) d.find("user_address_area")).getText().toString(),
				me.optJSONObject("address").optString("level0") + " " + me.optJSONObject("address").optString("level1") + " "
						+ me.optJSONObject("address").optString("level2"));
		// opened again, the profile shows the new email
		d.back().tap("accountnum_manage_layout").settle(300);
		assertEquals("me@example.com", ((TextView) d.find("user_email")).getText().toString());
	}

	@Test
	public void anAvatarFromThePickerIsUploadedAsTheHeadPicture() throws Exception {
		Mine.anonymous();
		String[] u = Mine.login("wx_login");
		Bundle b = new Bundle();
		// Only a uid is given and no restuser, so the fragment shows the signed-in user's own
		// profile.
		b.putString("uid", u[0]);
		Driver d = Mine.stub(UserBasicInfoFragment.class, b, 300);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a real 40×40 PNG into the cache directory, so the upload has a readable file.
			// Its length goes into the PictureDetail.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<PictureDetail> pics = new ArrayList<PictureDetail>();
		// Request code 200 with RESULT_OK and a picture_list extra is how the picker's result is
		// delivered to the fragment.
		pics.add(new PictureDetail(png.getPath(), png.length()));
		((UserBasicInfoFragment) d.fragments().get(0)).onActivityResult(200, android.app.Activity.RESULT_OK,
				new Intent().putExtra("picture_list", pics));
		d.settle(2500);
		int head = me(u).optInt("headFace");
		// The server gives the uploaded picture an id above 100000. The app's user must then hold
		// a head URL containing "pic/<id>_".
		assertTrue(head > 100000);
		assertTrue(SolralixFtuanApp.user.getHeadFace(), SolralixFtuanApp.user.getHeadFace().contains("pic/" + head + "_"));
		// an upload that fails sends no head picture
		UserBasicInfoFragment f = (UserBasicInfoFragment) d.fragments().get(0);
		// The result is delivered while the server is down. The 1500 ms sleep keeps it down long
		// enough for the upload to fail, and an interrupt is turned into a test failure.
		com.solralix.venus.TestServer.whileDown(() -> {
			f.onActivityResult(200, android.app.Activity.RESULT_OK, new Intent().putExtra("picture_list", pics));
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		d.settle(1500);
		// The failed upload keeps the old head id and shows modify_fail.
		assertEquals(head, me(u).optInt("headFace"));
		assertEquals(f.getString(R.string.modify_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anotherUsersProfileIsReadOnlyAndAnAdminBansIt() {
		String[] other = Mine.newUser();
		Mine.signIn(new String[] { "10001", "admin-token" });
		UserInfo rest = new UserInfo();
		rest.setId(other[0]);
		rest.setNickName("别人");
		Bundle b = new Bundle();
		b.putString("uid", other[0]);
		// The restuser extra carries the other user's record, so the page shows "别人" instead of
		// loading the signed-in admin's own profile.
		b.putSerializable("restuser", rest);
		Driver d = Mine.stub(UserBasicInfoFragment.class, b, 300);
		assertTrue(d.texts().contains("别人"));
		assertTrue(d.describe(), d.rotate(300).texts().contains("别人"));
		assertEquals(View.GONE, d.find("user_delivery_addresses_layout").getVisibility());
		d.tap("user_nick_layout");
		// Passes both when no dialog was ever opened and when a dialog exists but is not showing.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		d.tap("prohibit_post").settle(1000);
		// The admin's prohibit_post tap sets rcode 10 on the other user, as the server reports it.
		assertEquals(10, Mine.get("other_user_info", "guid=" + other[0]).optJSONObject("attachment").optInt("rcode"));
	}

	@Test
	public void settingsClearsTheCacheTogglesDebugAndTheAdminCheckId() throws Exception {
		Mine.signIn(new String[] { "10001", "admin-token" });
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offline/junk.bin");
		cache.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cache)) {
			// A 300 KiB file under cache/offline makes the shown size end in "k" or "M".
			out.write(new byte[300 * 1024]);
		}
		Driver d = settings();
		d.settle(500);
		// the admin's check-ID box
		assertTrue(d.find("check_id_layout").isShown());
		d.tap("check_id_box");
		// For admin 10001, tapping the box records right 1 in DBCheckIDManager.
		assertEquals(1, DBCheckIDManager.getInstance().getAdminRight("10001"));
		// the cache size, then clearing it
		String before = ((TextView) d.find("cache_size")).getText().toString();
		assertTrue(before, before.endsWith("k") || before.endsWith("M"));
		d.tap("clear_cache_layout");
		Mine.confirm(d);
		d.settle(500);
		// Clearing is confirmed through the dialog, and the file itself must then be gone from
		// disk.
		assertTrue(!cache.exists());
		// a double tap switches the debug log
		boolean debug = dLog.DEBUG;
		View root = d.find("clear_cache_layout").getRootView();
		// Reads the touch listener that title_layout's parent holds in View's internal
		// mListenerInfo, and calls it directly.
		View.OnTouchListener touch = (View.OnTouchListener) ReflectionHelpers.getField(
				ReflectionHelpers.getField(d.find("title_layout").getParent(), "mListenerInfo"),
				"mOnTouchListener");
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < 2; k++) {
			// Two taps with presses 30 ms long, starting 100 ms apart: down at t and t+100, up at
			// t+30 and t+130.
			touch.onTouch(root, MotionEvent.obtain(t + k * 100, t + k * 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
			touch.onTouch(root, MotionEvent.obtain(t + k * 100, t + k * 100 + 30, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		d.settle(300);
		assertEquals(!debug, dLog.DEBUG);
		// dLog.DEBUG is static, so the old value is restored for the tests that run after this
		// one.
		dLog.DEBUG = debug;
	}

	@Test
	public void privacyGoesToTheServerAndPushSwitchesAreKept() {
		Mine.anonymous();
		String[] u = Mine.login("qq_login");
		Driver d = settings().tap("user_privacy_layout");
		d.tap("myparise_privacy_layout");
		// Index 1 on both privacy dialogs is expected to store 0 on the server for pubLaudVenus
		// and pubFollowTroop.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Mine.confirm(d);
		d.tap("myfollow_privacy_layout");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Mine.confirm(d);
		assertEquals(0, me(u).optInt("pubLaudVenus"));
		assertEquals(0, me(u).optInt("pubFollowTroop"));
		// a choice taken back with cancel is not sent by the next OK
		d.tap("myparise_privacy_layout");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		d.tap("myparise_privacy_layout");
		Mine.confirm(d);
		// The cancelled index 0 is not sent by the next OK, so pubLaudVenus stays 0.
		assertEquals(0, me(u).optInt("pubLaudVenus"));
		d.back();
		d.tap("push_message_layout");
		CheckBox sound = (CheckBox) d.find("sound");
		boolean was = sound.isChecked();
		d.tap("sound");
		// The stored sound flag is the opposite of the box's state before the tap: 1 if it was
		// unchecked, 0 if it was checked.
		assertEquals(was ? 0 : 1, DBPushInfoManager.getInstance().selectRemindTable(u[0]).getSound());
		d.tap("myparise_privacy");
		// On the push page, tapping the view with id myparise_privacy hides sound_layout.
		assertEquals(View.GONE, d.find("sound_layout").getVisibility());
	}

	@Test
	public void aboutOffersTheUpdateTheSplashAndFeedback() throws Exception {
		Mine.signIn(Mine.newUser());
		SolralixFtuanApp.init();
		Driver.settleUntil(1500, new Object[1]);
		Version v = new Version();
		v.fillThis(new JSONObject("{\"status\":2,\"version\":\"9.9.9\"}"));
		// The version is set after init and the wait, with status 2 and 9.9.9. The about page then
		// shows the new-version marker and offers the download dialog.
		SolralixFtuanApp.version = v;
		Driver d = settings().tap("about_app_layout");
		assertTrue(d.find("promit_newversioncode").isShown());
		d.tap("checkapp_update_layout");
		assertTrue(d.describe(), d.front() instanceof IGDialogDownloadNoBackground);
		d.back();
		// The version is cleared before the next rows are tapped.
		SolralixFtuanApp.version = null;
		d.tap("feedback_layout");
		assertTrue(d.describe(), d.front() instanceof ChatActivity);
		// Feedback opens ChatActivity, and the hotline user is expected to be 10000.
		assertEquals(InitReuest.hotLineUser.getId(), "10000");
		d.back();
		d.tap("greet_layout");
		assertTrue(d.describe(), d.front() instanceof SplashActivity);
		// The greet row opens SplashActivity with action 1.
		assertEquals(1, d.front().getIntent().getIntExtra("action", 0));
		d.back();
		d.find("goto_grade_layout").performClick();
		Intent rate = shadowOf(d.front()).getNextStartedActivity();
		// The rating row's intent is read from the record of started activities. Its data must
		// contain "details?id=".
		assertTrue(rate.getDataString(), rate.getDataString().contains("details?id="));
	}
}
