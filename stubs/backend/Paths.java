// Stand-in for the backend's request routing: registers every path the app calls into BackendServer.PATHS, group
// by group (account here; people, moments, dates, profile and routes in their own files). The numbered paths
// answer {"code","message","results"}; the older named paths answer what their callers parse (often "true").
package backend;

import backend.BackendServer.Request;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.*;

public class Paths {

	static void register() {
		account();
		PeoplePaths.register();
		MomentPaths.register();
		DatePaths.register();
		ProfilePaths.register();
		RoutePaths.register();
	}

	static void on(String path, BackendServer.Path p) {
		BackendServer.PATHS.put(path, p);
	}

	/** The old paths' plain answer. */
	static String yes(boolean done) {
		return done ? "true" : "false";
	}

	static User byTel(String tel) {
		for (User u : users) {
			if (u.tel.equals(tel.trim())) {
				return u;
			}
		}
		return null;
	}

	/** Stores a reported position (0,0 is the app's "not known yet") and marks the user active. */
	static boolean locate(User u, double lat, double lng) {
		if (u == null) {
			return false;
		}
		if (lat != 0 || lng != 0) {
			u.lat = lat;
			u.lng = lng;
			u.located = true;
		}
		u.active = System.currentTimeMillis();
		return true;
	}

	/** The position a list is measured from: the posted one, else the user's last reported one. */
	static double[] at(Request r, String lat, String lng, User me) {
		double a = r.d(lat), b = r.d(lng);
		return a == 0 && b == 0 && me != null && me.located ? new double[]{me.lat, me.lng} : new double[]{a, b};
	}

	private static void account() {
		on("/10/1001", r -> {
			String tel = r.s("tel").trim(), age = r.s("age").trim(), nick = r.s("nickname").trim();
			if (tel.isEmpty() || r.s("password").isEmpty() || nick.isEmpty() || age.isEmpty() || r.s("sex").trim().isEmpty()) {
				return fail("请填写完整的注册信息");
			}
			if (!age.matches("\\d{1,3}")) {
				return fail("年龄格式不正确");
			}
			if (byTel(tel) != null) {
				return fail("该手机号已注册");
			}
			User u = new User();
			u.id = nextId();
			u.tel = tel;
			u.password = r.s("password");
			u.nickname = nick;
			u.sex = r.i("sex") == 0 ? 0 : 1;
			u.age = age;
			u.ageLayer = ageLayer(u);
			u.created = u.active = System.currentTimeMillis();
			u.online = true;
			users.add(u);
			return ok(me(u));
		});
		on("/10/1002", r -> {
			User u = byTel(r.s("tel"));
			if (u == null) {
				return fail("该手机号尚未注册");
			}
			if (!u.password.equals(r.s("password"))) {
				return fail("密码错误");
			}
			u.online = true;
			u.active = System.currentTimeMillis();
			return ok(me(u));
		});
		on("/10/1006", r -> {
			User u = user(r.s("mobiletel").isEmpty() ? r.s("userid") : r.s("mobiletel"));
			if (u == null) {
				return fail("用户不存在");
			}
			u.online = false;
			return ok(null);
		});
		on("/10/1007", r -> locate(user(r.s("mobiletel").isEmpty() ? r.s("userid") : r.s("mobiletel")), r.d("latitude"),
				r.d("longitude")) ? ok(null) : fail("用户不存在"));
		on("/UpdateUserPosition", r -> yes(locate(user(r.s("tel")), r.d("latitude"), r.d("longitude"))));
		// The published version: the settings backend.version (a versionCode), backend.versionName, backend.url and
		// backend.note (system properties, e.g. mvn ... exec:java -Dbackend.version=2); unset, the app's own (no update).
		on("/CheckVersion", r -> ok(o("appversion", Integer.getInteger("backend.version", 1), "virtualappversion",
				System.getProperty("backend.versionName", "1.0"), "content", System.getProperty("backend.note", ""),
				"url", System.getProperty("backend.url", ""), "flag", 0, "updatetime", when(System.currentTimeMillis()))));
		on("/GetUserInf", r -> {
			User me = user(r.s("myTel")), f = user(r.s("friendTel"));
			if (f == null) {
				return me == null ? "" : pyUser(me, me);
			}
			List<String> pics = new ArrayList<String>();
			for (int i = moments.size() - 1; i >= 0 && pics.size() < 3; i--) {
				if (moments.get(i).user == f.id && sees(me, f)) {
					for (String p : moments.get(i).pics) {
						if (pics.size() < 3) {
							pics.add(p);
						}
					}
				}
			}
			int mine = rel(me, f);
			return o("urls", pics.isEmpty() ? null : String.join(";", pics), "group", o("user", pyUser(f, me),
					"relation", mine == 1 || mine == 2 ? mine : 0, "reRelation", rel(f, me) == 4 ? 1 : 0));
		});
		on("/GetUsersIcon", r -> {
			List<String> l = new ArrayList<String>();
			for (String tel : r.s("userTels").split(",")) {
				User u = user(tel);
				l.add(u == null || u.icon.isEmpty() ? "null" : u.icon);
			}
			return String.join(",", l);
		});
		on("/SearchFriends", r -> {
			User me = user(r.s("myTel"));
			String key = r.s("fNickname").trim();
			List<Object> l = new ArrayList<Object>();
			for (User u : users) {
				if (u != me && !key.isEmpty() && (u.nickname.contains(key) || u.tel.equals(key) || u.puid.equals(key))) {
					l.add(pyUser(u, me));
				}
			}
			return l;
		});
		on("/UpdateUserSingleProperty", r -> {
			User u = user(r.s("tel"));
			if (u == null) {
				return yes(false);
			}
			if (r.params.containsKey("name") && !r.s("name").trim().isEmpty()) {
				u.nickname = r.s("name").trim();
			}
			if (r.params.containsKey("sex")) {
				u.sex = r.i("sex") == 0 ? 0 : 1;
			}
			if (r.params.containsKey("age_layer")) {
				u.ageLayer = r.i("age_layer");
			}
			if (r.params.containsKey("marriage")) {
				u.marry = Math.max(0, Math.min(MARRIAGE.length - 1, r.i("marriage")));
			}
			if (r.params.containsKey("profession")) {
				u.professional = r.s("profession");
			}
			return yes(true);
		});
		on("/InformantUser", r -> {
			User me = user(r.s("myTel")), u = user(r.s("userTel"));
			return yes(me != null && u != null && reports.add(me.id + " reports " + u.id));
		});
	}
}
