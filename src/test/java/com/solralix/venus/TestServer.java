package com.solralix.venus;

import com.solralix.stubserver.StubServer;

/**
 * Starts the stand-in server once per JVM on the address that the setting venus.server names (pom.xml gives a free port).
 * StubServer is loaded outside Robolectric's sandboxes (VenusTestRunner), so every sandbox shares the one instance.
 */
public final class TestServer {

	public static StubServer get() {
		synchronized (StubServer.class) {
			Object s = System.getProperties().get("venus.stub.instance");
			if (s == null) {
				String url = System.getProperty("venus.server");
				try {
					s = StubServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
				System.getProperties().put("venus.stub.instance", s);
			}
			return (StubServer) s;
		}
	}

	/** Runs r while the server is down, then starts it again on the same port with the data it had. */
	public static void whileDown(Runnable r) {
		synchronized (StubServer.class) {
			StubServer down = get();
			down.stop();
			System.getProperties().remove("venus.stub.instance");
			try {
				r.run();
			} finally {
				try {
					java.lang.reflect.Field store = StubServer.class.getDeclaredField("store");
					store.setAccessible(true);
					store.set(get(), store.get(down));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private TestServer() {
	}
}
