package com.solralix.venus.mine;

import android.content.Intent;
import android.os.Bundle;

import com.solralix.venus.Driver;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TestServer;
import com.solralix.venus.db.AppDB;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.utils.LoginHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the my-tab tests: the server's answers over HTTP, a signed-in user, a fragment in StubActivity. */
final class Mine {

	/** GETs the endpoint of the stand-in server with the query and gives its JSON. */
	static JSONObject get(String endpoint, String query) {
		// Endpoints are addressed as "<name>.json" under the server's base URL, with the query as
		// given.
		try (InputStream in = new URL(TestServer.get().baseUrl() + endpoint + ".json?" + query).openStream()) {
			// "\\A" makes the whole body a single token; an empty body throws here and fails the
			// test.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			// Any failure, whether I/O or unreadable JSON, fails the test with its cause attached.
			throw new AssertionError(e);
		}
	}

	/** A new user of the server: {uid, token}. */
	static String[] newUser() {
		JSONObject att = get("createimsi", "name=defaultname").optJSONObject("attachment");
		return new String[] { att.optString("uid"), att.optString("token") };
	}

	/**
	 * A first start: no saved accounts and a new anonymous user through the app's own sign-up (the app's data base and
	 * user are statics that outlive a test).
	 */
	static void anonymous() {
		final Object[] done = new Object[1];
		// The looper runs for 300 ms first, so work left by an earlier test ends before the
		// accounts are cleared.
		Driver.settleUntil(300, new Object[1]);
		AppDB.getInstance().getDb().delete(UserInfoEntity.USERINFO_TABLE, null, null);
		// Drops a login callback an earlier test may have left on the static.
		LoginHelper.loginCallback = null;
		SolralixFtuanApp.register(new SolralixFtuanApp.RegTaskListener() {
			@Override
			public void onReg() {
				done[0] = Boolean.TRUE;
			}
		});
		Driver.settleUntil(5000, done);
		// settleUntil returns after 5 s even when done[0] is still null.
		if (done[0] == null)
			throw new AssertionError("the app's sign-up never answered");
	}

	/** After the app's own sign-up, makes this server user the signed-in one. */
	static String[] signIn(String[] u) {
		anonymous();
		UserInfoEntity e = new UserInfoEntity();
		e.setId(u[0]);
		e.setToken(u[1]);
		// Registered, with login type 2, so the app takes the user as signed in through a partner.
		e.hasRegist = 1;
		e.loginType = 2;
		// Nick, rcode and level are copied from the server's mine_info.
		JSONObject me = get("mine_info", q(u)).optJSONObject("attachment");
		e.setNickName(me.optString("nick"));
		e.setRcode(me.optInt("rcode"));
		e.setLevel(me.optInt("level"));
		// Only the static user is replaced; no saved account row is written.
		SolralixFtuanApp.user = e;
		return u;
	}

	/** Signs in through LoginActivity's partner button, as a person does; gives {uid, token}. */
	static String[] login(String button) {
		Driver d = Driver.startActivity(new Intent(RuntimeEnvironment.getApplication(), com.solralix.venus.LoginActivity.class), 300);
		d.tap(button).settle(1200);
		// A sign-in that worked leaves no activity in front; any screen still open means it
		// failed.
		if (d.front() != null)
			throw new AssertionError(d.describe());
		return new String[] { SolralixFtuanApp.user.getId(), SolralixFtuanApp.user.getToken() };
	}

	/** Taps the positive button of the dialog on top. */
	static void confirm(Driver d) {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		d.settle(1000);
	}

	static String q(String[] u) {
		return "uid=" + u[0] + "&token=" + u[1];
	}

	/** Opens the fragment in StubActivity as the app's callers do. */
	static Driver stub(Class<?> fragment, Bundle bundle, long settleMs) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class);
		i.putExtra("fragment", fragment);
		// An empty bundle is passed rather than null.
		i.putExtra("bundle", bundle == null ? new Bundle() : bundle);
		return Driver.startActivity(i, settleMs);
	}

	private Mine() {
	}
}
