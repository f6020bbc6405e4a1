package com.solralix.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory data of the stand-in server and the endpoint handlers. Tables ("users", "venuses",
 * "troops", ...) are lists of JSON objects from seed.json; handlers read and change them and build each
 * answer from them. One lock (this) guards everything.
 */
@SuppressWarnings("unchecked")
class Store {
	/** Thrown by a handler to answer with another status and no attachment. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Fail(int status) {
			super(null, null, false, false);
			this.status = status;
		}
	}

	/** Request parameters (query and form body). */
	static class P {
		final Map<String, String> m;

		P(Map<String, String> m) {
			this.m = m;
		}

		String s(String k) {
			String v = m.get(k);
			return v == null ? "" : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		boolean has(String k) {
			return m.containsKey(k) && !s(k).isEmpty();
		}
	}

	final Map<String, Object> db;
	final Map<String, Object> cfg;
	final Map<Integer, byte[]> pics = new HashMap<>();
	private int seq = 100000;
	private int status;

	/** extra: null, or an extra seed whose tables' rows join the seed's. */
	Store(String seed, String extra) {
		db = (Map<String, Object>) Json.parse(seed);
		if (extra != null)
			for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(extra)).entrySet())
				if (e.getValue() instanceof List)
					a(db, e.getKey()).addAll((List<Object>) e.getValue());
		long now = System.currentTimeMillis();
		for (Object v : db.values())
			times(v, now);
		cfg = m(db.get("config"));
		for (Map<String, Object> u : t("users"))
			for (Map<String, Object> n : new ArrayList<>(t("notices")))
				if (s(n, "to").equals("*"))
					notify(s(u, "uid"), i(n, "type"), new LinkedHashMap<>(m(n.get("data"))));
	}

	/** Seed times (keys "*Time", "time", "date") below 1e10 are seconds relative to the server's start. */
	private static void times(Object v, long now) {
		if (v instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				String k = e.getKey();
				if (e.getValue() instanceof Long && (k.endsWith("Time") || k.equals("time") || k.equals("date"))
						&& Math.abs((Long) e.getValue()) < 10000000000L)
					e.setValue(now + (Long) e.getValue() * 1000);
				else
					times(e.getValue(), now);
			}
		} else if (v instanceof List) {
			for (Object o : (List<Object>) v)
				times(o, now);
		}
	}

	// ---------------------------------------------------------------- small helpers

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static Map<String, Object> m(Object x) {
		return (Map<String, Object>) x;
	}

	static List<Object> a(Map<String, Object> m, String k) {
		Object v = m.get(k);
		if (!(v instanceof List)) {
			v = new ArrayList<>();
			m.put(k, v);
		}
		return (List<Object>) v;
	}

	static long l(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v instanceof Number)
			return ((Number) v).longValue();
		if (v instanceof Boolean)
			return (Boolean) v ? 1 : 0;
		try {
			return v == null ? 0 : Long.parseLong(v.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int i(Map<String, Object> m, String k) {
		return (int) l(m, k);
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : v.toString();
	}

	List<Map<String, Object>> t(String table) {
		Object v = db.get(table);
		if (v == null) {
			v = new ArrayList<>();
			db.put(table, v);
		}
		return (List<Map<String, Object>>) v;
	}

	Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> r : t(table))
			if (s(r, key).equals(String.valueOf(value)))
				return r;
		return null;
	}

	Map<String, Object> need(String table, String key, Object value) {
		Map<String, Object> r = find(table, key, value);
		if (r == null)
			throw new Fail(404);
		return r;
	}

	int next() {
		return ++seq;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static List<Object> page(List<?> l, P q, int def) {
		int start = Math.max(0, q.i("start", 0)), size = q.i("size", def);
		List<Object> r = new ArrayList<>();
		for (int k = start; k < l.size() && k < start + size; k++)
			r.add(l.get(k));
		return r;
	}

	static boolean has(List<Object> l, Object v) {
		for (Object x : l)
			if (String.valueOf(x).equals(String.valueOf(v)))
				return true;
		return false;
	}

	/** Adds or removes v; returns false when nothing changed. */
	static boolean toggle(List<Object> l, Object v, boolean add) {
		boolean in = has(l, v);
		if (add == in)
			return false;
		if (add)
			l.add(String.valueOf(v));
		else
			l.removeIf(x -> String.valueOf(x).equals(String.valueOf(v)));
		return true;
	}

	static List<Object> ids(String csv) {
		List<Object> r = new ArrayList<>();
		for (String x : csv.split("[,_]"))
			if (!x.trim().isEmpty())
				r.add(x.trim());
		return r;
	}

	// ---------------------------------------------------------------- users

	Map<String, Object> viewer(P q) {
		Map<String, Object> u = find("users", "uid", q.s("uid"));
		return u != null && s(u, "token").equals(q.s("token")) ? u : null;
	}

	Map<String, Object> me(P q) {
		Map<String, Object> u = viewer(q);
		if (u == null)
			throw new Fail(400);
		return u;
	}

	boolean admin(Map<String, Object> u) {
		return i(u, "rcode") == 1999;
	}

	Map<String, Object> newUser(String nick) {
		String uid = String.valueOf(next());
		Map<String, Object> u = o("uid", uid, "token", UUID.randomUUID().toString().replace("-", ""), "nick",
				nick.isEmpty() || nick.equals("defaultname") ? "用户" + uid : nick, "headFace", 0, "rcode", 1000,
				"fashion", 0, "level", 1, "gender", 0, "balance", l(cfg, "newUserGold"), "rest", 0, "pubLaudVenus", 1,
				"pubFollowTroop", 1, "createTime", now());
		t("users").add(u);
		for (Map<String, Object> n : new ArrayList<>(t("notices")))
			if (s(n, "to").equals("*"))
				notify(uid, i(n, "type"), new LinkedHashMap<>(m(n.get("data"))));
		return u;
	}

	Map<String, Object> user(Map<String, Object> u, Map<String, Object> viewer) {
		if (u == null)
			return o("uid", "", "nick", "", "headFace", 0, "rcode", 0);
		List<Object> lauders = a(u, "lauders");
		return o("uid", s(u, "uid"), "nick", s(u, "nick"), "headFace", i(u, "headFace"), "rcode", i(u, "rcode"),
				"fashion", i(u, "fashion"), "level", i(u, "level"), "hasLauded",
				viewer != null && has(lauders, viewer.get("uid")) ? 1 : 0, "laudCount", lauders.size());
	}

	Map<String, Object> userOf(Object uid, Map<String, Object> viewer) {
		return user(find("users", "uid", uid), viewer);
	}

	Map<String, Object> uinfo(Map<String, Object> u, Map<String, Object> viewer) {
		Map<String, Object> r = user(u, viewer);
		String uid = s(u, "uid");
		boolean self = viewer == u;
		int laudVenus = 0, follow = 0, topics = 0;
		for (Map<String, Object> v : t("venuses"))
			if (has(a(v, "lauders"), uid))
				laudVenus++;
		for (Map<String, Object> tr : t("troops"))
			if (has(a(tr, "followers"), uid))
				follow++;
		for (Map<String, Object> sp : t("specials"))
			if (s(sp, "uid").equals(uid))
				topics++;
		boolean drawn = today().equals(s(u, "drawDay"));
		r.put("token", self ? s(u, "token") : "");
		r.put("status", i(u, "status"));
		r.put("gender", i(u, "gender"));
		r.put("pubLaudVenus", i(u, "pubLaudVenus"));
		r.put("pubFollowTroop", i(u, "pubFollowTroop"));
		r.put("laudVenusCount", laudVenus);
		r.put("followTroopCount", follow);
		r.put("balance", l(u, "balance"));
		r.put("rest", l(u, "rest"));
		r.put("receive", drawn ? 1 : 0);
		r.put("laudByMe", viewer != null && has(a(u, "lauders"), viewer.get("uid")) ? 1 : 0);
		r.put("authInfo", s(u, "authInfo"));
		r.put("venusTopicCount", topics);
		r.put("address", u.containsKey("address") ? u.get("address") : o("level0", "", "level1", "", "level2", ""));
		r.put("TelNumber", s(u, "TelNumber"));
		r.put("email", s(u, "email"));
		r.put("signed", drawn);
		return r;
	}

	static String today() {
		return java.time.LocalDate.now().toString();
	}

	void gold(Map<String, Object> u, long amount, int type, String name, int tableId) {
		u.put("balance", l(u, "balance") + amount);
		t("goldLogs").add(o("id", next(), "uid", s(u, "uid"), "createTime", now(), "type", type, "amount", amount,
				"name", name, "tableId", tableId));
	}

	void notify(String to, int type, Map<String, Object> data) {
		if (to == null || to.isEmpty())
			return;
		if (!data.containsKey("time") && !data.containsKey("pubTime"))
			data.put(type == 6 ? "pubTime" : "time", now());
		if (type != 6 && type != 7 && !data.containsKey("id"))
			data.put("id", next());
		t("notices").add(o("id", next(), "to", to, "type", type, "data", data));
	}

	// ---------------------------------------------------------------- posts, tags, troops, commodities

	Map<String, Object> vd(Map<String, Object> d) {
		int type = i(d, "type");
		String name = s(d, "name");
		if (name.isEmpty() && type >= 1 && type <= 5)
			name = s(find("troops", "tpid", d.get("theId")), "name");
		if (name.isEmpty() && type == 50)
			name = s(find("commodities", "id", d.get("theId")), "name");
		return o("id", i(d, "id"), "name", name, "type", type, "x", d.getOrDefault("x", 5000), "y",
				d.getOrDefault("y", 5000), "d", i(d, "d"), "answer", s(d, "answer"), "amount",
				i(d, "amount"), "theId", i(d, "theId"), "fashion", i(d, "fashion"), "descrp", s(d, "descrp"), "status",
				i(d, "status"));
	}

	int commentCount(Object vid) {
		int n = 0;
		for (Map<String, Object> c : t("comments"))
			if (s(c, "tid").equals(String.valueOf(vid)))
				n++;
		return n;
	}

	Map<String, Object> venus(Map<String, Object> v, Map<String, Object> viewer) {
		List<Object> vds = new ArrayList<>();
		for (Object d : a(v, "details"))
			vds.add(vd(m(d)));
		List<Object> lauders = a(v, "lauders");
		return o("id", i(v, "id"), "commentCount", commentCount(v.get("id")), "descrp", s(v, "descrp"), "laudCount",
				lauders.size(), "status", i(v, "status"), "home", i(v, "home"), "pubTime", l(v, "pubTime"), "lauded",
				viewer != null && has(lauders, viewer.get("uid")) ? 1 : 0, "user", userOf(v.get("uid"), viewer), "mid",
				i(v, "mid"), "venusDetails", vds);
	}

	List<Object> venuses(List<Map<String, Object>> l, P q, int def, Map<String, Object> viewer) {
		List<Object> r = new ArrayList<>();
		for (Object v : page(l, q, def))
			r.add(venus(m(v), viewer));
		return r;
	}

	/** Live posts, newest first, that pass the filter. */
	List<Map<String, Object>> posts(java.util.function.Predicate<Map<String, Object>> f) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> v : t("venuses"))
			if (i(v, "status") != 9 && f.test(v))
				r.add(v);
		r.sort(Comparator.comparingLong((Map<String, Object> v) -> l(v, "pubTime")).reversed());
		return r;
	}

	static boolean tagged(Map<String, Object> v, Object theId, int... types) {
		for (Object d : a(v, "details")) {
			int ty = i(m(d), "type");
			boolean ok = types.length == 0;
			for (int x : types)
				ok |= x == ty;
			if (ok && s(m(d), "theId").equals(String.valueOf(theId)))
				return true;
		}
		return false;
	}

	/** Tag (detail) by its id, with its post in "post". */
	Map<String, Object> detail(Object vdid) {
		for (Map<String, Object> v : t("venuses"))
			for (Object d : a(v, "details"))
				if (s(m(d), "id").equals(String.valueOf(vdid))) {
					m(d).put("post", v.get("id"));
					return m(d);
				}
		throw new Fail(404);
	}

	List<Map<String, Object>> questions(Map<String, Object> v) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Object d : a(v, "details"))
			if (i(m(d), "type") == 61)
				r.add(m(d));
		return r;
	}

	List<Map<String, Object>> answersOf(Object vdid) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> an : t("answers"))
			if (s(an, "vdid").equals(String.valueOf(vdid)))
				r.add(an);
		r.sort(Comparator.comparingLong((Map<String, Object> x) -> l(x, "createTime")).reversed());
		return r;
	}

	Map<String, Object> answer(Map<String, Object> an, Map<String, Object> viewer) {
		List<Object> lauders = a(an, "lauders");
		return o("id", i(an, "id"), "createTime", l(an, "createTime"), "hasLauded",
				viewer != null && has(lauders, viewer.get("uid")) ? 1 : 0, "title", s(an, "title"), "laudCount",
				lauders.size(), "tpid", i(an, "tpid"), "userV3Model", userOf(an.get("uid"), viewer), "urls",
				a(an, "urls"), "officalUrl", a(an, "officalUrl"));
	}

	List<Object> answers(List<Map<String, Object>> l, Map<String, Object> viewer) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> an : l)
			r.add(answer(an, viewer));
		return r;
	}

	Map<String, Object> reward(Map<String, Object> v, Map<String, Object> viewer) {
		int amount = 0, answers = 0, accepted = 0;
		Map<String, Object> last = null;
		List<Object> tnames = new ArrayList<>(), vds = new ArrayList<>();
		List<Map<String, Object>> qs = questions(v);
		for (Map<String, Object> d : qs) {
			amount += i(d, "amount");
			if (i(d, "status") == 11)
				accepted++;
			for (Map<String, Object> an : answersOf(d.get("id"))) {
				answers++;
				if (last == null || l(an, "createTime") > l(last, "createTime"))
					last = an;
			}
		}
		for (Object d : a(v, "details")) {
			vds.add(vd(m(d)));
			int ty = i(m(d), "type");
			if (ty >= 1 && ty <= 5)
				tnames.add(vd(m(d)).get("name"));
		}
		long created = l(v, "pubTime");
		return o("vid", i(v, "id"), "mid", i(v, "mid"), "amount", amount, "accept", accepted > 0 ? 1 : 0, "status",
				i(v, "status"), "answerCount", answers, "activeTime", last == null ? created : l(last, "createTime"),
				"lastActiveType", last == null ? 0 : 1, "completeness", qs.isEmpty() ? 0 : accepted * 100 / qs.size(),
				"tnames", tnames, "lastAnswerer", last == null ? o() : userOf(last.get("uid"), viewer), "lastAnswer",
				last == null ? "" : s(last, "title"), "venusDetails", vds, "user", userOf(v.get("uid"), viewer),
				"effectiveTime", created, "createTime", created);
	}

	List<Object> rewards(List<Map<String, Object>> l, P q, Map<String, Object> viewer) {
		List<Object> r = new ArrayList<>();
		for (Object v : page(l, q, 20))
			r.add(reward(m(v), viewer));
		return r;
	}

	List<Map<String, Object>> rewardPosts(java.util.function.Predicate<Map<String, Object>> f) {
		return posts(v -> !questions(v).isEmpty() && i(v, "status") != 2 && f.test(v));
	}

	int venusCount(Object tpid) {
		return posts(v -> tagged(v, tpid, 1, 2, 3, 4, 5)).size();
	}

	Map<String, Object> titem(Map<String, Object> tr) {
		return o("tpid", i(tr, "tpid"), "classType", i(tr, "classType"), "icon", i(tr, "icon"), "name", s(tr, "name"),
				"venusCount", venusCount(tr.get("tpid")));
	}

	Map<String, Object> cls(Map<String, Object> tr) {
		return o("id", i(tr, "tpid"), "name", s(tr, "name"), "icon", i(tr, "icon"), "venusCount",
				venusCount(tr.get("tpid")));
	}

	List<Object> titems(List<?> l, P q, int def) {
		List<Object> r = new ArrayList<>();
		for (Object tr : page(l, q, def))
			r.add(titem(m(tr)));
		return r;
	}

	/** Troops linked to tr (both directions) of the given class type. */
	List<Map<String, Object>> linked(Map<String, Object> tr, int classType) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> x : t("troops"))
			if (i(x, "classType") == classType && x != tr
					&& (has(a(tr, "links"), x.get("tpid")) || has(a(x, "links"), tr.get("tpid"))))
				r.add(x);
		return r;
	}

	static final String[] TROOP_ID = { "", "starId", "brandId", "placeId", "styleId", "lemurId" };

	Map<String, Object> troop(Map<String, Object> tr, Map<String, Object> viewer, P q) {
		int type = i(tr, "classType");
		Map<String, Object> r = o("icon", i(tr, "icon"), TROOP_ID[Math.max(1, Math.min(5, type))], i(tr, "tpid"),
				"descrp", s(tr, "descrp"), "latitude", tr.getOrDefault("latitude", 0), "longitude",
				tr.getOrDefault("longitude", 0), "name", s(tr, "name"), "isFollow",
				viewer != null && has(a(tr, "followers"), viewer.get("uid")), "followCount", a(tr, "followers").size(),
				"url", s(tr, "url"));
		if (type == 1) {
			r.put("brands", titems(linked(tr, 2), new P(Map.of("size", q.s("brandsize"))), 20));
			r.put("places", titems(linked(tr, 3), new P(Map.of("size", q.s("placesize"))), 20));
		} else
			r.put("stars", titems(linked(tr, 1), new P(Map.of("size", q.s("starsize"))), 20));
		return r;
	}

	Map<String, Object> commodity(Map<String, Object> c) {
		return o("id", i(c, "id"), "name", s(c, "name"), "price", s(c, "price"), "originalPrice",
				s(c, "originalPrice"), "icon", i(c, "icon"), "mids", a(c, "mids"), "newProduct", i(c, "newProduct"),
				"official", i(c, "official"), "openId", s(c, "openId"), "taoke", i(c, "taoke"), "seckillStartTime",
				l(c, "seckillStartTime"), "seckillEndTime", l(c, "seckillEndTime"));
	}

	static double price(Map<String, Object> c) {
		try {
			return Double.parseDouble(s(c, "price"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Commodities passing f, sorted by order (2 price, 3 sales, 4 credit, else id) and by (1 up, 0 down). */
	List<Object> commodities(java.util.function.Predicate<Map<String, Object>> f, P q) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : t("commodities"))
			if (f.test(c))
				l.add(c);
		int order = q.i("order", 0);
		Comparator<Map<String, Object>> cmp = order == 2 ? Comparator.comparingDouble(Store::price)
				: order == 3 ? Comparator.comparingLong(c -> l(c, "sales"))
						: order == 4 ? Comparator.comparingLong(c -> l(c, "official")) : Comparator.comparingLong(c -> l(c, "id"));
		if (q.has("order") && q.i("by", 0) == 0)
			cmp = cmp.reversed();
		l.sort(cmp);
		List<Object> r = new ArrayList<>();
		for (Object c : page(l, q, 20))
			r.add(commodity(m(c)));
		return r;
	}

	List<Object> posters(int showtype) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> p : t("posters"))
			if (i(p, "showtype") == showtype)
				r.add(o("mid", i(p, "mid"), "type", i(p, "type"), "value", s(p, "value"), "classType",
						i(p, "classType")));
		return r;
	}

	List<Object> bySex(String table, P q) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> x : t(table))
			if (!q.has("sex") || !x.containsKey("sex") || i(x, "sex") == q.i("sex", 0))
				r.add(x);
		return r;
	}

	Map<String, Object> nav(Map<String, Object> c, String table, String parentKey) {
		List<Object> ch = new ArrayList<>();
		for (Map<String, Object> x : t(table))
			if (s(x, parentKey).equals(s(c, "id")) && x != c)
				ch.add(nav(x, table, parentKey));
		return o("id", i(c, "id"), "name", s(c, "name"), "children", ch);
	}

	/** Class ids of class id and its sub-classes. */
	List<Object> subclasses(Object id) {
		List<Object> r = new ArrayList<>();
		r.add(String.valueOf(id));
		for (int k = 0; k < r.size(); k++)
			for (Map<String, Object> x : t("systemClassify"))
				if (s(x, "parentId").equals(r.get(k)) && !has(r, x.get("id")))
					r.add(s(x, "id"));
		return r;
	}

	// ---------------------------------------------------------------- comments, letters, specials

	Map<String, Object> comment(Map<String, Object> c, Map<String, Object> viewer) {
		Map<String, Object> to = find("users", "uid", c.get("toUid"));
		Map<String, Object> tu = o("uid", s(to, "uid"), "nick", s(to, "nick"), "headFace",
				to == null ? null : i(to, "headFace"), "rcode", i(to, "rcode"));
		Map<String, Object> u = find("users", "uid", c.get("uid"));
		List<Object> lauders = a(c, "lauders");
		return o("content", s(c, "content"), "time", l(c, "time"), "user",
				o("uid", s(u, "uid"), "nick", s(u, "nick"), "headFace", i(u, "headFace"), "rcode", i(u, "rcode")),
				"mid", s(c, "tid"), "cid", s(c, "cid"), "parentCid", c.containsKey("pid") ? s(c, "pid") : "0", "lauded",
				viewer != null && has(lauders, viewer.get("uid")) ? "1" : "0", "laudCount", lauders.size(), "toUser", tu);
	}

	Map<String, Object> letter(Map<String, Object> lt, Map<String, Object> viewer) {
		return o("id", i(lt, "id"), "createTime", String.valueOf(l(lt, "createTime")), "status", i(lt, "status"),
				"ctype", i(lt, "ctype"), "content", s(lt, "content"), "me",
				viewer != null && s(lt, "from").equals(s(viewer, "uid")) ? 1 : 0, "watchTime", i(lt, "watchTime"));
	}

	Map<String, Object> topic(Map<String, Object> sp, boolean poster) {
		Map<String, Object> u = find("users", "uid", sp.get("uid"));
		Map<String, Object> r = o("id", i(sp, "id"), "title", s(sp, "title"), "pubTime", l(sp, "pubTime"), "creator",
				o("uid", s(u, "uid"), "nick", s(u, "nick"), "rcode", i(u, "rcode"), "headFace", i(u, "headFace"),
						"fashion", i(u, "fashion"), "level", i(u, "level")));
		if (poster)
			r.put("mid", i(sp, "mid"));
		else
			r.put("mids", a(sp, "mids"));
		return r;
	}

	Map<String, Object> special(Map<String, Object> sp, Map<String, Object> viewer) {
		if (sp == null)
			return null;
		List<Object> ds = new ArrayList<>();
		for (Object x : a(sp, "details")) {
			Map<String, Object> d = m(x);
			Object content = d.get("content");
			if (i(d, "type") == 260) {
				Map<String, Object> v = find("venuses", "id", content);
				if (v == null)
					continue;
				content = venus(v, viewer);
			}
			ds.add(o("id", i(d, "id"), "type", i(d, "type"), "content", content));
		}
		return o("id", i(sp, "id"), "pubTime", l(sp, "pubTime"), "mid", i(sp, "mid"), "creator",
				userOf(sp.get("uid"), viewer), "title", s(sp, "title"), "status", i(sp, "status"), "details", ds);
	}

	List<Map<String, Object>> specials(String guid) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> sp : t("specials"))
			if (guid.isEmpty() || s(sp, "uid").equals(guid))
				r.add(sp);
		r.sort(Comparator.comparingLong((Map<String, Object> x) -> l(x, "pubTime")).reversed());
		return r;
	}

	// ---------------------------------------------------------------- pictures and upload

	synchronized int upload(Map<String, String> q, byte[] body) {
		int mid = next();
		pics.put(mid, body);
		return mid;
	}

	/** name = "<mid>_<w>x<h>_<mode>_<q>.<fmt>"; the uploaded bytes of mid, or null for the placeholder. */
	synchronized byte[] picture(String name) {
		try {
			return pics.get(Integer.parseInt(name.substring(0, name.indexOf('_'))));
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- dispatch

	synchronized Object handle(String name, String path, Map<String, String> params) {
		P q = new P(params);
		if (path.startsWith("/ixingji/") || name.equals("manager_add_parise") || name.equals("examen_survey_url"))
			return page(name, q);
		status = 200;
		Object att;
		try {
			att = Handlers.call(this, name, q);
		} catch (Fail f) {
			return o("status", f.status, "message", "操作失败", "attachment", o());
		}
		if (att == Handlers.NONE)
			return null;
		if (name.equals("all_regions_list_url"))
			return att;
		return o("status", status, "message", status == 200 || status == 201 ? "成功" : "操作失败", "attachment", att == null ? o() : att == Handlers.NO_ATTACHMENT ? null : att);
	}

	void status(int s) {
		status = s;
	}

	private String page(String name, P q) {
		Map<String, Object> u = viewer(q);
		return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3><p>"
				+ (u == null ? "" : s(u, "nick")) + "</p></body></html>";
	}
}
