// Stand-in for the backend's carpool route paths: publishing a route (once per 15 minutes), searching the other
// role's routes, deleting one, the "go now" push request with its flag (/SubmitRoute, /SearchRoute, /RouteManager,
// /SubmitRoutePushRequest, /GetMyRoutePushFlag, /UpdateRoutePushFlag), and group chat icons (/UploadGroupIcon).
package backend;

import backend.Store.Route;
import backend.Store.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static backend.Paths.on;
import static backend.Paths.yes;
import static backend.Store.*;

class RoutePaths {

	/** The posted points "[{'position':'lat,lng','name':'…'},…]" as the names the route screens split on ",". */
	static String names(String points) {
		List<String> l = new ArrayList<String>();
		try {
			for (Object p : JSON.parseArray(points)) {
				l.add(((JSONObject) p).getString("name").replace(",", " "));
			}
		} catch (Exception e) {
			l.add(points);
		}
		return String.join(",", l);
	}

	static double[] point(String latLng) {
		String[] p = latLng == null ? new String[0] : latLng.split(",");
		try {
			return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
		} catch (Exception e) {
			return new double[]{0, 0};
		}
	}

	static void register() {
		on("/SubmitRoute", r -> {
			User u = user(r.s("userTel"));
			if (u == null || r.s("pathPoint").trim().isEmpty()) {
				return yes(false);
			}
			long now = System.currentTimeMillis();
			for (Route x : routes) {
				if (x.tel.equals(u.tel) && now - x.published < 15 * 60000) {
					return "cant redistribute";
				}
			}
			Route t = new Route();
			t.id = nextId();
			t.tel = u.tel;
			t.name = r.s("routeName");
			t.mode = r.s("mode");
			t.remark = r.s("remark");
			t.path = names(r.s("pathPoint"));
			t.empty = r.s("empty");
			t.pay = r.s("pay_aa");
			t.flag = r.s("flag").trim();
			t.depart = time(r.s("startTime"));
			t.published = now;
			routes.add(t);
			return yes(true);
		});
		// flag is the searcher's role (1 passenger, 2 owner): the answer holds the other role's routes, newest first,
		// as rows [nickname, icon, routename, departtime ms, issuertel, pathpoint, remark, pay_aa, mode, empty, id] (id: what
		// /RouteManager deletes).
		on("/SearchRoute", r -> {
			String other = r.s("flag").trim().equals("1") ? "2" : "1";
			JSONArray rows = new JSONArray();
			for (int i = routes.size() - 1; i >= 0; i--) {
				Route t = routes.get(i);
				User u = user(t.tel);
				if (u != null && t.flag.equals(other)) {
					rows.add(new JSONArray(java.util.Arrays.<Object>asList(u.nickname, u.icon, t.name, String.valueOf(t.depart), t.tel,
							t.path, t.remark, t.pay, t.mode, t.empty, t.id)));
				}
			}
			return rows;
		});
		on("/RouteManager", r -> yes(routes.removeIf(t -> t.id == r.i("id"))));
		on("/SubmitRoutePushRequest", r -> {
			User u = user(r.s("tel"));
			if (u == null) {
				return yes(false);
			}
			double[] from = point(r.s("from")), to = {0, 0};
			JSONObject t = r.s("to").trim().startsWith("{") ? JSON.parseObject(r.s("to")) : new JSONObject();
			for (String k : new String[]{"first_zuobiao", "second_zuobiao", "third_zuobiao"}) {
				if (to[0] == 0 && to[1] == 0 && t.containsKey(k)) {
					to = point(t.getString(k));
				}
			}
			JSONObject old = routePushes.get(u.tel);
			routePushes.put(u.tel, o("id", old == null ? nextId() : old.getIntValue("id"), "tel", u.tel, "from_str", "",
					"from_coor_lat", from[0], "from_coor_lng", from[1], "to_str", r.s("toAddresses"), "to_coor_lat", to[0],
					"to_coor_lng", to[1], "role", r.i("role"), "from_distance", r.i("distance"), "money", r.d("money"),
					"publish_time", System.currentTimeMillis(), "end_time", time(r.s("end_time")), "flag", 1));
			return yes(true);
		});
		on("/GetMyRoutePushFlag", r -> {
			JSONObject p = routePushes.get(r.s("tel").trim());
			return p == null ? "" : p;
		});
		on("/UpdateRoutePushFlag", r -> {
			JSONObject p = routePushes.get(r.s("tel").trim());
			if (p == null) {
				return yes(r.i("flag") == 0);
			}
			p.put("flag", r.i("flag"));
			return yes(true);
		});
		on("/UploadGroupIcon", r -> {
			String id = r.s("groupId").trim();
			if (id.isEmpty() || r.s("imageByte").trim().isEmpty()) {
				return yes(false);
			}
			String url = keep("group_" + id.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + nextId() + "." + r.s("fileFormat").trim(),
					Base64.getMimeDecoder().decode(r.s("imageByte")));
			groupIcons.put(id, url);
			return url;
		});
	}
}
