// Stand-in for the backend's database: the in-memory state that the paths in Paths and its groups read and write
// (users, relations, comments, dates, moments, routes, feedback, albums, cars, certification answers, group icons,
// uploaded files), with the small helpers they share. Every id comes from one counter, so an id names one thing.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	static class User {
		int id, sex, marry, ageLayer;
		String tel, password, nickname, age, icon = "", maxicon = "", puid = "", sign = "", professional = "",
				hometown = "", commonground = "", tags = "";
		double lat, lng;
		boolean located, online;
		long active, created;
		Car car;
		final List<JSONObject> album = new ArrayList<JSONObject>(); // {photoid, thumbnailurl, photourl}
	}

	static class Car {
		int id, brand, color, visible = 1; // visible: 0 only me, 1 everyone, 2 whoever answers the question
		String number = "", signa = "0", question = "", answer = ""; // signa: 0 none, 1 certified
		final Map<String, String> cert = new LinkedHashMap<String, String>(); // jsz, xsz, carphoto_* -> url
	}

	static class Moment {
		int id, user, category;
		String content, city = "", citycode = "", address = "";
		double lat, lng;
		long time;
		final List<String> pics = new ArrayList<String>();
		final Set<Integer> likes = new LinkedHashSet<Integer>();
	}

	/** A comment or reply on a moment, date, feedback or user (owner); top is the comment a reply hangs under. */
	static class Comment {
		int id, owner, top, from, to, kind = -1; // kind: 1 good / 0 bad for comments on a user
		String content;
		long time;
	}

	static class Engagement {
		int id, user, type, object, paytype, predict, vehicle;
		String instruction = "", destination = "", departure = "", citycode = "", time = "";
		double lat, lng;
		long at, published;
		boolean ended;
		final Map<Integer, Long> signups = new LinkedHashMap<Integer, Long>(), viewers = new LinkedHashMap<Integer, Long>();
	}

	static class Feedback {
		int id, user, type;
		String content;
		double lat, lng;
		long time;
	}

	static class Route {
		int id;
		String tel, name, mode, remark, path, empty, pay, flag;
		long depart, published;
	}

	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static final List<User> users = new ArrayList<User>();
	static final List<Moment> moments = new ArrayList<Moment>();
	static final List<Comment> comments = new ArrayList<Comment>();
	static final List<Engagement> dates = new ArrayList<Engagement>();
	static final List<Feedback> feedback = new ArrayList<Feedback>();
	static final List<Route> routes = new ArrayList<Route>();
	static final List<String> reports = new ArrayList<String>();
	/** "a:b" -> what a holds b as: 1 friend, 2 followed (P-friend), 4 blacklisted; and when it was set. */
	static final Map<String, Integer> relations = new HashMap<String, Integer>();
	static final Map<String, Long> relationTimes = new HashMap<String, Long>();
	/** "a:b" -> a's remark name for b; "seeme:a:b" / "seeher:a:b" -> a's privacy switches towards b. */
	static final Map<String, String> remarks = new HashMap<String, String>(), privacy = new HashMap<String, String>();
	/** viewed user id -> viewer id -> time of the last look at the profile. */
	static final Map<Integer, Map<Integer, Long>> views = new HashMap<Integer, Map<Integer, Long>>();
	static final Map<String, JSONObject> routePushes = new HashMap<String, JSONObject>();
	static final Map<String, String> groupIcons = new HashMap<String, String>();
	static int lastId;

	/** Reference data: car brands in the app's pinyin order (the old car paths send positions in it), colours,
	 * marriage states and plate prefixes as the app's arrays hold them. */
	static final String[] BRANDS = {"西尔贝", "柯尼塞格", "布加迪", "帕加尼", "宾利", "世爵", "劳斯莱斯", "法拉利", "兰博基尼", "奥迪",
			"宝马", "奔驰", "迈巴赫", "捷豹", "凯迪拉克", "克莱斯勒", "英菲尼迪", "悍马", "保时捷", "哈弗", "丰田", "雷克萨斯", "大众", "红旗",
			"本田", "长安", "海马", "东风", "福特", "长城", "比亚迪", "起亚", "路虎", "玛莎拉蒂", "沃尔沃", "别克", "NISSAN", "阿斯顿马丁",
			"讴歌", "林肯", "三菱", "标致", "现代", "雷诺", "其他"};
	static final String[] COLORS = {"黑色", "白色", "银色", "灰色", "红色", "蓝色", "黄色", "绿色", "棕色", "橙色", "紫色", "香槟色", "其他"};
	static final String[] MARRIAGE = {"保密", "单身", "恋爱中", "已婚", "同性", "离异", "丧偶"};
	static final String DISTRICTS = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼", CITIES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	static {
		final HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		Arrays.sort(BRANDS, (a, b) -> pinyin(a, f).compareTo(pinyin(b, f)));
	}

	private static String pinyin(String s, HanyuPinyinOutputFormat f) {
		if (s.equals("长安") || s.equals("长城")) {
			return s.equals("长安") ? "CHANGAN" : "CHANGCHENG";
		}
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			try {
				String[] p = PinyinHelper.toHanyuPinyinStringArray(c, f);
				b.append(p != null && p.length > 0 ? p[0] : String.valueOf(c));
			} catch (Exception e) {
				b.append(c);
			}
		}
		return b.toString().toUpperCase();
	}

	static int nextId() {
		return ++lastId;
	}

	/** The user a param names, by id or by phone number (callers send either under one name). */
	static User user(String idOrTel) {
		if (idOrTel == null || idOrTel.trim().isEmpty()) {
			return null;
		}
		String s = idOrTel.trim();
		for (User u : users) {
			if (s.equals(String.valueOf(u.id))) {
				return u;
			}
		}
		for (User u : users) {
			if (s.equals(u.tel)) {
				return u;
			}
		}
		return null;
	}

	static User user(int id) {
		return user(String.valueOf(id));
	}

	static int rel(User a, User b) {
		Integer r = a == null || b == null ? null : relations.get(a.id + ":" + b.id);
		return r == null ? 0 : r;
	}

	static void setRel(User a, User b, int r) {
		if (r == 0 || r == 3) {
			relations.remove(a.id + ":" + b.id);
		} else {
			relations.put(a.id + ":" + b.id, r);
			relationTimes.put(a.id + ":" + b.id, System.currentTimeMillis());
		}
	}

	/** Someone on either side has blacklisted the other. */
	static boolean blocked(User a, User b) {
		return rel(a, b) == 4 || rel(b, a) == 4;
	}

	/** b's moments are visible to a: no blacklist and neither privacy switch closed. */
	static boolean sees(User a, User b) {
		return a == null || a == b || !blocked(a, b) && !"0".equals(privacy.get("seeme:" + b.id + ":" + a.id))
				&& !"0".equals(privacy.get("seeher:" + a.id + ":" + b.id));
	}

	static String remark(User viewer, User u) {
		String r = viewer == null ? null : remarks.get(viewer.id + ":" + u.id);
		return r == null ? "" : r;
	}

	static String name(int id) {
		User u = user(id);
		return u == null ? "" : u.nickname;
	}

	/** 人品指数: the share of good comments on the user, 100 while nobody has rated them. */
	static int character(User u) {
		int good = 0, all = 0;
		for (Comment c : comments) {
			if (c.owner == u.id && c.top == 0 && c.kind >= 0) {
				all++;
				good += c.kind;
			}
		}
		return all == 0 ? 100 : good * 100 / all;
	}

	static int ageOf(User u) {
		try {
			return Integer.parseInt(u.age.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The age band of an age, as R.array.ages lists them (18岁以下, 18-22岁 ... 50岁以上). */
	static int ageLayer(User u) {
		int[] tops = {17, 22, 26, 30, 35, 40, 45, 50};
		int l = 0;
		while (l < tops.length && ageOf(u) > tops[l]) {
			l++;
		}
		return l;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lng2 - lng1) * p / 2);
		double h = a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b;
		return Math.round(12742000 * Math.asin(Math.sqrt(Math.min(1, h)))) / 1000.0;
	}

	static String when(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	/** How long ago, as the lists show it. */
	static String ago(long t) {
		long m = (System.currentTimeMillis() - t) / 60000;
		return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m / 1440 + "天前";
	}

	/** Parses the time texts the app posts ("2016-5-3 14:30", "2016年5月3日14时30分", epoch ms); now when none fits. */
	static long time(String s) {
		s = s == null ? "" : s.trim().replace("'", "");
		if (s.matches("\\d{10,}")) {
			return Long.parseLong(s);
		}
		for (String f : new String[]{"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy年M月d日H时m分", "yyyy年M月d日 H:m", "yyyy年M月d日"}) {
			try {
				SimpleDateFormat d = new SimpleDateFormat(f);
				d.setLenient(false);
				return d.parse(s).getTime();
			} catch (Exception ignored) {
			}
		}
		return System.currentTimeMillis();
	}

	/** The sex filters post "0" girl, "1" boy, "2" or nothing for all. */
	static boolean sexOk(String filter, int sex) {
		filter = filter == null ? "" : filter.trim();
		return filter.isEmpty() || filter.equals("2") || filter.equals(String.valueOf(sex));
	}

	/** The time filters post a span in seconds; nothing or 0 means any time. */
	static boolean within(String seconds, long t) {
		try {
			long s = Long.parseLong(seconds.trim());
			return s <= 0 || System.currentTimeMillis() - t <= s * 1000;
		} catch (Exception e) {
			return true;
		}
	}

	/** Page n (from 1) of pagecount rows; 15 when none is posted. */
	static <T> List<T> page(List<T> all, BackendServer.Request r) {
		int n = r.i("pagecount") > 0 ? r.i("pagecount") : 15, from = Math.min(all.size(), (Math.max(1, r.i("page")) - 1) * n);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + n)));
	}

	/** An ordered JSON object from key/value pairs. */
	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** Keeps an upload and gives the URL at which the server hands it back. */
	static String keep(String name, byte[] bytes) {
		files.put(name, bytes);
		return BackendServer.fileUrl(name);
	}

	static JSONArray urls(Car car, boolean photos) {
		JSONArray a = new JSONArray();
		if (car != null) {
			for (Map.Entry<String, String> e : car.cert.entrySet()) {
				if (e.getKey().startsWith("carphoto") == photos) {
					a.add(photos ? o("carurl", e.getValue()) : e.getValue());
				}
			}
		}
		return a;
	}

	static String brand(Car c) {
		return c == null || c.brand < 0 || c.brand >= BRANDS.length ? "" : BRANDS[c.brand];
	}

	static String color(Car c) {
		return c == null || c.color < 0 || c.color >= COLORS.length ? "" : COLORS[c.color];
	}

	/** The car fields of the profile and car screens. */
	static JSONObject carJson(User u) {
		Car c = u.car;
		return o("carid", c == null ? "" : String.valueOf(c.id), "carmodel", brand(c), "brandcolor", color(c),
				"carmodelid", c == null ? "" : String.valueOf(c.brand), "carcolorid", c == null ? "" : String.valueOf(c.color),
				"carnumber", c == null ? "" : c.number, "carsigna", c == null ? "0" : c.signa,
				"question", c == null ? "" : c.question, "answer", c == null ? "" : c.answer,
				"drivers", c == null || c.cert.get("jsz") == null ? "" : c.cert.get("jsz"),
				"drivinglicense", c == null || c.cert.get("xsz") == null ? "" : c.cert.get("xsz"), "caralbuminf", urls(c, true));
	}

	/** The user object of login, register and the own profile (/60/6002). */
	static JSONObject me(User u) {
		JSONObject o = o("id", u.id, "userid", String.valueOf(u.id), "tel", u.tel, "mobiletel", u.tel, "nickname", u.nickname,
				"sex", u.sex, "age", u.age, "icon", u.icon, "maxicon", u.maxicon, "puid", u.puid, "sign", u.sign,
				"characterindex", String.valueOf(character(u)), "marrystatus", MARRIAGE[u.marry], "professional", u.professional,
				"hometown", u.hometown, "commonground", u.commonground, "age_layer", u.ageLayer, "albuminf", new JSONArray(
						new ArrayList<Object>(u.album)));
		if (u.car != null) {
			o.put("carinf", carJson(u));
		}
		return o;
	}

	/** The short user fields that list rows carry, as seen by viewer. */
	static JSONObject brief(User u, User viewer) {
		return o("userid", String.valueOf(u.id), "nickname", u.nickname, "remark", remark(viewer, u), "remarkname", remark(viewer, u),
				"icon", u.icon, "sex", String.valueOf(u.sex), "age", u.age, "characterindex", String.valueOf(character(u)),
				"sign", u.sign, "mobiletel", u.tel);
	}

	/** The old API's PyUser, as seen by viewer. */
	static JSONObject pyUser(User u, User viewer) {
		Car c = u.car;
		String auth = c == null || c.cert.isEmpty() ? null : String.join(";", c.cert.values());
		return o("userid", u.id, "username", u.tel, "phone", u.tel, "email", "", "name", u.nickname, "icon", u.icon,
				"sex", String.valueOf(u.sex), "sign", u.sign, "distance", viewer != null && viewer.located && u.located
						? km(viewer.lat, viewer.lng, u.lat, u.lng) : 0, "modificationDate", u.active, "login_statu", u.online ? 1 : 0,
				"flag", rel(viewer, u), "age_layer", u.ageLayer, "rp", character(u), "latitude", u.lat, "longitude", u.lng,
				"authentication", auth, "authentication_visibility", c == null ? 0 : c.visible == 1 ? -1 : c.visible == 0 ? 0 : 1,
				"question", c == null ? "" : c.question, "hometown", u.hometown, "marriage", u.marry,
				"profession", u.professional, "often_come", u.commonground);
	}

	/** A reply row (user comments and feedback show them flat). */
	static JSONObject reply(Comment c) {
		return o("commentid", String.valueOf(c.id), "fromuserid", String.valueOf(c.from), "fromusernickname", name(c.from),
				"touserid", String.valueOf(c.to), "tousernickname", name(c.to), "commentcontent", c.content, "commenttime", when(c.time));
	}

	static List<Comment> commentsOn(int owner, int top) {
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.owner == owner && (top < 0 ? c.top != 0 : c.top == top)) {
				l.add(c);
			}
		}
		return l;
	}

	static Comment comment(int id) {
		for (Comment c : comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** Adds a comment on owner; a reply to a reply hangs under the same top comment. */
	static Comment addComment(int owner, int replyTo, User from, User to, String content, int kind) {
		Comment c = new Comment();
		Comment parent = replyTo > 0 ? comment(replyTo) : null;
		c.id = nextId();
		c.owner = owner;
		c.top = parent == null ? 0 : parent.top == 0 ? parent.id : parent.top;
		c.from = from.id;
		c.to = to == null ? 0 : to.id;
		c.content = content;
		c.kind = kind;
		c.time = System.currentTimeMillis();
		comments.add(c);
		return c;
	}

	/** Removes a comment and the replies under it. */
	static void removeComment(Comment c) {
		comments.remove(c);
		comments.removeIf(x -> x.top == c.id);
	}
}
