package com.solralix.venus.msg;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.service.MessageService;
import com.solralix.venus.Driver;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TestServer;
import com.solralix.venus.db.DBMessageManager;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.fragment.msg.MessageHandler;
import com.solralix.venus.http.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the message, chat and user-page tests. */
final class MsgSteps {
	/** Seed users of stubs/server/seed.json with their tokens. */
	static final String AJIE = "10003", AJIE_TOKEN = "t10003";

	/**
	 * A new anonymous user, registered (CREATEIMSI) as the app does on its first start; the app's DB
	 * and statics outlive a test, so each test takes its own user.
	 */
	static String user() {
		// The server has to be running before the app's own start-up registration can hand out a
		// token.
		TestServer.get();
		// Waits up to 20 s for that start-up token, so the registration below does not race it.
		Driver.until(20000, () -> SolralixFtuanApp.user.getToken() != null);
		boolean[] done = new boolean[1];
		// A one-element array because the lambda can only capture an effectively final local.
		SolralixFtuanApp.register(() -> done[0] = true);
		Driver.until(20000, () -> done[0]);
		return SolralixFtuanApp.user.getId();
	}

	/** Calls an endpoint of the stand-in server as another user does (kv = key, value, ...). */
	static JSONObject call(String endpoint, String... kv) {
		try {
			// The endpoint is lower-cased and given ".json"; e.g. call("OTHER_USER_INFO", "guid",
			// "10002") requests BASE_URL + "other_user_info.json?client=test&guid=10002". Values
			// are URL-encoded as UTF-8, keys are not.
			StringBuilder q = new StringBuilder(Constants.BASE_URL).append(endpoint.toLowerCase()).append(".json?client=test");
			for (int i = 0; i < kv.length; i += 2)
				q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
				// The "\\A" delimiter makes the whole body one token; an empty body makes next()
				// throw.
				return new JSONObject(s.useDelimiter("\\A").next());
			}
		} catch (Exception e) {
			// Any failure (an odd-length kv, an error status from getInputStream, a body that is
			// not JSON) fails the test.
			throw new AssertionError(e);
		}
	}

	/** Another user as the app keeps it (SimpleUser). */
	static SimpleUser ajie() {
		SimpleUser u = new SimpleUser();
		u.setId(AJIE);
		u.setNickName("阿杰");
		u.setHeadFace(Constants.getPictureUrl(1104, 100, 100, 1, 80, "jpg"));
		return u;
	}

	/** Writes a summary row of the message centre as the app's DB helper does. */
	static void row(String uid, int type, String title, int unread, long time) {
		DBMessage m = new DBMessage();
		m.setUid(uid);
		m.setType(type);
		// a troop row's title is the troop's logo (TroopMsgFragment writes it so)
		m.setTitle(type == 1 ? Constants.getPictureUrl(1201, 100, 100, 1, 80, "jpg") : title);
		m.setContent(title + "的内容");
		m.setUnReadCount(unread);
		m.setTime(time);
		// Only a type-2 row carries a to-user.
		if (type == 2)
			m.setToUser(ajie());
		DBMessageManager.getInstance().refrshMainMessage(m);
	}

	/**
	 * Shared by every test in the JVM; closeAll empties it.
	 */
	private static final List<Driver> opened = new java.util.ArrayList<>();

	/**
	 * Starts the activity of this intent (Driver.startActivity) and keeps the Driver for closeAll: a screen left
	 * open would keep its (static) broadcast receivers and answer the next test's broadcasts.
	 */
	static Driver start(Intent intent, long settleMs) {
		Driver d = Driver.startActivity(intent, settleMs);
		opened.add(d);
		return d;
	}

	/** Closes every screen that start opened (call it after each test). */
	static void closeAll() {
		for (Driver d : opened)
			d.closeAll();
		opened.clear();
	}

	/** Confirms the dialog in front (the positive button). */
	static void confirm(Driver d) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.settle(400);
	}

	/** Long-presses the row of the list and confirms the dialog that asks. */
	static void longPressAndConfirm(Driver d, String listId, int pos) {
		AdapterView<?> list = (AdapterView<?>) d.find(listId);
		// getChildAt takes an index among visible children, so pos is shifted: pos 5 with first
		// visible 3 is child 2. A row off screen gives null.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
		d.settle(100);
		confirm(d);
	}

	/** The fragment shown by the StubActivity in front, else the activity's class. */
	static Class<?> page(Driver d) {
		List<Object> f = d.fragments();
		// The last fragment in the list is taken as the one on top.
		return d.front() instanceof StubActivity && !f.isEmpty() ? f.get(f.size() - 1).getClass() : d.front().getClass();
	}

	/**
	 * Runs the message poll as the app does: INIT, whose 200 starts MessageService; the service runs
	 * until done holds (at most 15 s) and is then destroyed. Returns whether done came to hold.
	 */
	static boolean poll(BooleanSupplier done) {
		SolralixFtuanApp.init();
		Intent[] start = new Intent[1];
		// started() drains the started-service queue, so the intent is kept the first time it
		// matches.
		if (!Driver.until(10000, () -> (start[0] = started(MessageService.class)) != null))
			throw new AssertionError("INIT did not start MessageService");
		// Robolectric does not run a started service itself; it is built from the captured intent
		// so it sees INIT's extras. startCommand gets flags 0, startId 1.
		ServiceController<MessageService> svc = Robolectric.buildService(MessageService.class, start[0]).create()
				.startCommand(0, 1);
		try {
			return Driver.until(15000, done);
		} finally {
			// Destroyed even when the wait fails or throws, so the service does not outlive the
			// test.
			svc.destroy();
		}
	}

	/** The main-list types of the user, in the list's order. */
	static List<Integer> types(String uid) {
		List<Integer> r = new java.util.ArrayList<>();
		// The first 50 rows from offset 0; later rows are not counted.
		for (DBMessage m : MessageHandler.getMainMsgs(uid, "0", "50"))
			r.add(m.getType());
		return r;
	}

	/** The next service the app started of this class, or null. */
	static Intent started(Class<?> service) {
		Intent i;
		// getNextStartedService consumes each entry, so intents of other classes passed over here
		// are gone.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName()))
				return i;
		return null;
	}

	private MsgSteps() {
	}
}
