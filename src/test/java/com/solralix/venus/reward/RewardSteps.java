package com.solralix.venus.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.solralix.venus.Driver;
import com.solralix.venus.HomeActivity;
import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the reward tests. */
final class RewardSteps {

	/** In the picker: opens the first folder, checks its picture at index and adds it. */
	static Driver pick(Driver d, int index) {
		// Waits up to 30 × 100 ms for the picker's folder list to appear.
		for (int i = 0; i < 30 && d.find("imgfilelist_list") == null; i++)
			d.settle(100);
		d.item("imgfilelist_list", 0);
		((GridView) d.find("photogrally_grid")).getChildAt(index).findViewById(R.id.check_box).performClick();
		return d.tap("send_pic").settle(500);
	}

	/** A new user of the stand-in server, made by the app's own registration and then signed in. */
	static String newUser() {
		final Object[] done = new Object[1];
		firstStart();
		SolralixFtuanApp.register(new SolralixFtuanApp.RegTaskListener() {
			@Override
			public void onReg() {
				done[0] = true;
			}
		});
		Driver.settleUntil(5000, done);
		SolralixFtuanApp.user.loginType = 1;
		return SolralixFtuanApp.user.getId();
	}

	/** A new signed-in user with pictures 720x960 on the device: the my tab (which loads the gold), publish, pick, crop. */
	static Driver editor() throws Exception {
		newUser();
		Driver.pictures("720x960");
		// Tab index 3 is the my tab, which loads the user's gold before publishing.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab_index", 3);
		Driver d = Driver.startActivity(i, 1500);
		pick(d.tap("venus_publish").settle(500), 0);
		return d.tap("tv_clip_picture_next").settle(500);
	}

	/** Touches the view at (x, y): down, then after ms moves to (x2, y2), then up there. */
	static void touch(View v, float x, float y, long ms, float x2, float y2) throws InterruptedException {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (ms > 0) {
			// Real time passes between down and the first move. The event times themselves are
			// only offsets from t.
			Thread.sleep(ms);
			// Ten moves split the path evenly. For example, from (300, 900) to (300, 700) gives y
			// 880, 860, and so on down to 700. With ms 0 there are no moves, and the up lands on
			// (x2, y2).
			for (int k = 1; k <= 10; k++)
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms + k, MotionEvent.ACTION_MOVE, x + (x2 - x) * k / 10, y + (y2 - y) * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms + 10, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Opens the fragment in StubActivity with the bundle, as the app's callers do. */
	static Driver stub(Class<?> fragment, Bundle bundle) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class).putExtra("bundle", bundle)
				.putExtra("fragment", fragment);
		return Driver.startActivity(i, 1500);
	}

	/** The stand-in server's answer (attachment) to an endpoint with these query parameters. */
	static JSONObject get(String endpoint, String query) throws Exception {
		try (InputStream in = new URL(TestServer.get().baseUrl() + endpoint + ".json?" + query).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	static String me() {
		return "uid=" + SolralixFtuanApp.user.getId() + "&token=" + SolralixFtuanApp.user.getToken();
	}

	/** True when the server holds an uploaded JPEG for the mid (else it serves its PNG placeholder). */
	static boolean uploaded(int mid) throws Exception {
		try (InputStream in = new URL(TestServer.get().baseUrl() + "pic/" + mid + "_10x10_1_80.jpg").openStream()) {
			// A JPEG file starts with byte 0xFF, and a PNG with 0x89.
			return in.read() == 0xff;
		}
	}

	/** Forgets the receivers of earlier tests' activities: the support library keeps its LocalBroadcastManager in a static field. */
	static void fresh() throws Exception {
		// The static instance is cleared before cleanup so that this test's activities register
		// with a new manager.
		org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		// Also runs before each test, so posts left by an earlier test or run are removed first.
		cleanup();
	}

	/** The administrator deletes the reward posts of users made during the run, so the feed shows the seed again. */
	static void cleanup() throws Exception {
		org.json.JSONArray v = get("reward_news_url", "start=0&size=500").getJSONObject("attachment").getJSONArray("venuses");
		// Starting with "0" means ids is never empty and every real id can take a leading comma.
		StringBuilder ids = new StringBuilder("0");
		for (int k = 0; k < v.length(); k++)
			if (v.getJSONObject(k).getJSONObject("user").getString("uid").length() > 5)
				ids.append(',').append(v.getJSONObject(k).getString("vid"));
		get("delete_venus_by_admin", "uid=10001&token=admin-token&ids=" + ids);
	}

	/** Lets the app's own registration at its first start finish (it replaces the user). */
	static void firstStart() {
		// Up to 5 s. If this were skipped, the first-start registration could finish later and
		// overwrite the user set by signIn.
		Driver.until(5000, () -> SolralixFtuanApp.user.getId() != null);
	}

	/** Signs in as this server user. */
	static void signIn(JSONObject u, int rcode) throws Exception {
		// Waits first so that the app's own registration cannot replace this user afterwards.
		firstStart();
		com.solralix.venus.db.entity.UserInfoEntity e = new com.solralix.venus.db.entity.UserInfoEntity();
		e.setId(u.getString("uid"));
		e.setToken(u.getString("token"));
		e.setRcode(rcode);
		e.loginType = 1;
		SolralixFtuanApp.user = e;
	}

	static String q(JSONObject u) throws Exception {
		return "uid=" + u.getString("uid") + "&token=" + u.getString("token");
	}

	/** A new user made on another device: {uid, token}. */
	static JSONObject user() throws Exception {
		return get("createimsi", "name=").getJSONObject("attachment");
	}

	/** The id (vid) of the picture last published by ask. */
	static String vid;

	/** The author publishes a picture with one question of amount and commodity 402; returns the question's id (vdid). */
	static String ask(JSONObject author, int amount) throws Exception {
		get("submit_reward_url", q(author) + "&mid=1402&data=" + java.net.URLEncoder.encode(
				"[{x:5000,y:5000,d:1,type:61,amount:" + amount + ",descrp:'鞋子哪里买'},{tpid:402,x:3000,y:3000,d:1,type:50}]", "UTF-8"));
		// The latest post of this author comes first, so it is the one just submitted.
		JSONObject v = get("reward_mine_release", q(author) + "&start=0&size=1").getJSONObject("attachment")
				.getJSONArray("venuses").getJSONObject(0);
		vid = v.getString("vid");
		return v.getJSONArray("venusDetails").getJSONObject(0).getString("id");
	}

	/** The user answers the question with troop tpid; returns the answer id. */
	static int answer(JSONObject u, String vdid, int tpid) throws Exception {
		return get("submit_reward_answer", q(u) + "&vdid=" + vdid + "&tpid=" + tpid + "&tburl=http://item.taobao.com/x")
				.getJSONObject("attachment").getInt("answerId");
	}
}
