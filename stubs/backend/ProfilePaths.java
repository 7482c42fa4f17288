// Stand-in for the backend's own-profile paths: profile, edits, icon, album, car and its certification and who may
// see it, who viewed me, new followers (/60/...), the older car, album and certification paths (/GetCarByMasterId,
// /GetPhotoAlbum, /CheckAnswer, /GetUserpyAuthentication), replies on user comments (/PublishReply, /GetDiscuss)
// and feedback (/40/4004-4006).
package backend;

import backend.BackendServer.Request;
import backend.Store.Car;
import backend.Store.Comment;
import backend.Store.Feedback;
import backend.Store.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Paths.at;
import static backend.Paths.on;
import static backend.Paths.yes;
import static backend.Store.*;

class ProfilePaths {

	/** A /60/ path that edits the posting user. */
	interface Edit {
		Object apply(User u, Request r) throws Exception;
	}

	static void edit(String path, Edit e) {
		on(path, r -> {
			User u = user(r.s("userid"));
			return u == null ? fail("用户不存在") : e.apply(u, r);
		});
	}

	static Car car(int id) {
		for (User u : users) {
			if (u.car != null && u.car.id == id) {
				return u.car;
			}
		}
		return null;
	}

	/** The certification pictures (for the app's own CertifyActivity): files named jsz, xsz, carphoto_one..three. */
	static Object certify(User u, Request r) {
		if (u.car == null) {
			return fail("请先添加车辆信息");
		}
		for (String kind : new String[]{"jsz", "xsz", "carphoto_one", "carphoto_two", "carphoto_three"}) {
			if (r.files.containsKey(kind)) {
				u.car.cert.put(kind, keep(u.id + "_" + kind + "_" + nextId() + ".jpg", r.files.get(kind)));
			}
		}
		if (!u.car.cert.containsKey("jsz") || !u.car.cert.containsKey("xsz")) {
			return fail("请上传驾驶证和行驶证照片");
		}
		// Nobody reviews certifications here: complete pictures certify the car at once.
		u.car.signa = "1";
		return ok(carJson(u));
	}

	static Object feedbackList(Request r) {
		User me = user(r.s("userid"));
		double[] p = at(r, "latitude", "longitude", me);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Feedback f : feedback) {
			User a = user(f.user);
			if (a != null && f.type == r.i("type") && !blocked(me, a)) {
				JSONArray replies = new JSONArray();
				for (Comment c : comments) {
					if (c.owner == f.id) {
						replies.add(reply(c));
					}
				}
				rows.add(0, o("feedbackid", String.valueOf(f.id), "userid", String.valueOf(a.id), "nickname", a.nickname, "icon", a.icon,
						"distance", String.format("%.2fkm", km(p[0], p[1], f.lat, f.lng)), "publishtime", when(f.time),
						"feedbackcontent", f.content, "contentlist", replies, "mobiletel", a.tel));
			}
		}
		return ok(rows);
	}

	static void register() {
		edit("/60/6002", (u, r) -> ok(me(u)));
		edit("/60/6011", (u, r) -> {
			if (r.s("nickname").trim().isEmpty() || !r.s("age").trim().matches("\\d{1,3}")) {
				return fail("昵称或年龄不正确");
			}
			u.nickname = r.s("nickname").trim();
			u.sex = r.i("sex") == 0 ? 0 : 1;
			u.age = r.s("age").trim();
			u.ageLayer = ageLayer(u);
			return ok(me(u));
		});
		// The icon (for the app's own ActivityModifyUserIcon): multipart file "icon". Also served where the old
		// screens build it: /PyImage/img/<tel>/icon.jpg.
		edit("/60/6012", (u, r) -> {
			byte[] b = r.files.get("icon");
			if (b == null) {
				return fail("请选择头像");
			}
			u.icon = u.maxicon = keep(u.id + "_icon_" + nextId() + ".jpg", b);
			files.put("/PyImage/img/" + u.tel + "/icon.jpg", b);
			return ok(o("icon", u.icon, "maxicon", u.maxicon));
		});
		edit("/60/6013", (u, r) -> {
			u.sign = r.s("sign");
			return ok(null);
		});
		edit("/60/6018", (u, r) -> {
			u.marry = Math.max(0, Math.min(MARRIAGE.length - 1, r.i("marrystatus")));
			u.professional = r.s("professional");
			u.hometown = r.s("hometown");
			u.commonground = r.s("commonground");
			return ok(null);
		});
		edit("/60/6019", (u, r) -> {
			String puid = r.s("puid").trim();
			if (puid.length() < 6) {
				return fail("ID至少6位");
			}
			for (User x : users) {
				if (x != u && x.puid.equals(puid)) {
					return fail("该ID已被使用");
				}
			}
			u.puid = puid;
			return ok(null);
		});
		edit("/60/6016", (u, r) -> {
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				if (f.getKey().startsWith("albuminf")) {
					int id = nextId();
					String url = keep(u.id + "_album_" + id + ".jpg", f.getValue());
					u.album.add(o("photoid", String.valueOf(id), "thumbnailurl", url, "photourl", url));
				}
			}
			return ok(me(u).get("albuminf"));
		});
		edit("/60/6017", (u, r) -> u.album.removeIf(p -> p.getString("photoid").equals(r.s("albuminfid").trim()))
				? ok(null) : fail("照片不存在"));
		edit("/60/6003", (u, r) -> ok(carJson(u)));
		on("/60/6004", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (int i = 0; i < BRANDS.length; i++) {
				l.add(o("carbrandid", String.valueOf(i), "carbrandname", BRANDS[i]));
			}
			return ok(l);
		});
		on("/60/6005", r -> {
			if (r.i("carbrandid") < 0 || r.i("carbrandid") >= BRANDS.length) {
				return fail("品牌不存在");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (int i = 0; i < COLORS.length; i++) {
				l.add(o("colorid", String.valueOf(i), "colorname", COLORS[i]));
			}
			return ok(l);
		});
		edit("/60/6006", (u, r) -> {
			int b = r.i("carbrandid"), c = r.i("colorid");
			if (r.s("carnumber").trim().isEmpty() || b < 0 || b >= BRANDS.length || c < 0 || c >= COLORS.length) {
				return fail("车辆信息不完整");
			}
			if (u.car == null) {
				u.car = new Car();
				u.car.id = nextId();
			}
			u.car.brand = b;
			u.car.color = c;
			u.car.number = r.s("carnumber").trim();
			return ok(carJson(u));
		});
		// Certification upload (for the app's own CertifyActivity): userid, carid, multipart files
		// jsz (驾驶证), xsz (行驶证), carphoto_one..carphoto_three.
		edit("/60/6007", ProfilePaths::certify);
		edit("/60/6014", (u, r) -> u.car == null ? fail("请先添加车辆信息")
				: ok(o("visiblecondition", String.valueOf(u.car.visible), "question", u.car.question, "answer", u.car.answer)));
		edit("/60/6015", (u, r) -> {
			if (u.car == null) {
				return fail("请先添加车辆信息");
			}
			int v = r.i("visiblecondition");
			if (v == 2 && (r.s("question").trim().isEmpty() || r.s("answer").trim().isEmpty())) {
				return fail("请填写问题和答案");
			}
			u.car.visible = Math.max(0, Math.min(2, v));
			u.car.question = v == 2 ? r.s("question").trim() : "";
			u.car.answer = v == 2 ? r.s("answer").trim() : "";
			return ok(null);
		});
		edit("/60/6010", (u, r) -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			Map<Integer, Long> v = views.get(u.id);
			if (v != null) {
				for (Map.Entry<Integer, Long> e : v.entrySet()) {
					User x = user(e.getKey());
					if (x != null) {
						l.add(0, o("userid", String.valueOf(x.id), "nickname", x.nickname, "icon", x.icon, "seemetime", when(e.getValue())));
					}
				}
			}
			return ok(l);
		});
		edit("/60/6022", (u, r) -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (User x : users) {
				if (rel(x, u) == 2) {
					l.add(o("userid", String.valueOf(x.id), "nickname", x.nickname, "icon", x.icon,
							"createtime", when(relationTimes.get(x.id + ":" + u.id)), "at", relationTimes.get(x.id + ":" + u.id)));
				}
			}
			l.sort((a, b) -> Long.compare(b.getLongValue("at"), a.getLongValue("at")));
			return ok(l);
		});

		on("/GetCarByMasterId", r -> {
			User u = user(r.s("id"));
			JSONArray a = new JSONArray();
			if (u != null && u.car != null && u.car.number.length() > 2) {
				String n = u.car.number;
				a.add(o("car_brand", u.car.brand, "car_color", u.car.color, "car_num", String.format("%02d%02d",
						Math.max(0, DISTRICTS.indexOf(n.charAt(0))), Math.max(0, CITIES.indexOf(n.charAt(1)))) + n.substring(2)));
			}
			return a;
		});
		on("/GetPhotoAlbum", r -> {
			User u = user(r.s("tel"));
			JSONArray a = new JSONArray();
			if (u != null) {
				for (JSONObject p : u.album) {
					a.add(p.getString("thumbnailurl"));
				}
			}
			return a;
		});
		on("/CheckAnswer", r -> {
			User u = user(r.s("tel"));
			return yes(u != null && u.car != null && !u.car.answer.isEmpty() && u.car.answer.equals(r.s("answer").trim()));
		});
		on("/GetUserpyAuthentication", r -> {
			User u = user(r.s("userTel"));
			return u == null || u.car == null || u.car.cert.isEmpty() ? "null" : String.join(";", u.car.cert.values());
		});

		// A reply on a user comment from its notice (NewCommentDetailActivity).
		on("/PublishReply", r -> {
			Comment c = comment(r.i("discussid"));
			User from = user(r.s("from_tel")), to = user(r.s("to_tel"));
			return yes(c != null && from != null && !r.s("content").trim().isEmpty()
					&& addComment(c.owner, c.id, from, to == null ? user(c.from) : to, r.s("content"), -1) != null);
		});
		on("/GetDiscuss", r -> {
			User u = user(r.s("tel"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Comment c : u == null ? new ArrayList<Comment>() : commentsOn(u.id, 0)) {
				User a = user(c.from);
				if (a != null && c.kind == r.i("avaluate")) {
					JSONArray rs = new JSONArray();
					for (Comment x : commentsOn(u.id, c.id)) {
						User f = user(x.from), t = user(x.to);
						rs.add(o("commentid", x.id, "content", x.content, "from_name", name(x.from), "from_tel", f == null ? "" : f.tel,
								"to_name", name(x.to), "to_tel", t == null ? "" : t.tel));
					}
					l.add(0, o("id", c.id, "content", c.content, "nickname", a.nickname, "sex", String.valueOf(a.sex), "icon", a.icon,
							"evaluate", c.kind, "issuetel", a.tel, "subposition", -1, "replyList", rs));
				}
			}
			return l;
		});

		on("/40/4004", ProfilePaths::feedbackList);
		on("/40/4005", r -> {
			User me = user(r.s("userid"));
			if (me == null || r.s("content").trim().isEmpty() || r.i("type") < 1 || r.i("type") > 3) {
				return fail("反馈内容不能为空");
			}
			Feedback f = new Feedback();
			f.id = nextId();
			f.user = me.id;
			f.type = r.i("type");
			f.content = r.s("content");
			f.lat = r.d("latitude");
			f.lng = r.d("longitude");
			f.time = System.currentTimeMillis();
			feedback.add(f);
			return ok(o("feedbackid", f.id));
		});
		on("/40/4006", r -> {
			Feedback f = null;
			for (Feedback x : feedback) {
				if (x.id == r.i("feedid")) {
					f = x;
				}
			}
			User from = user(r.s("fromuserid")), to = user(r.s("touserid"));
			if (f == null || from == null || r.s("content").trim().isEmpty()) {
				return fail("回复失败");
			}
			return ok(o("commentid", addComment(f.id, r.i("commentid"), from, to == null ? user(f.user) : to, r.s("content"), -1).id));
		});
	}
}
