// Stand-in for the backend's moments paths: the feed, detail, comments and replies, likes, publishing with pictures
// and deleting (/30/3001-3006, /60/6001), and the older generation over the same moments (/GetPyq, /GetPyqById,
// /PublishPyq, /PublishPyqReply, /PyqZan, /RemoveZan, /DeletePyqReply, /DeleteReply, /DeletePyq), which names users
// by phone and carries the text Base64-encoded.
package backend;

import backend.Store.Comment;
import backend.Store.Moment;
import backend.Store.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Paths.at;
import static backend.Paths.on;
import static backend.Paths.yes;
import static backend.Store.*;

class MomentPaths {

	static Moment moment(int id) {
		for (Moment m : moments) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	/** Moments the viewer may see that pass the filter, newest first. */
	static List<Moment> feed(User viewer, Predicate<Moment> filter) {
		List<Moment> l = new ArrayList<Moment>();
		for (int i = moments.size() - 1; i >= 0; i--) {
			Moment m = moments.get(i);
			User a = user(m.user);
			if (a != null && sees(viewer, a) && filter.test(m)) {
				l.add(m);
			}
		}
		return l;
	}

	/** A feed row (DynamicFriendsFragmentBean_.ResultsEntity), distance in km from the viewer's position. */
	static JSONObject row(Moment m, User viewer, double[] p) {
		User a = user(m.user);
		JSONArray pics = new JSONArray();
		for (int i = 0; i < m.pics.size(); i++) {
			pics.add(o("photoid", i + 1, "thumbnailurl", m.pics.get(i), "photourl", m.pics.get(i)));
		}
		return o("dynamicid", m.id, "userid", a.id, "nickname", a.nickname, "remarkname", remark(viewer, a), "icon", a.icon,
				"sex", String.valueOf(a.sex), "age", ageOf(a), "characterindex", character(a), "sign", a.sign,
				"distance", km(p[0], p[1], m.lat, m.lng), "publishtime", when(m.time), "dynamiccontent", m.content,
				"publishpicture", pics, "praisecount", m.likes.size(), "havepraise", viewer != null && m.likes.contains(viewer.id) ? 1 : 0,
				"commentcount", commentsOn(m.id, 0).size() + commentsOn(m.id, -1).size(), "relation", rel(viewer, a),
				"oppositerelation", rel(a, viewer), "cityname", m.city, "mobiletel", a.tel);
	}

	static Moment publish(User u, String content, double lat, double lng, String citycode, String city, String address) {
		Moment m = new Moment();
		m.id = nextId();
		m.user = u.id;
		m.content = content;
		m.lat = lat;
		m.lng = lng;
		m.citycode = citycode;
		m.city = city;
		m.address = address;
		m.time = System.currentTimeMillis();
		moments.add(m);
		return m;
	}

	static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** The old API's reply list (PyPyqReply2), all comments of the moment in order. */
	static JSONArray replies(Moment m) {
		JSONArray a = new JSONArray();
		for (Comment c : comments) {
			if (c.owner == m.id) {
				User f = user(c.from), t = user(c.to);
				a.add(o("id", c.id, "pyq_id", m.id, "from_tel", f == null ? "" : f.tel, "from_name", name(c.from),
						"to_tel", t == null ? "" : t.tel, "to_name", name(c.to), "content", c.content));
			}
		}
		return a;
	}

	/** The old API's moment (PyPyq) as seen from (lat, lng). */
	static JSONObject pyq(Moment m, double lat, double lng) {
		User a = user(m.user);
		List<String> likers = new ArrayList<String>();
		for (int id : m.likes) {
			User u = user(id);
			if (u != null) {
				likers.add(u.tel);
			}
		}
		return o("id", m.id, "issuertel", a.tel, "sex", String.valueOf(a.sex), "nickname", a.nickname, "address", m.address,
				"publishtime", m.time, "images", String.join(";", m.pics), "flag", m.category, "message", base64(m.content),
				"latitude", m.lat, "longtitude", m.lng, "icon", a.icon, "zan", m.likes.size(), "zan_users", String.join(",", likers),
				"distance", km(lat, lng, m.lat, m.lng), "replyList", replies(m), "agelayer", a.ageLayer);
	}

	static void register() {
		on("/30/3001", r -> {
			User me = user(r.s("userid"));
			double[] p = at(r, "latitude", "longitude", me);
			String type = r.s("selecttype").trim(), city = r.s("citycode").trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Moment m : page(feed(me, m -> {
				User a = user(m.user);
				return sexOk(r.s("sex"), a.sex) && within(r.s("timeperiod"), m.time) && (type.equals("0") ? a == me || rel(me, a) == 1
						|| rel(me, a) == 2 : !type.equals("1") || city.isEmpty() || city.equals(m.citycode));
			}), r)) {
				rows.add(row(m, me, p));
			}
			return ok(rows);
		});
		on("/60/6001", r -> {
			User me = user(r.s("userid")), u = r.s("lookuserid").trim().isEmpty() ? me : user(r.s("lookuserid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Moment m : page(feed(me, m -> u != null && m.user == u.id), r)) {
				rows.add(row(m, me, at(r, "latitude", "longitude", me)));
			}
			return ok(rows);
		});
		on("/30/3002", r -> {
			User me = user(r.s("userid"));
			Moment m = moment(r.i("dynamicid"));
			if (m == null || !sees(me, user(m.user))) {
				return fail("该动态已删除");
			}
			JSONObject o = row(m, me, at(r, "latitude", "longitude", me));
			JSONArray likes = new JSONArray(), list = new JSONArray();
			for (int id : m.likes) {
				likes.add(o("praisename", name(id), "praisesuerid", id));
			}
			for (Comment c : commentsOn(m.id, 0)) {
				User f = user(c.from);
				JSONArray rs = new JSONArray();
				for (Comment x : commentsOn(m.id, c.id)) {
					User xf = user(x.from), xt = user(x.to);
					rs.add(o("replyid", x.id, "replycontent", x.content, "replyfuserid", x.from, "replyicon", xf == null ? "" : xf.icon,
							"replyfnickname", name(x.from), "replyfremarkname", xf == null ? "" : remark(me, xf), "replytouserid", x.to,
							"replytonickname", name(x.to), "replytoremarkname", xt == null ? "" : remark(me, xt), "replydatetime", when(x.time)));
				}
				list.add(o("commentid", c.id, "commentcontent", c.content, "icon", f == null ? "" : f.icon, "fromuserid", c.from,
						"fromusernickname", name(c.from), "fromuserremarkname", f == null ? "" : remark(me, f), "datetime", when(c.time),
						"replylist", rs));
			}
			o.put("praisecountlist", likes);
			o.put("contentlist", list);
			return ok(o);
		});
		on("/30/3003", r -> {
			Moment m = moment(r.i("dynamicid"));
			User from = user(r.s("fromuserid"));
			if (m == null || from == null) {
				return fail("该动态已删除");
			}
			if (r.s("content").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			User to = user(r.s("touserid"));
			return ok(o("commentid", addComment(m.id, r.i("commentid"), from, to == null ? user(m.user) : to, r.s("content"), -1).id));
		});
		on("/30/3004", r -> {
			Moment m = moment(r.i("dynamicid"));
			User me = user(r.s("userid"));
			if (m == null || me == null) {
				return fail("该动态已删除");
			}
			if (r.i("type") == 1) {
				m.likes.remove(me.id);
			} else {
				m.likes.add(me.id);
			}
			return ok(o("praisecount", m.likes.size()));
		});
		// Publish (the PublishActivity's path): userid, content, latitude/lat, longitude/lng, citycode, optional
		// cityname, and the pictures as multipart files img0..img8.
		on("/30/3005", r -> {
			User me = user(r.s("userid"));
			if (me == null) {
				return fail("用户不存在");
			}
			if (r.s("content").trim().isEmpty() && r.files.isEmpty()) {
				return fail("动态内容不能为空");
			}
			double lat = r.params.containsKey("latitude") ? r.d("latitude") : r.d("lat");
			double lng = r.params.containsKey("longitude") ? r.d("longitude") : r.d("lng");
			Moment m = publish(me, r.s("content"), lat, lng, r.s("citycode").trim(), r.s("cityname"), r.s("cityname"));
			for (int i = 0; i < 9; i++) {
				if (r.files.containsKey("img" + i)) {
					m.pics.add(keep("moment_" + m.id + "_" + i + ".jpg", r.files.get("img" + i)));
				}
			}
			return ok(row(m, me, new double[]{lat, lng}));
		});
		on("/30/3006", r -> {
			User me = user(r.s("userid"));
			Moment m = moment(r.i("dynamicid"));
			if (me == null || m == null) {
				return fail("该动态已删除");
			}
			if (r.i("type") == 0) {
				if (m.user != me.id) {
					return fail("只能删除自己的动态");
				}
				moments.remove(m);
				comments.removeIf(c -> c.owner == m.id);
				return ok(null);
			}
			Comment c = comment(r.i("paraentdynamicid"));
			if (c == null || c.owner != m.id || c.from != me.id && m.user != me.id) {
				return fail("删除失败");
			}
			removeComment(c);
			return ok(null);
		});

		on("/GetPyq", r -> {
			User me = user(r.s("tel"));
			boolean near = "true".equals(r.s("distance"));
			double[] p = at(r, "latitude", "logitude", me);
			String city = r.s("cityCode").trim();
			int after = r.i("pyqid");
			JSONObject f = r.s("selectedField").trim().startsWith("{") ? JSON.parseObject(r.s("selectedField")) : new JSONObject();
			List<Object> rows = new ArrayList<Object>();
			for (Moment m : feed(me, m -> (after <= 0 || m.id < after) && (!near || city.isEmpty() || city.equals(m.citycode))
					&& PeoplePaths.matches(f, user(m.user)))) {
				if (rows.size() == 10) {
					break;
				}
				JSONObject o = pyq(m, p[0], p[1]);
				rows.add(near ? new Object[]{o.get("id"), o.get("issuertel"), o.get("sex"), o.get("nickname"), o.get("address"),
						o.get("publishtime"), o.get("images"), o.get("flag"), o.get("message"), o.get("latitude"), o.get("longtitude"),
						o.get("icon"), o.get("zan"), o.get("zan_users"), o.get("distance"), o.get("replyList"), o.get("agelayer")} : o);
			}
			return rows;
		});
		on("/GetPyqById", r -> {
			User me = user(r.s("myTel"));
			Moment m = moment(r.i("pyqId"));
			return m == null || !sees(me, user(m.user)) ? "" : pyq(m, me == null ? 0 : me.lat, me == null ? 0 : me.lng);
		});
		on("/PublishPyq", r -> {
			User me = user(r.s("tel"));
			if (me == null) {
				return yes(false);
			}
			String text;
			try {
				text = new String(Base64.getMimeDecoder().decode(r.s("message")), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				text = r.s("message");
			}
			String address = r.s("address");
			Moment m = publish(me, text, r.d("latitude"), r.d("logitude"), r.s("cityCode").trim(), address, address);
			m.category = r.i("category");
			return yes(true);
		});
		on("/PublishPyqReply", r -> {
			Moment m = moment(r.i("pyq_id"));
			User from = user(r.s("from_tel")), to = user(r.s("to_tel"));
			if (m == null || from == null || r.s("content").trim().isEmpty()) {
				return yes(false);
			}
			addComment(m.id, 0, from, to == null ? user(m.user) : to, r.s("content"), -1);
			return yes(true);
		});
		on("/PyqZan", r -> {
			Moment m = moment(r.i("id"));
			User me = user(r.s("tel"));
			return yes(m != null && me != null && (m.likes.add(me.id) || true));
		});
		on("/RemoveZan", r -> {
			Moment m = moment(r.i("pyqId"));
			User me = user(r.s("tel"));
			return yes(m != null && me != null && (m.likes.remove(me.id) || true));
		});
		on("/DeletePyqReply", r -> {
			Comment c = comment(r.i("id"));
			if (c == null || moment(c.owner) == null) {
				return yes(false);
			}
			removeComment(c);
			return yes(true);
		});
		// Deletes any reply by id: a moment reply (PyqReplyCommentAdapter) or a reply on a user comment (CommentAdapter).
		on("/DeleteReply", r -> {
			Comment c = comment(r.i("id"));
			if (c == null) {
				return yes(false);
			}
			removeComment(c);
			return yes(true);
		});
		on("/DeletePyq", r -> {
			Moment m = moment(r.i("pyqid"));
			if (m == null) {
				return yes(false);
			}
			moments.remove(m);
			comments.removeIf(c -> c.owner == m.id);
			return yes(true);
		});
	}
}
