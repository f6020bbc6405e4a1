package com.solralix.stubserver;

import static com.solralix.stubserver.Store.a;
import static com.solralix.stubserver.Store.has;
import static com.solralix.stubserver.Store.i;
import static com.solralix.stubserver.Store.ids;
import static com.solralix.stubserver.Store.l;
import static com.solralix.stubserver.Store.m;
import static com.solralix.stubserver.Store.now;
import static com.solralix.stubserver.Store.o;
import static com.solralix.stubserver.Store.page;
import static com.solralix.stubserver.Store.s;
import static com.solralix.stubserver.Store.tagged;
import static com.solralix.stubserver.Store.toggle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.solralix.stubserver.Store.Fail;
import com.solralix.stubserver.Store.P;

/** The endpoints: name (lower-case Constants name) → attachment computed from the request and the store. */
@SuppressWarnings("unchecked")
final class Handlers {
	static final Object NONE = new Object();
	/** Answer with "attachment": null. */
	static final Object NO_ATTACHMENT = new Object();

	private final Store st;

	private Handlers(Store st) {
		this.st = st;
	}

	static Object call(Store st, String name, P q) {
		return new Handlers(st).run(name, q);
	}

	private Object run(String name, P q) {
		Map<String, Object> me = st.viewer(q);
		switch (name) {
		// ------------------------------------------------------------ app, users, login
		case "createimsi": {
			Map<String, Object> u = st.newUser(q.s("name"));
			u.put("imsi", q.s("imsi"));
			return o("uid", s(u, "uid"), "token", s(u, "token"));
		}
		case "init": {
			Map<String, Object> r = new LinkedHashMap<>(st.cfg);
			r.remove("startup");
			r.remove("version");
			r.put("customServiceUser", st.userOf(st.cfg.get("customServiceUid"), me));
			return r;
		}
		case "all_regions_list_url":
			return st.t("regions");
		case "startup":
			return m(st.cfg.get("startup"));
		case "updateinfo": {
			Map<String, Object> v = new LinkedHashMap<>(m(st.cfg.get("version")));
			if (newer(q.s("version"), s(v, "version")) >= 0)
				v.put("status", 1);
			return v;
		}
		case "updatelocation": {
			Map<String, Object> u = st.me(q);
			u.put("location", q.s("location"));
			return o();
		}
		case "updatedt": {
			Map<String, Object> u = st.me(q);
			u.put("activeTime", now());
			u.put("login", q.i("login", 0));
			return o();
		}
		case "apprecommend": {
			List<Object> apps = new ArrayList<>();
			for (Map<String, Object> ap : st.t("apps")) {
				Map<String, Object> x = new LinkedHashMap<>(ap);
				x.put("isInstalled", 0);
				apps.add(x);
			}
			return o("applications", page(apps, q, 100));
		}
		case "sinalogin":
			return login(q, "sina", q.s("sinaUid"), "");
		case "qqlogin":
			return login(q, "qq", q.s("oauth_token"), "");
		case "wxlogin":
			return login(q, "wx", q.s("weixinuid"), "");
		case "taobaologin":
			return login(q, "taobao", q.s("taobaouid"), q.s("nick"));
		case "login_letter_url": {
			Map<String, Object> u = st.me(q);
			letter(s(st.cfg, "customServiceUid"), s(u, "uid"), "欢迎来到维纳斯！有问题可以随时给我发私信。");
			return o();
		}
		case "mine_info":
			return st.uinfo(st.me(q), me);
		case "other_user_info":
			return st.uinfo(st.need("users", "uid", q.s("guid")), me);
		case "modify_userinfo": {
			Map<String, Object> u = st.me(q);
			if (q.has("nick"))
				u.put("nick", q.s("nick"));
			if (q.m.containsKey("email"))
				u.put("email", q.s("email"));
			if (q.m.containsKey("mobile"))
				u.put("TelNumber", q.s("mobile"));
			if (q.has("gender"))
				u.put("gender", q.i("gender", 0));
			if (q.has("headmid"))
				u.put("headFace", q.i("headmid", 0));
			if (q.has("address")) {
				String[] p = q.s("address").trim().split("\\s+");
				u.put("address", o("level0", p.length > 0 ? p[0] : "", "level1", p.length > 1 ? p[1] : "", "level2",
						p.length > 2 ? p[2] : ""));
			}
			return st.uinfo(u, u);
		}
		case "modify_user_privacy": {
			Map<String, Object> u = st.me(q);
			u.put(q.i("type", 0) == 8 ? "pubLaudVenus" : "pubFollowTroop", q.i("value", 0));
			return o();
		}
		case "forbid_publish_url": {
			Map<String, Object> u = st.me(q);
			if (!st.admin(u))
				throw new Fail(401);
			Map<String, Object> d = st.need("users", "uid", q.s("duid"));
			d.put("rcode", i(d, "rcode") == 10 ? 1000 : 10);
			return o("rcode", i(d, "rcode"));
		}
		case "praise_other":
		case "cancle_praise": {
			Map<String, Object> u = st.me(q);
			boolean add = name.equals("praise_other");
			if (q.i("type", 67) == 11) {
				Map<String, Object> c = st.need("comments", "cid", q.s("tid"));
				toggle(a(c, "lauders"), u.get("uid"), add);
				return o("value", a(c, "lauders").size());
			}
			Map<String, Object> t = st.need("users", "uid", q.s("tid"));
			if (!toggle(a(t, "lauders"), u.get("uid"), add) && add)
				st.status(201);
			if (add)
				st.notify(s(t, "uid"), 4, o("lauder", st.user(u, t), "type", 67, "title", "", "descrp", "赞了你", "mid", 0));
			return o("value", a(t, "lauders").size());
		}
		case "praised_users": {
			Map<String, Object> t = st.need("users", "uid", q.has("tid") ? q.s("tid") : q.s("uid"));
			List<Object> r = new ArrayList<>();
			for (Object uid : page(a(t, "lauders"), q, 20)) {
				Map<String, Object> u = st.find("users", "uid", uid);
				r.add(o("uid", s(u, "uid"), "nick", s(u, "nick"), "headFace", i(u, "headFace"), "fashion",
						i(u, "fashion"), "level", i(u, "level")));
			}
			return r;
		}
		// ------------------------------------------------------------ posts
		case "best_prise_venuslist": {
			List<Map<String, Object>> l = st.posts(v -> i(v, "status") != 2);
			l.sort(Comparator.comparingInt((Map<String, Object> v) -> a(v, "lauders").size()).reversed());
			return o("venuses", st.venuses(l, q, 10, me));
		}
		case "venus_detail": {
			Map<String, Object> v = st.find("venuses", "id", q.s("id"));
			if (v == null || i(v, "status") == 9) {
				// a deleted post: 500 and no attachment, so the app parses no "venus"
				st.status(500);
				return NO_ATTACHMENT;
			}
			return o("venus", st.venus(v, me));
		}
		case "up_url":
		case "cancel_up_url": {
			Map<String, Object> u = st.me(q);
			boolean add = name.equals("up_url");
			Map<String, Object> x = q.i("type", 260) == 277 ? st.need("answers", "id", q.s("tid"))
					: st.need("venuses", "id", q.s("tid"));
			if (!toggle(a(x, "lauders"), u.get("uid"), add) && add)
				st.status(201);
			else if (add && !s(x, "uid").equals(s(u, "uid"))) {
				Map<String, Object> d = q.i("type", 260) == 277 ? st.detail(x.get("vdid")) : null;
				Map<String, Object> v = d == null ? x : st.find("venuses", "id", d.get("post"));
				st.notify(s(x, "uid"), 4, o("lauder", st.user(u, null), "type", q.i("type", 260), "vid", i(v, "id"),
						"title", d == null ? s(v, "descrp") : s(x, "title"), "descrp", s(v, "descrp"), "mid", i(v, "mid")));
			}
			return o("value", a(x, "lauders").size());
		}
		case "up_users_list": {
			Map<String, Object> x = q.i("type", 260) == 277 ? st.need("answers", "id", q.s("tid"))
					: st.need("venuses", "id", q.s("tid"));
			List<Object> r = new ArrayList<>();
			for (Object uid : page(a(x, "lauders"), q, 20))
				r.add(st.userOf(uid, me));
			return r;
		}
		case "my_parise_venuse":
		case "praise_venuse_other": {
			String uid = q.has("guid") ? q.s("guid") : q.s("uid");
			return o("venuses", st.venuses(st.posts(v -> has(a(v, "lauders"), uid)), q, 10, me));
		}
		case "delete_venus_by_oneself":
		case "delete_venus_by_admin": {
			Map<String, Object> u = st.me(q);
			boolean admin = name.endsWith("admin");
			if (admin && !st.admin(u))
				throw new Fail(401);
			for (Object id : ids(q.has("vids") ? q.s("vids") : q.s("ids"))) {
				Map<String, Object> v = st.find("venuses", "id", id);
				if (v != null && admin && i(v, "status") != 9) {
					st.notify(s(v, "uid"), 9, o("status", 10, "amount", 0, "fashion", 0, "id", i(v, "id"), "title",
							s(v, "descrp"), "mid", i(v, "mid")));
					removed(v, null);
				}
				if (v != null && (admin || s(v, "uid").equals(s(u, "uid"))))
					v.put("status", 9);
			}
			return o();
		}
		case "report": {
			Map<String, Object> u = st.me(q);
			int type = q.i("type", 0);
			st.need(type == 0 ? "venuses" : "answers", "id", q.s("id"));
			// no result (notice) until an admin removes the item: removed()
			st.t("reports").add(o("id", st.next(), "uid", s(u, "uid"), "type", type, "tid", q.s("id"), "rid",
					q.i("rid", 0), "time", now()));
			return o();
		}
		case "get_red_package_url": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> d = st.detail(q.s("vdid"));
			if (!toggle(a(d, "claimers"), u.get("uid"), true) || i(d, "type") != 60)
				throw new Fail(400);
			st.gold(u, i(d, "amount"), 3, "红包", i(d, "id"));
			return o("amount", i(d, "amount"), "balance", l(u, "balance"));
		}
		case "verify_guess": {
			Map<String, Object> u = st.me(q);
			return o("answered", has(a(st.detail(q.s("vdid")), "guessers"), u.get("uid")) ? 1 : 0);
		}
		case "guessgame_success": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> d = st.detail(q.s("vdid"));
			if (!toggle(a(d, "guessers"), u.get("uid"), true))
				throw new Fail(400);
			int f = s(d, "answer").equalsIgnoreCase(q.s("answer").trim()) ? i(d, "fashion") : 0;
			u.put("fashion", i(u, "fashion") + f);
			return o("fashion", f);
		}
		case "commodity_math":
			return o("venuses", st.venuses(st.posts(v -> tagged(v, q.s("tpid"))), q, 10, me));
		case "pruchse_detial_venus":
			return o("venuses", st.venuses(st.posts(v -> tagged(v, q.s("id"), 50)), q, 20, me));
		case "search_math":
			return o("result", st.venuses(st.posts(v -> matches(v, q.s("kw"))), q, 20, me));
		// ------------------------------------------------------------ comments
		case "venus_comment_request":
			return comments(q, me);
		case "venus_comment_send": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> v = st.need("venuses", "id", q.s("tid"));
			Map<String, Object> parent = q.has("pid") ? st.need("comments", "cid", q.s("pid")) : null;
			String cid = String.valueOf(st.next());
			Map<String, Object> c = o("cid", cid, "tid", s(v, "id"), "uid", s(u, "uid"), "content", q.s("content"),
					"time", now());
			if (parent != null) {
				c.put("pid", s(parent, "cid"));
				c.put("toUid", s(parent, "uid"));
			}
			st.t("comments").add(c);
			String to = parent != null ? s(parent, "uid") : s(v, "uid");
			if (!to.equals(s(u, "uid")))
				st.notify(to, 5, o("content", q.s("content"), "toContent", parent != null ? s(parent, "content")
						: s(v, "descrp"), "cid", Integer.parseInt(cid), "mid", i(v, "id"), "descrp", s(v, "descrp"),
						"vmid", i(v, "mid"), "user", st.user(u, null)));
			return o("cid", cid);
		}
		case "venus_comment_user_del":
		case "venus_comment_manager_del": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> c = st.need("comments", "cid", q.s("cid"));
			boolean admin = name.contains("manager");
			if (admin ? !st.admin(u) : !s(c, "uid").equals(s(u, "uid")))
				throw new Fail(401);
			st.t("comments").remove(c);
			return o();
		}
		case "parise_comment": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> c = st.need("comments", "cid", q.s("tid"));
			if (!toggle(a(c, "lauders"), u.get("uid"), true))
				st.status(201);
			else if (!s(c, "uid").equals(s(u, "uid"))) {
				Map<String, Object> v = st.find("venuses", "id", c.get("tid"));
				st.notify(s(c, "uid"), 4, o("lauder", st.user(u, null), "type", 11, "cid", s(c, "cid"), "vid",
						i(v, "id"), "descrp", s(v, "descrp"), "content", s(c, "content"), "title", "", "mid", i(v, "mid")));
			}
			return o("value", String.valueOf(a(c, "lauders").size()));
		}
		// ------------------------------------------------------------ troops and directories
		case "troop_star":
		case "troop_brand":
		case "troop_address":
		case "troop_style":
		case "troop_style_ex":
			return st.troop(st.need("troops", "tpid", q.s("tpid")), me, q);
		case "venuslist_for_troop_star":
		case "venuslist_for_troop_brand":
		case "venuslist_for_troop_place":
		case "venuslist_for_troop_style":
		case "venuslist_for_styleex":
			return o("venuses", st.venuses(st.posts(v -> tagged(v, q.s("tpid"), 1, 2, 3, 4, 5)), q, 10, me));
		case "troop_star_reward_list":
		case "troop_style_reward_list":
			return o("venuses", st.rewards(st.rewardPosts(v -> tagged(v, q.s("tpid"), 1, 2, 3, 4, 5)), q, me));
		case "trooplist_for_brand_star":
		case "trooplist_for_style_star":
		case "troop_list_for_styleex_star":
		case "trooplist_for_place_star":
			return o("troops", st.titems(st.linked(st.need("troops", "tpid", q.s("tpid")), 1), q, 20));
		case "trooplist_for_star_brand":
			return o("troops", st.titems(st.linked(st.need("troops", "tpid", q.s("tpid")), 2), q, 20));
		case "trooplist_for_star_place":
			return o("troops", st.titems(st.linked(st.need("troops", "tpid", q.s("tpid")), 3), q, 20));
		case "follow_troop":
		case "cancel_follow_trrop": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> t = st.need("troops", "tpid", q.s("tpid"));
			toggle(a(t, "followers"), u.get("uid"), name.equals("follow_troop"));
			a(t, "seen").removeIf(x -> s(m(x), "uid").equals(s(u, "uid")));
			a(t, "seen").add(o("uid", s(u, "uid"), "time", now()));
			return o("followCount", a(t, "followers").size());
		}
		case "my_follow_troop":
		case "follow_troop_other": {
			String uid = q.has("guid") ? q.s("guid") : q.s("uid");
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> t : st.t("troops"))
				if (has(a(t, "followers"), uid))
					l.add(t);
			return o("list", st.titems(l, q, 10));
		}
		case "search_main": {
			List<Object> groups = new ArrayList<>();
			for (Map<String, Object> g : st.t("classifyGroups")) {
				List<Object> l = new ArrayList<>();
				for (Object tpid : a(g, "tpids")) {
					Map<String, Object> t = st.find("troops", "tpid", tpid);
					if (t != null)
						l.add(st.cls(t));
				}
				groups.add(o("type", i(g, "type"), "name", s(g, "name"), "list", l));
			}
			return o("list", groups);
		}
		case "classify_get_troop": {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> d : st.t("directories"))
				if (i(d, "classType") == q.i("classtype", 0)) {
					int n = 0;
					for (Map<String, Object> t : st.t("troops"))
						if (s(t, "classid").equals(s(d, "id")))
							n++;
					l.add(o("id", i(d, "id"), "name", s(d, "name"), "icon", i(d, "icon"), "venusCount", n));
				}
			return o("troopclass", l);
		}
		case "classify_get_by_classtype":
		case "classify_get_by_classid": {
			boolean byType = name.endsWith("classtype");
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> t : st.t("troops"))
				if (byType ? i(t, "classType") == q.i("classtype", 0) : s(t, "classid").equals(q.s("classid")))
					l.add(t);
			List<Object> r = new ArrayList<>();
			for (Object t : page(l, q, 20))
				r.add(st.cls(m(t)));
			return o("miniTroops", r);
		}
		case "search_group":
		case "ugc_search": {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> t : st.t("troops"))
				if (s(t, "name").toLowerCase().contains(q.s("kw").toLowerCase()))
					l.add(t);
			return o("miniTroops", st.titems(l, q, 20));
		}
		case "ugc_add_tag": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> t = st.find("troops", "name", q.s("name"));
			if (t == null) {
				t = o("tpid", st.next(), "classType", q.i("classtype", 4), "name", q.s("name"), "icon", q.i("icon", 0),
						"descrp", "", "creator", s(u, "uid"));
				st.t("troops").add(t);
				st.notify(s(u, "uid"), 8, o("status", 10, "amount", 0, "fashion", 0, "name", q.s("name"), "classType",
						i(t, "classType"), "id", i(t, "tpid"), "icon", i(t, "icon")));
			}
			return o("troop", o("id", i(t, "tpid"), "name", s(t, "name"), "classType", i(t, "classType"), "icon",
					s(t, "icon"), "followCount", a(t, "followers").size()));
		}
		// ------------------------------------------------------------ shop, commodities
		case "classify_poster":
			return st.posters(0);
		case "reward_new_poster_url":
		case "bbbuy_poster_url":
			return st.posters(name.startsWith("reward") ? 1 : q.i("showtype", 2));
		case "bbbuy_system_classify_url": {
			List<Object> r = new ArrayList<>();
			for (Object x : st.bySex("systemClassify", q))
				if (i(m(x), "parentId") == 0)
					r.add(x);
			return page(r, q, 28);
		}
		case "bbbuy_middle_classify_url":
			return st.bySex("middleClassify", q);
		case "bbbuy_brands_classify_url": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> t : st.t("troops"))
				if (i(t, "classType") == 2)
					r.add(o("id", i(t, "tpid"), "icon", s(t, "icon"), "nick", s(t, "name"), "classType", 2));
			return page(r, q, 20);
		}
		case "bbbuy_front_classify_url":
			return st.bySex("hotClassify", q);
		case "bbbuy_hot_classify_url":
			return st.commodities(c -> i(c, "hot") == 1 && (!q.has("sex") || !c.containsKey("sex")
					|| i(c, "sex") == q.i("sex", 0)), q);
		case "purchase_navigations_middle": {
			Map<String, Object> mc = st.need("middleClassify", "stid", q.s("stid"));
			Map<String, Object> c = st.find("systemClassify", "id", mc.get("classid"));
			Map<String, Object> r = c == null ? o("children", new ArrayList<>()) : st.nav(c, "systemClassify", "parentId");
			// the id of a category of type 2 is that of its system class: the app lists that class's commodities by it
			if (c == null)
				r.put("id", i(mc, "stid"));
			r.put("name", s(mc, "name"));
			return r;
		}
		case "purchase_navigations_request":
			return st.nav(st.need("systemClassify", "id", q.s("id")), "systemClassify", "parentId");
		case "purchawse_get_commoditylist_system":
		case "classify_commodity": {
			List<Object> cl = st.subclasses(q.s("classid"));
			// the search tab's hot group (5003) sends the id of a troop as classid: its commodities are those it tags
			boolean tags = name.startsWith("classify");
			List<Object> r = st.commodities(c -> has(cl, c.get("classid")) || tags && (s(c, "brand").equals(q.s("classid"))
					|| has(a(c, "tpids"), q.s("classid"))), tags ? q : byPrice(q));
			return tags ? o("result", r) : r;
		}
		case "purchase_get_commoditylist_middle":
			return st.commodities(c -> s(c, "stid").equals(q.s("stid")), byPrice(q));
		case "purchase_get_commoditylist_unmiddle": {
			List<Object> cl = st.subclasses(q.s("id"));
			return st.commodities(c -> has(cl, c.get("classid")), byPrice(q));
		}
		case "purchase_get_commodity_venuslist":
		case "purchase_get_commodity_custom": {
			List<Object> cl = st.subclasses(q.s("classid"));
			List<Object> cids = new ArrayList<>();
			for (Map<String, Object> c : st.t("commodities"))
				if (has(cl, c.get("classid")))
					cids.add(s(c, "id"));
			return o("venuses", st.venuses(st.posts(v -> {
				for (Object d : a(v, "details"))
					if (i(m(d), "type") == 50 && has(cids, m(d).get("theId")))
						return true;
				return false;
			}), q, 20, me));
		}
		case "commodity_particular": {
			Map<String, Object> c = st.need("commodities", "id", q.s("tpid"));
			Map<String, Object> b = st.find("troops", "tpid", c.get("brand"));
			List<Object> items = st.commodities(x -> x != c && (b != null ? s(x, "brand").equals(s(b, "tpid"))
					: s(x, "classid").equals(s(c, "classid"))), new P(Map.of("size", "20")));
			return o("id", i(c, "id"), "price", Math.round(Store.price(c) * 100), "url", s(c, "url"), "name",
					s(c, "name"), "parentId", i(c, "brand"), "descrp", s(c, "descrp"), "brand",
					b == null ? o() : st.troop(b, me, q), "mids", a(c, "mids"), "items", items);
		}
		case "commodity_star": {
			Map<String, Object> c = st.need("commodities", "id", q.s("tpid"));
			List<Object> l = new ArrayList<>();
			for (Object tpid : a(c, "tpids")) {
				Map<String, Object> t = st.find("troops", "tpid", tpid);
				if (t != null && i(t, "classType") == 1)
					l.add(t);
			}
			return o("troops", st.titems(l, q, 20));
		}
		case "commoditydetail_for_star":
		case "commoditydetail_for_brand":
		case "commoditydetail_for_style":
		case "commoditydetail_for_style_ex":
			return o("items", st.commodities(c -> s(c, "brand").equals(q.s("tpid")) || has(a(c, "tpids"), q.s("tpid")), q));
		case "search_commodity":
			return o("result", st.commodities(c -> s(c, "name").toLowerCase().contains(q.s("kw").toLowerCase()), q));
		case "add_commodity_url": {
			Map<String, Object> u = st.me(q);
			// 405: a link that is not a Taobao/Tmall page (the app sends at least one)
			for (String url : q.s("tburls").split(","))
				if (!url.trim().matches("(?i)^(https?://)?([\\w-]+\\.)*(taobao|tmall)\\.com([/?#:].*)?$"))
					throw new Fail(405);
			if (st.find("commodities", "name", q.s("name")) != null) {
				st.status(403);
				return o("troop", o("id", i(st.find("commodities", "name", q.s("name")), "id")));
			}
			List<Object> mids = new ArrayList<>();
			for (Object x : ids(q.s("mids")))
				mids.add(Long.parseLong(x.toString()));
			Map<String, Object> c = o("id", st.next(), "name", q.s("name"), "price", "0.00", "originalPrice", "0.00",
					"icon", mids.isEmpty() ? 0L : mids.get(0), "mids", mids, "url", q.s("tburls").split(",")[0], "tburls", q.s("tburls"),
					"brand", q.s("bid"), "classid", 0, "creator", s(u, "uid"));
			st.t("commodities").add(c);
			return o("troop", o("id", i(c, "id"), "name", s(c, "name")));
		}
		// ------------------------------------------------------------ rewards and answers
		case "reward_news_url":
			return o("venuses", st.rewards(st.rewardPosts(v -> true), q, me));
		case "reward_mine_release":
		case "reward_him_release":
		case "reward_mine_follow":
		case "reward_him_follow":
		case "reward_mine_answer":
		case "reward_him_answer": {
			String uid = name.contains("mine") ? s(st.me(q), "uid") : q.s("uid");
			if (name.endsWith("release"))
				return o("venuses", st.rewards(st.rewardPosts(v -> s(v, "uid").equals(uid)), q, me));
			boolean follow = name.endsWith("follow");
			return o("venuses", st.rewards(st.rewardPosts(v -> {
				for (Map<String, Object> d : st.questions(v)) {
					if (follow && has(a(d, "followers"), uid))
						return true;
					if (!follow)
						for (Map<String, Object> an : st.answersOf(d.get("id")))
							if (s(an, "uid").equals(uid))
								return true;
				}
				return false;
			}), q, me));
		}
		case "reward_detail_venus": {
			Map<String, Object> v = st.need("venuses", "id", q.s("vid"));
			List<Object> ra = new ArrayList<>();
			for (Map<String, Object> d : st.questions(v))
				ra.add(o("reward", o("id", i(d, "id"), "descrp", s(d, "descrp"), "amount", i(d, "amount")), "accept",
						i(d, "status") == 11 ? 1 : 0, "answers", st.answers(st.answersOf(d.get("id")), me)));
			return o("rewardAnswers", ra, "venus", st.venus(v, me));
		}
		case "ugc_venus_detial": {
			Map<String, Object> v = st.need("venuses", "id", q.s("vid"));
			List<Object> cms = new ArrayList<>(), rqms = new ArrayList<>();
			for (Object x : a(v, "details")) {
				Map<String, Object> d = m(x);
				if (i(d, "type") == 50) {
					Map<String, Object> c = st.find("commodities", "id", d.get("theId"));
					if (c != null)
						cms.add(o("name", s(c, "name"), "id", i(c, "id"), "icon", i(c, "icon"), "itemCount",
								st.posts(p -> tagged(p, c.get("id"), 50)).size()));
				} else if (i(d, "type") == 61)
					rqms.add(o("id", i(d, "id"), "status", i(d, "status"), "title", s(d, "descrp"), "amount",
							i(d, "amount"), "answerCount", st.answersOf(d.get("id")).size()));
			}
			return o("cms", cms, "rqms", rqms, "venus", st.venus(v, me));
		}
		case "reward_answer_venusinfodetial": {
			Map<String, Object> d = st.detail(q.s("vdid"));
			Map<String, Object> v = st.find("venuses", "id", d.get("post"));
			List<Map<String, Object>> all = st.answersOf(d.get("id"));
			Map<String, Object> r = o("history", st.answers(all.subList(0, Math.min(all.size(), q.i("size", 10))), me),
					"venusDetail", st.vd(d), "isFollow", me != null && has(a(d, "followers"), me.get("uid")) ? 1 : 0,
					"mid", i(v, "mid"));
			Map<String, Object> acc = st.find("answers", "id", d.get("acceptId"));
			if (i(d, "status") == 11 && acc != null)
				r.put("answer", st.answer(acc, me));
			return r;
		}
		case "reward_answers": {
			List<Object> l = new ArrayList<>(st.answersOf(st.detail(q.s("vdid")).get("id")));
			List<Map<String, Object>> pg = new ArrayList<>();
			for (Object x : page(l, q, 20))
				pg.add(m(x));
			return o("history", st.answers(pg, me));
		}
		case "reward_follow_answer": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> d = st.detail(q.s("vdid"));
			toggle(a(d, "followers"), u.get("uid"), !has(a(d, "followers"), u.get("uid")));
			return o("isFollow", has(a(d, "followers"), u.get("uid")) ? 1 : 0);
		}
		case "submit_reward_answer":
		case "submit_reward_venus": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> d = st.detail(q.s("vdid"));
			Map<String, Object> t = st.find("troops", "tpid", q.s("tpid"));
			Map<String, Object> c = t == null ? st.find("commodities", "id", q.s("tpid")) : null;
			List<Object> urls = new ArrayList<>();
			for (String x : q.s("tburl").split("_i_s_h_e_h_u_i_"))
				if (!x.isEmpty())
					urls.add(x);
			Map<String, Object> an = o("id", st.next(), "vdid", i(d, "id"), "uid", s(u, "uid"), "tpid",
					q.i("tpid", 0), "title", t != null ? s(t, "name") : s(c, "name"), "urls", urls, "officalUrl",
					c == null || s(c, "url").isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(s(c, "url"))),
					"createTime", now());
			st.t("answers").add(an);
			return o("answerId", i(an, "id"));
		}
		case "submit_reward_url":
			return publish(st.me(q), q);
		case "rewaed_answer_accept":
		case "reward_answer_admin": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> an = st.need("answers", "id", q.s("id"));
			Map<String, Object> d = st.detail(an.get("vdid"));
			Map<String, Object> v = st.find("venuses", "id", d.get("post"));
			boolean allowed = name.endsWith("admin") ? st.admin(u) : s(v, "uid").equals(s(u, "uid"));
			if (!allowed || i(d, "status") == 11 || s(an, "uid").equals(s(v, "uid")))
				throw new Fail(401);
			d.put("status", 11);
			d.put("acceptId", i(an, "id"));
			d.put("answer", s(an, "title"));
			Map<String, Object> winner = st.find("users", "uid", an.get("uid"));
			st.gold(winner, i(d, "amount"), 2, "求助被采纳", i(d, "id"));
			winner.put("fashion", i(winner, "fashion") + 1);
			st.notify(s(winner, "uid"), 2, o("vid", i(v, "id"), "message", "你的回答被采纳了", "status", 10, "amount",
					i(d, "amount"), "fashion", 1, "mid", i(v, "mid"), "myAnswer", s(an, "title"), "rightAnswer",
					s(an, "title"), "title", s(d, "descrp")));
			return o();
		}
		case "rewaerd_answer_delete":
		case "reward_answer_refuse":
		case "reward_answer_manager_refuse": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> an = st.need("answers", "id", q.s("id"));
			Map<String, Object> d = st.detail(an.get("vdid"));
			Map<String, Object> v = st.find("venuses", "id", d.get("post"));
			boolean ok = name.contains("manager") ? st.admin(u)
					: name.contains("refuse") ? s(v, "uid").equals(s(u, "uid")) : s(an, "uid").equals(s(u, "uid"));
			if (!ok || i(d, "acceptId") == i(an, "id"))
				throw new Fail(401);
			if (name.contains("manager"))
				removed(v, an);
			st.t("answers").remove(an);
			return o();
		}
		case "reward_downwall": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> v = st.need("venuses", "id", q.s("vid"));
			if (!st.admin(u) && !s(v, "uid").equals(s(u, "uid")))
				throw new Fail(401);
			v.put("status", 2);
			return o();
		}
		// ------------------------------------------------------------ messages and letters
		case "fast_message_url":
		case "slow_message_url":
			return messages(st.me(q), q);
		case "batch_up":
		case "batch_comment": {
			Map<String, Object> u = st.me(q);
			return o("list", take(u, name.equals("batch_up") ? 4 : 5, q.i("size", 50)));
		}
		case "get_notify_letter": {
			Map<String, Object> u = st.me(q);
			List<Object> notices = new ArrayList<>();
			int n = 0;
			for (Map<String, Object> lt : st.t("letters"))
				if (s(lt, "to").equals(s(u, "uid")) && i(lt, "status") == 0 && !lt.containsKey("notified")) {
					lt.put("notified", 1);
					n++;
				}
			if (n > 0)
				notices.add(o("type", 122, "count", n, "content", "你有" + n + "条新私信"));
			return o("notices", notices);
		}
		case "getnews_letter": {
			Map<String, Object> u = st.me(q);
			Map<String, List<Object>> by = new LinkedHashMap<>();
			for (Map<String, Object> lt : st.t("letters"))
				if (s(lt, "to").equals(s(u, "uid")) && i(lt, "status") == 0) {
					lt.put("status", 1);
					lt.put("notified", 1);
					// newest first, as NOTE_GETS lists them
					by.computeIfAbsent(s(lt, "from"), k -> new ArrayList<>()).add(0, st.letter(lt, u));
				}
			List<Object> conv = new ArrayList<>();
			for (Map.Entry<String, List<Object>> e : by.entrySet())
				conv.add(o("user", st.userOf(e.getKey(), u), "letters", e.getValue()));
			return o("conversations", conv);
		}
		case "note_gets": {
			Map<String, Object> u = st.me(q);
			List<Map<String, Object>> l = between(s(u, "uid"), q.s("touid"));
			int before = q.i("id", 0);
			// an opened conversation is read as a whole, as the app counts it (no unread left when the chat closes)
			for (Map<String, Object> lt : l)
				if (s(lt, "to").equals(s(u, "uid")))
					lt.put("status", 1);
			List<Object> r = new ArrayList<>();
			for (int k = l.size() - 1; k >= 0 && r.size() < q.i("size", 30); k--)
				if (before <= 0 || i(l.get(k), "id") < before)
					r.add(st.letter(l.get(k), u));
			return o("letters", r, "total", l.size());
		}
		case "send": {
			Map<String, Object> u = st.me(q);
			st.need("users", "uid", q.s("touid"));
			return st.letter(letter(s(u, "uid"), q.s("touid"), q.s("content")), u);
		}
		case "delete_letter": {
			Map<String, Object> u = st.me(q);
			st.t("letters").removeAll(between(s(u, "uid"), q.s("touid")));
			return o();
		}
		// ------------------------------------------------------------ gold, gifts, cash
		case "draw_gold": {
			Map<String, Object> u = st.me(q);
			if (Store.today().equals(s(u, "drawDay")))
				throw new Fail(400);
			u.put("drawDay", Store.today());
			int amount = i(st.cfg, "dailyGold");
			st.gold(u, amount, 1, "每日签到", 0);
			return o("amount", amount, "balance", l(u, "balance"));
		}
		case "gold_get_detail_url": {
			Map<String, Object> u = st.me(q);
			boolean income = q.i("io", 1) == 1;
			List<Object> l = new ArrayList<>();
			for (int k = st.t("goldLogs").size() - 1; k >= 0; k--) {
				Map<String, Object> g = st.t("goldLogs").get(k);
				if (s(g, "uid").equals(s(u, "uid")) && (l(g, "amount") >= 0) == income)
					l.add(o("createTime", l(g, "createTime"), "type", i(g, "type"), "amount", Math.abs(l(g, "amount")),
							"name", s(g, "name"), "id", i(g, "id"), "tableId", i(g, "tableId")));
			}
			return o("balanceLogs", page(l, q, 20));
		}
		case "gifts_list_part_rul":
			return o("givings", page(st.t("gifts"), q, 20));
		case "submit_order": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> g = st.need("gifts", "id", q.s("id"));
			Map<String, Object> ad = st.need("addresses", "id", q.s("addressid"));
			int count = Math.max(1, q.i("count", 1));
			long cost = l(g, "givingPrice") * count;
			if (l(u, "balance") < cost)
				throw new Fail(410);
			if (i(g, "stock") < count)
				throw new Fail(404);
			g.put("stock", i(g, "stock") - count);
			g.put("exchangeCount", i(g, "exchangeCount") + count);
			int oid = st.next();
			st.gold(u, -cost, 4, "兑换" + s(g, "name"), oid);
			st.t("orders").add(o("id", oid, "uid", s(u, "uid"), "gift", i(g, "id"), "count", count, "address", ad));
			List<Object> mids = a(g, "mids");
			st.notify(s(u, "uid"), 7, o("expressId", "", "expressType", 586, "itemName", s(g, "name"), "mid",
					mids.isEmpty() ? 0 : mids.get(0), "reason", "", "status", 1, "id", oid));
			return o("id", oid, "balance", l(u, "balance"));
		}
		case "cash_get_all_url": {
			Map<String, Object> u = st.me(q);
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> c : st.t("cashLogs"))
				if (s(c, "uid").equals(s(u, "uid"))) {
					Map<String, Object> x = new LinkedHashMap<>(c);
					x.put("createTime", String.valueOf(l(c, "createTime")));
					l.add(0, x);
				}
			return o("cash", o("createTime", l(u, "createTime"), "modifyTime", now(), "uid", s(u, "uid"), "rest",
					l(u, "rest")), "cashlogs", page(l, q, 20));
		}
		// ------------------------------------------------------------ delivery addresses
		case "user_delivery_address": {
			Map<String, Object> u = st.me(q);
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> ad : st.t("addresses"))
				if (s(ad, "uid").equals(s(u, "uid")))
					r.add(o("id", i(ad, "id"), "name", s(ad, "name"), "mobile", s(ad, "mobile"), "province",
							s(ad, "province"), "city", s(ad, "city"), "county", s(ad, "county"), "location",
							s(ad, "location"), "type", i(ad, "type")));
			return r;
		}
		case "add_delivery_address":
		case "modify_delivery_address": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> ad;
			if (name.startsWith("add")) {
				ad = o("id", st.next(), "uid", s(u, "uid"));
				st.t("addresses").add(ad);
			} else {
				ad = st.need("addresses", "id", q.s("id"));
				if (!s(ad, "uid").equals(s(u, "uid")))
					throw new Fail(401);
			}
			for (String k : new String[] { "name", "mobile", "province", "city", "county", "location" })
				if (q.m.containsKey(k))
					ad.put(k, q.s(k));
			if (q.i("type", 0) == 1)
				setDefault(u, ad);
			else
				ad.put("type", 0);
			return o("id", i(ad, "id"));
		}
		case "delete_delivery_address": {
			Map<String, Object> u = st.me(q);
			List<Object> del = ids(q.s("ids"));
			st.t("addresses").removeIf(ad -> s(ad, "uid").equals(s(u, "uid")) && has(del, ad.get("id")));
			return o();
		}
		case "set_address_default": {
			Map<String, Object> u = st.me(q);
			Map<String, Object> ad = st.need("addresses", "id", q.s("id"));
			if (!s(ad, "uid").equals(s(u, "uid")))
				throw new Fail(401);
			setDefault(u, ad);
			return o();
		}
		// ------------------------------------------------------------ specials and topics
		case "special": {
			List<Map<String, Object>> l = st.specials(q.s("guid"));
			Map<String, Object> cur = st.need("specials", "id", q.s("id"));
			if (i(cur, "status") == 20)
				st.status(20);
			int k = l.indexOf(cur);
			Map<String, Object> r = o("current", st.special(cur, me));
			if (k > 0)
				r.put("pre", st.special(l.get(k - 1), me));
			if (k >= 0 && k + 1 < l.size())
				r.put("next", st.special(l.get(k + 1), me));
			return r;
		}
		case "special_list":
		case "special_column":
		case "gettopic_one_month": {
			boolean poster = name.equals("special_list");
			long since = name.equals("gettopic_one_month") ? now() - 30L * 86400000 : 0;
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> sp : st.specials(q.s("guid")))
				if (l(sp, "pubTime") >= since && i(sp, "status") != 20) {
					Map<String, Object> x = st.topic(sp, poster);
					if (!poster && q.has("vmidsize"))
						x.put("mids", page(a(sp, "mids"), new P(Map.of("size", q.s("vmidsize"))), 4));
					r.add(x);
				}
			return o("result", page(r, q, 20));
		}
		case "getupload":
			return o("byte", "0");
		default:
			return NONE;
		}
	}

	/** The shop's lists send order 1 (price low to high) or 2 (high to low), or none (by id). */
	private static P byPrice(P q) {
		if (!q.has("order"))
			return q;
		Map<String, String> m = new java.util.HashMap<>(q.m);
		m.put("by", q.i("order", 2) == 1 ? "1" : "0");
		m.put("order", "2");
		return new P(m);
	}

	/** Compares dotted version names numerically. */
	private static int newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p = k < x.length ? num(x[k]) : 0, r = k < y.length ? num(y[k]) : 0;
			if (p != r)
				return p - r;
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Map<String, Object> login(P q, String partner, String key, String nick) {
		Map<String, Object> u = st.find("users", "partner", partner + ":" + key);
		if (u == null) {
			u = st.newUser(nick.isEmpty() ? partner + "用户" : nick);
			u.put("partner", partner + ":" + key);
			if (q.has("headface"))
				u.put("headFace", q.i("headface", 0));
		}
		return o("uid", s(u, "uid"), "token", s(u, "token"), "nick", s(u, "nick"), "headfacemid", i(u, "headFace"),
				"gender", i(u, "gender"), "rcode", i(u, "rcode"));
	}

	private Map<String, Object> letter(String from, String to, String content) {
		Map<String, Object> lt = o("id", st.next(), "from", from, "to", to, "ctype", 0, "content", content,
				"createTime", now(), "status", 0);
		st.t("letters").add(lt);
		return lt;
	}

	/** Letters of the two users, oldest first. */
	private List<Map<String, Object>> between(String a, String b) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> lt : st.t("letters"))
			if (s(lt, "from").equals(a) && s(lt, "to").equals(b) || s(lt, "from").equals(b) && s(lt, "to").equals(a))
				r.add(lt);
		return r;
	}

	/** An admin removed post v (an null) or its answer an: each report of it gets its result, deleted (auditResult 0). */
	private void removed(Map<String, Object> v, Map<String, Object> an) {
		String tid = s(an == null ? v : an, "id");
		for (Map<String, Object> r : st.t("reports"))
			if ((i(r, "type") == 0) == (an == null) && s(r, "tid").equals(tid)) {
				Map<String, Object> n = o("auditResult", 0, "tableType", an == null ? 260 : 277, "question",
						s(v, "descrp"), "vid", i(v, "id"), "mid", i(v, "mid"), "amount", 0);
				if (an != null) {
					n.put("answer", s(an, "title"));
					n.put("answerer", st.userOf(an.get("uid"), null));
				}
				st.notify(s(r, "uid"), 10, n);
			}
	}

	private void setDefault(Map<String, Object> u, Map<String, Object> ad) {
		for (Map<String, Object> x : st.t("addresses"))
			if (s(x, "uid").equals(s(u, "uid")))
				x.put("type", x == ad ? 1 : 0);
	}

	private boolean matches(Map<String, Object> v, String kw) {
		kw = kw.toLowerCase();
		if (s(v, "descrp").toLowerCase().contains(kw))
			return true;
		for (Object d : a(v, "details"))
			if (s(st.vd(m(d)), "name").toLowerCase().contains(kw))
				return true;
		return false;
	}

	/** Removes and returns up to max pending notices of the type for the user. */
	private List<Object> take(Map<String, Object> u, int type, int max) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> n : new ArrayList<>(st.t("notices")))
			if (s(n, "to").equals(s(u, "uid")) && i(n, "type") == type && r.size() < max) {
				r.add(n.get("data"));
				st.t("notices").remove(n);
			}
		return r;
	}

	private Map<String, Object> messages(Map<String, Object> u, P q) {
		Map<String, Object> r = o();
		for (Object x : ids(q.s("msgtypes"))) {
			int type = Integer.parseInt(x.toString());
			List<Object> l;
			int total;
			if (type == 1) {
				l = new ArrayList<>();
				for (Map<String, Object> t : st.t("troops"))
					if (has(a(t, "followers"), u.get("uid"))) {
						Map<String, Object> seen = null;
						for (Object sn : a(t, "seen"))
							if (s(m(sn), "uid").equals(s(u, "uid")))
								seen = m(sn);
						long since = l(seen, "time");
						int n = st.posts(v -> l(v, "pubTime") > since && tagged(v, t.get("tpid"), 1, 2, 3, 4, 5)).size();
						if (seen == null)
							a(t, "seen").add(seen = o("uid", s(u, "uid")));
						seen.put("time", now());
						if (n > 0)
							l.add(o("tpid", i(t, "tpid"), "name", s(t, "name"), "newCount", n));
					}
				total = l.size();
			} else {
				total = 0;
				for (Map<String, Object> n : st.t("notices"))
					if (s(n, "to").equals(s(u, "uid")) && i(n, "type") == type)
						total++;
				l = take(u, type, 50);
			}
			r.put("type" + type, o("list", l, "totalCount", total));
		}
		return r;
	}

	private Map<String, Object> comments(P q, Map<String, Object> me) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : st.t("comments"))
			if (s(c, "tid").equals(q.s("tid")))
				l.add(c);
		l.sort(Comparator.comparingLong(c -> l(c, "time")));
		int k = -1;
		for (int j = 0; j < l.size(); j++)
			if (s(l.get(j), "cid").equals(q.s("cid")))
				k = j;
		List<Object> up = new ArrayList<>(), down = new ArrayList<>();
		Map<String, Object> r = o();
		if (k >= 0) {
			for (int j = Math.max(0, k - q.i("upsize", 15)); j < k; j++)
				up.add(st.comment(l.get(j), me));
			r.put("middle", st.comment(l.get(k), me));
			for (int j = k + 1; j < l.size() && j <= k + q.i("downsize", 15); j++)
				down.add(st.comment(l.get(j), me));
		} else
			for (int j = 0; j < l.size() && j < q.i("downsize", 15); j++)
				down.add(st.comment(l.get(j), me));
		r.put("up", up);
		r.put("down", down);
		return r;
	}

	/** SUBMIT_REWARD_URL: data is a JS-like list: keys unquoted, strings in single quotes. */
	private Map<String, Object> publish(Map<String, Object> u, P q) {
		String js = q.s("data");
		List<Object> items = (List<Object>) Json.parse(js.isEmpty() ? "[]" : js);
		List<Object> details = new ArrayList<>();
		long cost = 0;
		for (Object x : items) {
			Map<String, Object> it = m(x);
			Map<String, Object> d = o("id", st.next(), "type", i(it, "type"), "x", it.getOrDefault("x", 5000), "y",
					it.getOrDefault("y", 5000), "d", i(it, "d"), "theId", i(it, it.containsKey("tpid") ? "tpid" : "id"),
					"amount", i(it, "amount"), "descrp", s(it, "descrp"), "status", 0);
			if (i(d, "type") == 61)
				cost += i(d, "amount");
			details.add(d);
		}
		if (l(u, "balance") < cost)
			throw new Fail(410);
		String descrp = q.s("descrp");
		for (Object d : details)
			if (descrp.isEmpty() && i(m(d), "type") == 61)
				descrp = s(m(d), "descrp");
		int vid = st.next();
		Map<String, Object> v = o("id", vid, "uid", s(u, "uid"), "mid", q.i("mid", 0), "descrp", descrp,
				"pubTime", now(), "status", 1, "home", 0, "lauders", new ArrayList<>(), "details", details);
		st.t("venuses").add(v);
		if (cost > 0)
			st.gold(u, -cost, 5, "发布求助", vid);
		return o("vid", vid, "balance", l(u, "balance"));
	}
}
