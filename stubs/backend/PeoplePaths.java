// Stand-in for the backend's people paths: nearby users and car owners by distance, profiles of others,
// relations (friend, follow, blacklist), remarks, ratings, privacy switches and reports (/20/..., /40/4001,
// /50/5015 and the older /GetMyFriends, /UpdateFriends, /GetMyNears, /SearchUserWhoHasCar).
package backend;

import backend.BackendServer.Request;
import backend.Store.Comment;
import backend.Store.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Paths.at;
import static backend.Paths.on;
import static backend.Paths.yes;
import static backend.Store.*;

class PeoplePaths {

	/** Located users other than me, nearest first from (lat, lng), that pass the filter. */
	static List<User> near(User me, double lat, double lng, java.util.function.Predicate<User> filter) {
		List<User> l = new ArrayList<User>();
		for (User u : users) {
			if (u != me && u.located && !blocked(me, u) && filter.test(u)) {
				l.add(u);
			}
		}
		l.sort(Comparator.comparingDouble(u -> km(lat, lng, u.lat, u.lng)));
		return l;
	}

	/** /20/2001 and /50/5015: nearby people (car owners only for cars), filtered by sex and time active. */
	static Object nearby(Request r, boolean cars) {
		User me = user(r.s("userid"));
		double[] p = at(r, "latitude", "longitude", me);
		String list = r.s("carbrandlist").trim();
		Set<String> brands = list.isEmpty() || list.equals("0") ? null : new HashSet<String>(Arrays.asList(list.split(",")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (User u : page(near(me, p[0], p[1], u -> sexOk(r.s("sex"), u.sex) && within(r.s("timeperiod"), u.active)
				&& (!cars || u.car != null && (brands == null || brands.contains(String.valueOf(u.car.brand))))), r)) {
			JSONObject o = brief(u, me);
			o.put("ontime", ago(u.active));
			o.put("distance", String.valueOf(km(p[0], p[1], u.lat, u.lng)));
			o.put("latitude", String.valueOf(u.lat));
			o.put("longitude", String.valueOf(u.lng));
			if (cars) {
				o.put("carinfo", brand(u.car) + " " + color(u.car));
			}
			rows.add(o);
		}
		return ok(rows);
	}

	/** Comments on a user of one kind (1 good, 0 bad), newest first, each with its replies. */
	static Object rated(User u, int kind) {
		if (u == null) {
			return fail("用户不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Comment c : commentsOn(u.id, 0)) {
			if (c.kind == kind) {
				User a = user(c.from);
				JSONArray replies = new JSONArray();
				for (Comment x : commentsOn(u.id, c.id)) {
					replies.add(reply(x));
				}
				rows.add(0, o("commentid", String.valueOf(c.id), "userid", String.valueOf(c.from), "nickname", a == null ? "" : a.nickname,
						"icon", a == null ? "" : a.icon, "commenttime", when(c.time), "commentcontent", c.content, "contentlist", replies));
			}
		}
		return ok(rows);
	}

	static Object privacy(Request r, String which, String value) {
		User me = user(r.s("userid")), u = user(r.s("setuserid"));
		if (me == null || u == null) {
			return fail("用户不存在");
		}
		String key = which + ":" + me.id + ":" + u.id;
		if (value != null) {
			Store.privacy.put(key, value.trim().equals("0") ? "0" : "1");
		}
		String v = Store.privacy.get(key);
		return ok(o(which, v == null ? "1" : v));
	}

	static void register() {
		on("/20/2001", r -> nearby(r, false));
		on("/50/5015", r -> nearby(r, true));
		on("/20/2002", r -> {
			User me = user(r.s("userid")), u = user(r.s("lookuserid"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (me != null && me != u) {
				Map<Integer, Long> v = views.computeIfAbsent(u.id, k -> new LinkedHashMap<Integer, Long>());
				v.remove(me.id);
				v.put(me.id, System.currentTimeMillis());
			}
			JSONObject o = me(u);
			int mine = rel(me, u), vis = u.car == null ? 1 : u.car.visible;
			o.putAll(o("carinf", carJson(u), "carsigna", u.car == null ? "0" : u.car.signa, "relation", mine == 0 ? "3" : String.valueOf(mine),
					"oppositerelation", rel(u, me) == 4 ? "1" : "0", "visibility", vis == 1 ? "0" : vis == 0 ? "1" : "2",
					"question", u.car == null ? "" : u.car.question, "answer", u.car == null ? "" : u.car.answer, "remark", remark(me, u)));
			return ok(o);
		});
		on("/20/2003", r -> {
			User me = user(r.s("userid")), u = user(r.s("relationuserid"));
			int type = r.i("type");
			if (me == null || u == null || me == u || type < 1 || type > 4) {
				return fail("操作失败");
			}
			setRel(me, u, type);
			return ok(null);
		});
		on("/20/2004", r -> rated(user(r.s("relationuserid")), r.i("type")));
		on("/60/6009", r -> rated(user(r.s("userid")), r.i("type")));
		on("/20/2005", r -> {
			User me = user(r.s("userid")), u = user(r.s("remarkuserid"));
			if (me == null || u == null) {
				return fail("用户不存在");
			}
			remarks.put(me.id + ":" + u.id, r.s("remark").trim());
			return ok(o("remarkname", remark(me, u)));
		});
		on("/20/2010", r -> {
			User me = user(r.s("userid")), u = user(r.s("remarkuserid"));
			return me == null || u == null ? fail("用户不存在") : ok(o("remarkname", remark(me, u)));
		});
		on("/20/2006", r -> {
			User me = user(r.s("userid")), u = user(r.s("commentuserid"));
			if (me == null || u == null || me == u) {
				return fail("不能评价该用户");
			}
			if (r.s("comment").trim().isEmpty()) {
				return fail("评价内容不能为空");
			}
			return ok(o("commentid", addComment(u.id, 0, me, u, r.s("comment"), r.i("type") == 1 ? 1 : 0).id));
		});
		on("/20/2013", r -> {
			Comment c = comment(r.i("commentid"));
			User from = user(r.s("fromuserid")), to = user(r.s("touserid"));
			if (c == null || from == null || r.s("content").trim().isEmpty()) {
				return fail("回复失败");
			}
			return ok(o("commentid", addComment(c.owner, c.id, from, to, r.s("content"), -1).id));
		});
		on("/20/2007", r -> privacy(r, "seeme", r.s("isallowlookmydynamic")));
		on("/20/2011", r -> privacy(r, "seeme", null));
		on("/20/2008", r -> privacy(r, "seeher", r.s("isallowlookotherdynamic")));
		on("/20/2012", r -> privacy(r, "seeher", null));
		on("/20/2009", r -> {
			User me = user(r.s("userid")), u = user(r.s("reportedid"));
			if (me == null || u == null || r.s("reason").trim().isEmpty()) {
				return fail("举报失败");
			}
			reports.add(me.id + " reports " + u.id + ": " + r.s("reason"));
			return ok(null);
		});
		on("/40/4001", r -> {
			User me = user(r.s("userid").isEmpty() ? r.s("mobiletel") : r.s("userid"));
			if (me == null) {
				return fail("用户不存在");
			}
			List<String> types = Arrays.asList(r.s("friendtype").split(","));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (User u : users) {
				if (u != me && types.contains(String.valueOf(rel(me, u)))
						&& (u.nickname + remark(me, u) + u.tel).contains(r.s("content").trim())) {
					rows.add(o("userid", String.valueOf(u.id), "nickname", u.nickname, "remark", remark(me, u), "icon", u.icon,
							"mobiletel", u.tel));
				}
			}
			return ok(rows);
		});
		on("/GetMyFriends", r -> {
			User me = user(r.s("tel"));
			List<Object> l = new ArrayList<Object>();
			for (User u : users) {
				if (me != null && u != me && rel(me, u) == r.i("flag")) {
					l.add(pyUser(u, me));
				}
			}
			return l;
		});
		on("/UpdateFriends", r -> {
			User me = user(r.s("mytel")), u = user(r.s("friendtel"));
			if (me == null || u == null || me == u) {
				return yes(false);
			}
			setRel(me, u, r.i("flag"));
			return yes(true);
		});
		on("/GetMyNears", r -> {
			User me = user(r.s("tel"));
			double[] p = at(r, "latitude", "longitude", me);
			if (me != null) {
				me.tags = r.s("tag");
			}
			JSONObject f = r.s("selectedField").trim().startsWith("{") ? JSON.parseObject(r.s("selectedField")) : new JSONObject();
			Set<String> mine = tags(me == null ? "" : me.tags);
			List<Object[]> rows = new ArrayList<Object[]>();
			for (User u : near(me, p[0], p[1], u -> matches(f, u) && (mine.isEmpty() || tags(u.tags).isEmpty()
					|| !java.util.Collections.disjoint(mine, tags(u.tags))))) {
				rows.add(new Object[]{u.id, u.tel, u.sex, u.nickname, u.active, u.online ? 1 : 0, u.lat, u.lng, u.icon, "",
						km(p[0], p[1], u.lat, u.lng), u.tags, u.ageLayer, u.sign});
			}
			return rows;
		});
		on("/SearchUserWhoHasCar", r -> {
			User me = user(r.s("userTel"));
			String[] a = r.s("leftTop").split(","), b = r.s("rightBottom").split(",");
			if (a.length < 2 || b.length < 2) {
				return "[]";
			}
			double la = Double.parseDouble(a[0]), lo = Double.parseDouble(a[1]), lb = Double.parseDouble(b[0]), ln = Double.parseDouble(b[1]);
			JSONObject f = r.s("selectedField").trim().startsWith("{") ? JSON.parseObject(r.s("selectedField")) : new JSONObject();
			String brand = r.s("brand").trim();
			List<Object> l = new ArrayList<Object>();
			for (User u : near(me, (la + lb) / 2, (lo + ln) / 2, u -> u.car != null && matches(f, u)
					&& u.lat <= Math.max(la, lb) && u.lat >= Math.min(la, lb) && u.lng <= Math.max(lo, ln) && u.lng >= Math.min(lo, ln)
					&& (brand.isEmpty() || brand.equals("-1") || brand.equals(String.valueOf(u.car.brand))))) {
				JSONObject o = pyUser(u, me);
				o.put("tel", u.tel);
				o.put("nickname", u.nickname);
				l.add(o);
			}
			return l;
		});
	}

	static Set<String> tags(String s) {
		Set<String> t = new HashSet<String>();
		for (String x : s.split(";")) {
			if (!x.trim().isEmpty()) {
				t.add(x.trim());
			}
		}
		return t;
	}

	/** The old filter object: keys carry their operator, e.g. {"sex=":1,"time>=":"'2016-05-03 14:00:00'"}. */
	static boolean matches(JSONObject f, User u) {
		for (Map.Entry<String, Object> e : f.entrySet()) {
			String k = e.getKey().trim(), v = String.valueOf(e.getValue());
			if (k.equals("sex=") && !v.equals(String.valueOf(u.sex)) || k.endsWith(">=") && !k.startsWith("sex") && u.active < time(v)) {
				return false;
			}
		}
		return true;
	}
}
