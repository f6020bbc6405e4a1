package com.solralix.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in backend of the Venus app: one small HTTP/1.1 server on loopback serving the JSON endpoints
 * (path = lower-case endpoint name + ".json"), the pictures (/pic/...) and the raw-socket upload
 * (/upload/miniupload.json). Data lives in memory (see Store), seeded from stubs/server/seed.json (and the extra seed
 * that the setting stubserver.extra names, if any).
 * Every answer is written in one write and the connection is then closed (the upload client reads once).
 */
public class StubServer {
	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	final Store store;
	private final byte[] placeholder;

	private StubServer(int port) throws IOException {
		File dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		// "{base}" in the seed stands for this server's address; the setting stubserver.extra names an extra seed
		String extra = System.getProperty("stubserver.extra");
		store = new Store(read(new File(dir, "seed.json")), extra == null ? null : read(new File(extra)));
		placeholder = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
		Thread acceptor = new Thread(this::acceptLoop, "stub-server-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl());
	}

	/** Starts a server on the port (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return socket.getLocalPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
		}
		pool.shutdownNow();
	}

	/** Starts on the port of src/main/resources/server.properties and blocks. */
	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new java.io.FileInputStream("src/main/resources/server.properties")) {
			p.load(in);
		}
		int port = new java.net.URL(p.getProperty("server", "http://127.0.0.1:8765/")).getPort();
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : port);
		System.out.println("stub server at " + s.baseUrl());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket c = socket.accept();
				pool.execute(() -> serve(c));
			} catch (IOException e) {
				return;
			} catch (RuntimeException e) {
				return;
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private void serve(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty())
				return;
			String[] rl = line.split(" ");
			int len = 0;
			boolean expect = false;
			String h;
			while ((h = readLine(in)) != null && !h.isEmpty()) {
				int k = h.indexOf(':');
				String key = k > 0 ? h.substring(0, k).trim() : "";
				if (key.equalsIgnoreCase("Content-Length"))
					len = Integer.parseInt(h.substring(k + 1).trim());
				else if (key.equalsIgnoreCase("Expect"))
					expect = h.substring(k + 1).trim().equalsIgnoreCase("100-continue");
			}
			if (expect && len > 0)
				s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			// Only a Content-Length body is read here; a chunked request body, which any HTTP/1.1
			// server must be able to parse, is left unread.
			byte[] body = new byte[len];
			int n = 0;
			while (n < len) {
				int r = in.read(body, n, len - n);
				if (r < 0)
					break;
				n += r;
			}
			String target = rl.length > 1 ? rl[1] : "/";
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> params = new HashMap<>();
			if (q >= 0)
				form(target.substring(q + 1), params);
			byte[] out;
			if (path.startsWith("/upload/")) {
				int mid = store.upload(params, body);
				out = response(200, "application/json;charset=utf-8", Json.write(Store.o("status", 200, "message", "",
						"attachment", Store.o("mid", String.valueOf(mid)))).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pic/")) {
				byte[] img = store.picture(path.substring(5));
				if (img == null)
					img = placeholder;
				out = response(200, (img[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", img);
			} else {
				if (body.length > 0)
					form(new String(body, StandardCharsets.UTF_8), params);
				String name = path.substring(path.lastIndexOf('/') + 1);
				if (name.endsWith(".json"))
					name = name.substring(0, name.length() - 5);
				Object res = store.handle(name, path, params);
				if (res instanceof String)
					out = response(200, "text/html;charset=utf-8", ((String) res).getBytes(StandardCharsets.UTF_8));
				else if (res == null)
					out = response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					out = response(200, "application/json;charset=utf-8", Json.write(res).getBytes(StandardCharsets.UTF_8));
			}
			OutputStream os = s.getOutputStream();
			os.write(out);
			os.flush();
			s.shutdownOutput();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] response(int code, String type, byte[] body) {
		// Every status other than 200 is sent with the reason phrase "Not Found", whereas HTTP/1.1
		// gives each status code its own phrase.
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		byte[] h = head.getBytes(StandardCharsets.US_ASCII);
		byte[] all = new byte[h.length + body.length];
		System.arraycopy(h, 0, all, 0, h.length);
		System.arraycopy(body, 0, all, h.length, body.length);
		return all;
	}

	private static void form(String s, Map<String, String> into) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int e = kv.indexOf('=');
			try {
				String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
				String v = e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8");
				into.put(k, v);
			} catch (Exception ex) {
				into.put(kv.substring(0, Math.max(e, 0)), e < 0 ? "" : kv.substring(e + 1));
			}
		}
	}

	static List<Object> list() {
		return new ArrayList<>();
	}

	static Map<String, Object> map() {
		return new LinkedHashMap<>();
	}
}
