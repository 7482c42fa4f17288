// Stand-in for the backend's date (约会) paths: publishing travel and other dates (one running date a day), the date
// list with its filters, detail, viewers, sign-ups, comments, my published and applied dates (/50/5001-5014,
// /50/5016), and the older /PublishAppointment, /PublishAppointmentReply, /AppointmentApplyOrRemoveApply,
// /DeleteMyAppointment over the same dates.
package backend;

import backend.BackendServer.Request;
import backend.Store.Comment;
import backend.Store.Engagement;
import backend.Store.User;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Paths.at;
import static backend.Paths.on;
import static backend.Paths.yes;
import static backend.Store.*;

class DatePaths {

	static Engagement date(int id) {
		for (Engagement e : dates) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	/** Still running: not ended by its publisher and its time not past. */
	static boolean running(Engagement e) {
		return !e.ended && e.at >= System.currentTimeMillis();
	}

	/** The running date the user published today, if any. */
	static Engagement today(User u) {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (Engagement e : dates) {
			if (e.user == u.id && running(e) && day.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(e.published)))) {
				return e;
			}
		}
		return null;
	}

	/** A date row with every field the date beans read (R5003/R5006/R5011/R5012), distance in km from p. */
	static JSONObject row(Engagement e, User viewer, double[] p) {
		User a = user(e.user);
		return o("engagementid", e.id, "userid", a.id, "nickname", a.nickname, "remarkname", remark(viewer, a), "icon", a.icon,
				"sex", String.valueOf(a.sex), "age", ageOf(a), "characterindex", character(a), "type", e.type, "object", e.object,
				"paytype", e.paytype, "predictnumber", e.predict, "vehicle", e.vehicle, "instruction", e.instruction,
				"placeofdeparture", e.departure, "destination", e.destination, "appointmenttime", e.time,
				"publishtime", when(e.published), "distance", km(p[0], p[1], e.lat, e.lng), "flag", running(e) ? "1" : "0",
				"browsecount", e.viewers.size(), "signupcount", e.signups.size(), "commentcount", commentsOn(e.id, 0).size()
						+ commentsOn(e.id, -1).size(), "signupflag", viewer != null && e.signups.containsKey(viewer.id) ? 1 : 0,
				"relation", rel(viewer, a), "oppositerelation", rel(a, viewer), "mobiletel", a.tel);
	}

	static List<JSONObject> rows(List<Engagement> l, User viewer, double[] p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Engagement e : l) {
			rows.add(row(e, viewer, p));
		}
		return rows;
	}

	/** /50/5001 (travel) and /50/5002 (meal, film, singing, sport): a new date; one running date a day. */
	static Object publish(Request r, boolean travel) {
		User me = user(r.s("userid"));
		if (me == null) {
			return fail("用户不存在");
		}
		Engagement running = today(me);
		if (running != null) {
			JSONObject f = fail("当天已发布约会信息");
			f.put("results", o("engagementid", running.id));
			return f;
		}
		if (r.s("appointmenttime").trim().isEmpty() || travel && (r.s("destination").trim().isEmpty()
				|| r.s("placeofdeparture").trim().isEmpty())) {
			return fail("约会信息不完整");
		}
		Engagement e = new Engagement();
		e.id = nextId();
		e.user = me.id;
		e.type = travel ? 1 : r.i("type");
		e.object = r.i("object");
		e.paytype = r.i("paytype");
		e.predict = r.i("predictnumber");
		e.vehicle = r.i("vehicle");
		e.instruction = r.s("instruction");
		e.destination = r.s("destination");
		e.departure = r.s("placeofdeparture");
		e.citycode = r.s("citycode");
		e.time = r.s("appointmenttime").trim();
		e.at = time(e.time);
		e.lat = r.d("latitude");
		e.lng = r.d("longitude");
		e.published = System.currentTimeMillis();
		dates.add(e);
		return ok(o("engagementid", e.id));
	}

	static void sign(Engagement e, User u, boolean in) {
		if (in) {
			e.signups.put(u.id, System.currentTimeMillis());
		} else {
			e.signups.remove(u.id);
		}
	}

	static List<JSONObject> people(Map<Integer, Long> m) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int id : m.keySet()) {
			User u = user(id);
			if (u != null) {
				rows.add(0, o("userid", u.id, "icon", u.icon, "nickname", u.nickname, "sex", u.sex, "age", u.age,
						"characterindex", String.valueOf(character(u))));
			}
		}
		return rows;
	}

	static void register() {
		on("/50/5001", r -> publish(r, true));
		on("/50/5002", r -> publish(r, false));
		on("/50/5003", r -> {
			User me = user(r.s("userid"));
			double[] p = at(r, "latitude", "longitude", me);
			// sex filters by whom the date is for (object: 0 men, 1 girls, 2 anyone); timetype by the date's day:
			// 0 today, 1 three days, 2 a week, 3 a month, 4 any time.
			String sex = r.s("sex").trim();
			int type = r.i("type"), span = new int[]{1, 3, 7, 30, 0}[Math.max(0, Math.min(4, r.params.containsKey("timetype")
					? r.i("timetype") : 4))];
			Calendar end = Calendar.getInstance();
			end.set(Calendar.HOUR_OF_DAY, 0);
			end.set(Calendar.MINUTE, 0);
			end.add(Calendar.DAY_OF_MONTH, span);
			List<Engagement> l = new ArrayList<Engagement>();
			for (int i = dates.size() - 1; i >= 0; i--) {
				Engagement e = dates.get(i);
				User a = user(e.user);
				if (a != null && !blocked(me, a) && (sex.isEmpty() || sex.equals("2") || e.object == 2 || sex.equals(String.valueOf(e.object)))
						&& (type == 0 || e.type == type) && (span == 0 || e.at < end.getTimeInMillis())) {
					l.add(e);
				}
			}
			return ok(rows(page(l, r), me, p));
		});
		on("/50/5004", r -> {
			User me = user(r.s("userid"));
			if (me == null) {
				return fail("用户不存在");
			}
			Engagement e = today(me);
			JSONObject a = e == null ? ok(null) : fail("当天已发布约会信息");
			a.put("message", e == null ? "当天尚未发布约会信息" : "当天已发布约会信息");
			if (e != null) {
				a.put("results", o("engagementid", e.id));
			}
			return a;
		});
		on("/50/5005", r -> {
			User me = user(r.s("userid"));
			Engagement e = date(r.i("engagementid"));
			if (me == null || e == null || e.user != me.id) {
				return fail("约会不存在");
			}
			e.ended = true;
			return ok(null);
		});
		on("/50/5006", r -> {
			User me = user(r.s("userid"));
			Engagement e = date(r.i("engagementid"));
			if (e == null) {
				return fail("约会不存在");
			}
			// a view is counted by the app's browse report, /50/5016
			return ok(row(e, me, at(r, "latitude", "longitude", me)));
		});
		on("/50/5016", r -> {
			User me = user(r.s("userid"));
			Engagement e = date(r.i("engagementid"));
			if (e == null) {
				return fail("约会不存在");
			}
			if (me != null && me.id != e.user) {
				e.viewers.remove(me.id);
				e.viewers.put(me.id, System.currentTimeMillis());
			}
			return ok(o("browsecount", e.viewers.size()));
		});
		on("/50/5007", r -> {
			Engagement e = date(r.i("engagementid"));
			return e == null ? fail("约会不存在") : ok(people(r.i("type") == 1 ? e.signups : e.viewers));
		});
		on("/50/5008", r -> {
			User me = user(r.s("userid"));
			Engagement e = date(r.i("engagementid"));
			if (e == null) {
				return fail("约会不存在");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Comment c : comments) {
				if (c.owner == e.id) {
					User f = user(c.from), t = user(c.to);
					rows.add(o("engagementid", e.id, "publishtime", when(c.time), "engagementcomnet", c.content, "fromuserid", c.from,
							"fromusericon", f == null ? "" : f.icon, "fromusernickname", name(c.from), "fromuserremark",
							f == null ? "" : remark(me, f), "touserid", c.to, "tousernickname", name(c.to), "touserremarkname",
							t == null ? "" : remark(me, t), "torelation", rel(me, t), "tooppositerelation", rel(t, me)));
				}
			}
			return ok(rows);
		});
		on("/50/5009", r -> {
			Engagement e = date(r.i("engagementid"));
			User from = user(r.s("fromuserid")), to = user(r.s("touserid"));
			if (e == null || from == null) {
				return fail("约会不存在");
			}
			if (to == null) {
				return fail("评论对象不存在");
			}
			if (r.s("content").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			return ok(o("commentid", addComment(e.id, r.i("commentid"), from, to, r.s("content"), -1).id));
		});
		on("/50/5010", r -> {
			User me = user(r.s("currentuserid"));
			Engagement e = date(r.i("engagementid"));
			if (me == null || e == null) {
				return fail("约会不存在");
			}
			if (r.i("type") == 1 && (e.user == me.id || !running(e))) {
				return fail(e.user == me.id ? "不能报名自己的约会" : "约会已结束");
			}
			sign(e, me, r.i("type") == 1);
			return ok(o("signupcount", e.signups.size()));
		});
		on("/50/5011", r -> {
			User me = user(r.s("userid"));
			List<Engagement> l = new ArrayList<Engagement>();
			for (Engagement e : dates) {
				if (me != null && e.user == me.id) {
					l.add(0, e);
				}
			}
			return ok(rows(l, me, at(r, "latitude", "longitude", me)));
		});
		on("/50/5012", r -> {
			User me = user(r.s("userid"));
			List<Engagement> l = new ArrayList<Engagement>();
			for (Engagement e : dates) {
				if (me != null && e.signups.containsKey(me.id)) {
					l.add(0, e);
				}
			}
			return ok(rows(l, me, at(r, "latitude", "longitude", me)));
		});
		on("/50/5013", r -> {
			User me = user(r.s("userid"));
			boolean all = r.i("isall") == 1;
			if (me == null || !dates.removeIf(e -> e.user == me.id && (all || e.id == r.i("engagementid")))) {
				return fail("约会不存在");
			}
			return ok(null);
		});
		on("/50/5014", r -> {
			User me = user(r.s("userid"));
			boolean all = r.i("isall") == 1, done = false;
			for (Engagement e : dates) {
				if (me != null && (all || e.id == r.i("engagementid")) && e.signups.remove(me.id) != null) {
					done = true;
				}
			}
			return done ? ok(null) : fail("没有报名该约会");
		});

		on("/PublishAppointment", r -> {
			User me = user(r.s("tel"));
			if (me == null || r.s("description").trim().isEmpty()) {
				return yes(false);
			}
			Engagement e = new Engagement();
			e.id = nextId();
			e.user = me.id;
			e.type = r.i("type");
			e.object = 2;
			e.instruction = r.s("description");
			e.at = time(r.s("appointment_time"));
			e.time = new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date(e.at));
			e.lat = r.d("latitude");
			e.lng = r.d("longitude");
			e.published = System.currentTimeMillis();
			dates.add(e);
			return yes(true);
		});
		on("/PublishAppointmentReply", r -> {
			Engagement e = date(r.i("appointment_id"));
			User from = user(r.s("from_tel")), to = user(r.s("to_tel"));
			return yes(e != null && from != null && !r.s("content").trim().isEmpty()
					&& addComment(e.id, 0, from, to == null ? user(e.user) : to, r.s("content"), -1) != null);
		});
		on("/AppointmentApplyOrRemoveApply", r -> {
			Engagement e = date(r.i("appointment_id"));
			User me = user(r.s("tel"));
			if (e == null || me == null || r.i("flag") > 0 && (e.user == me.id || !running(e))) {
				return yes(false);
			}
			sign(e, me, r.i("flag") > 0);
			return yes(true);
		});
		on("/DeleteMyAppointment", r -> {
			User me = user(r.s("tel"));
			return yes(me != null && dates.removeIf(e -> e.user == me.id && e.id == r.i("appointment_id")));
		});
	}
}
