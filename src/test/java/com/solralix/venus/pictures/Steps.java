package com.solralix.venus.pictures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.venus.Driver;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.StubActivity;
import com.solralix.venus.TestServer;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.view.VenusItemView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Steps shared by the picture and comment tests. */
final class Steps {

	/** Signs in a new user of the stand-in server, made by the app's own registration. */
	static String newUser() {
		// The flag is set from the registration callback, and settleUntil waits on this one-slot
		// array.
		final Object[] done = new Object[1];
		// the app registers once at its first start; let that finish first
		Driver.until(5000, () -> SolralixFtuanApp.user.getId() != null);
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

	/** Signs in as a user of the seed. */
	static void signIn(String uid, String token, int rcode) {
		UserInfoEntity u = new UserInfoEntity();
		u.setId(uid);
		u.setToken(token);
		u.setRcode(rcode);
		u.loginType = 1;
		SolralixFtuanApp.user = u;
	}

	/** Opens the fragment in StubActivity with the bundle, as the app's callers do. */
	static Driver stub(Class<?> fragment, Bundle bundle) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class).putExtra("bundle", bundle)
				.putExtra("fragment", fragment);
		return Driver.startActivity(i, 1500);
	}

	static Driver picture(int id) {
		Bundle b = new Bundle();
		b.putInt("id", id);
		return stub(com.solralix.venus.fragment.VenusDetailFragment.class, b);
	}

	/** Taps the tag of this type on the picture on screen. */
	static Driver tapTag(Driver d, int type) {
		return tapTag(d, type, 1000);
	}

	/**
	 * settleMs is how long the screen settles after the tap. The one-argument form uses 1000.
	 */
	static Driver tapTag(Driver d, int type, long settleMs) {
		VenusItemView v = tag(d.front().getWindow().getDecorView(), type);
		((ViewGroup) v).getChildAt(0).performClick();
		return d.settle(settleMs);
	}

	/**
	 * Depth-first search that returns the first VenusItemView whose mInfo type matches, or null
	 * when none does. Reading mInfo through reflection ties this to that private field's name.
	 */
	static VenusItemView tag(View v, int type) {
		if (v instanceof VenusItemView && ((VenusInfo) ReflectionHelpers.getField(v, "mInfo")).type == type)
			return (VenusItemView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				VenusItemView f = tag(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The stand-in server's answer (status and attachment) to this endpoint with these parameters. */
	static JSONObject server(String name, String... kv) {
		try {
			// kv holds key and value pairs in turn. Only values are URL-encoded, so keys must
			// already be plain. An odd count fails on kv[i + 1] and ends as an AssertionError.
			StringBuilder url = new StringBuilder(TestServer.get().baseUrl()).append(name).append(".json?");
			for (int i = 0; i < kv.length; i += 2)
				url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
			try (InputStream in = new URL(url.toString()).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
				// The "\A" delimiter makes the whole body one token. An empty body throws and so
				// also fails the test.
				return new JSONObject(s.useDelimiter("\\A").next());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The server's answer for the signed-in user. */
	static JSONObject mine(String name, String... kv) {
		// copyOf pads with four nulls, and the lines below fill them, so uid and token always
		// follow the caller's own pairs.
		String[] all = java.util.Arrays.copyOf(kv, kv.length + 4);
		all[kv.length] = "uid";
		all[kv.length + 1] = SolralixFtuanApp.user.getId();
		all[kv.length + 2] = "token";
		all[kv.length + 3] = SolralixFtuanApp.user.getToken();
		return server(name, all);
	}

	private Steps() {
	}
}
