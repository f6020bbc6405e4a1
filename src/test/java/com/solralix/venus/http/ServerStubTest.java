package com.solralix.venus.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.InitReuest;
import com.solralix.venus.Driver;
import com.solralix.venus.TestServer;
import com.solralix.venus.VenusTestRunner;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app's own request paths against the stand-in server: ServerStub with its offline cache, and AQuery's parser form. */
@RunWith(VenusTestRunner.class)
public class ServerStubTest {

	@Test
	public void buildUrlRequestReachesTheServer() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imsi", "4600012345");
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.CREATEIMSI), RuntimeEnvironment.getApplication());
		assertEquals(200, json.optInt("status"));
		// A fresh sign-up must come back with status 200 and a non-empty token in its attachment.
		assertTrue(json.optJSONObject("attachment").optString("token").length() > 0);
	}

	@Test
	public void serverDownGivesTheCachedCopyOnlyWhenAllowed() {
		final String url = ServerStub.buildURL(new HashMap<String, String>(), Constants.INIT);
		// This answer, fetched while the server is up, is the copy the down-server calls below are
		// compared with.
		final JSONObject fresh = ServerStub.JSONRequest(url, RuntimeEnvironment.getApplication());
		assertEquals(200, fresh.optInt("status"));
		TestServer.whileDown(new Runnable() {
			@Override
			public void run() {
				assertEquals(fresh.toString(), ServerStub.JSONRequest(url, RuntimeEnvironment.getApplication()).toString());
				// With the extra argument false the same request gives null instead of the cached
				// copy.
				assertNull(ServerStub.JSONRequest(url, false, RuntimeEnvironment.getApplication()));
			}
		});
	}

	@Test
	public void parserFormFillsTheRequestClass() {
		final InitReuest parser = new InitReuest();
		final Object[] got = new Object[1];
		new AQuery(RuntimeEnvironment.getApplication()).ajax(ServerStub.buildURL(new HashMap<String, String>(), Constants.INIT),
				InitReuest.class, new AjaxCallback<InitReuest>() {
					@Override
					public void callback(String url, InitReuest object, AjaxStatus status) {
						got[0] = object;
					}
				}, parser);
		Driver.settleUntil(5000, got);
		// The callback must get the very parser object passed to ajax, filled in place with the
		// server's status.
		assertSame(parser, got[0]);
		assertEquals(200, parser.getStatus());
		assertTrue(InitReuest.fastMessageDelay > 0 && InitReuest.slowMessageDelay > 0);
	}

	@Test
	public void networkFailureHandsNullAndTheErrorCode() {
		final Object[] got = new Object[2];
		TestServer.whileDown(new Runnable() {
			@Override
			public void run() {
				new AQuery(RuntimeEnvironment.getApplication()).ajax(Constants.INIT, InitReuest.class, -1, new AjaxCallback<InitReuest>() {
					@Override
					public void callback(String url, InitReuest object, AjaxStatus status) {
						// The object is stored before the code, so once got[0] is set both slots
						// hold their final values.
						got[1] = object;
						got[0] = status.getCode();
					}
				}, new InitReuest());
				Driver.settleUntil(5000, got);
			}
		});
		assertNotNull(got[0]);
		// NETWORK_ERROR is AQuery's code for a request that never got an answer.
		assertEquals(AjaxStatus.NETWORK_ERROR, got[0]);
		assertNull(got[1]);
	}
}
