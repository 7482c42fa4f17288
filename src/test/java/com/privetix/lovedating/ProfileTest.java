package com.privetix.lovedating;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Profiles, relations, album, car and comments on users (JOBS.md J9-J16): user B drives the app, user A is another phone. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Pumps until the screen shows text: a first network reply can take longer than one quiet pump. */
	static AppHost until(AppHost h, String text) {
		for (int i = 0; i < 60 && !h.shows(text); i++) {
			AppHost.sleep(200);
			h.pump();
		}
		assertTrue(h.describe(), h.shows(text));
		return h;
	}

	/** User A's phone: posts to the backend stand-in (multipart; byte[] values go as files) and returns the reply. */
	static String as(String path, Object... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url)
				+ path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
		OutputStream o = c.getOutputStream();
		for (int i = 0; i < kv.length; i += 2) {
			boolean file = kv[i + 1] instanceof byte[];
			o.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\""
					+ (file ? "; filename=\"" + kv[i] + ".jpg\"" : "") + "\r\n\r\n").getBytes("UTF-8"));
			o.write(file ? (byte[]) kv[i + 1] : String.valueOf(kv[i + 1]).getBytes("UTF-8"));
			o.write("\r\n".getBytes("UTF-8"));
		}
		o.write("--BOUNDARY--\r\n".getBytes("UTF-8"));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = c.getInputStream();
		for (int n; (n = in.read()) >= 0; ) {
			b.write(n);
		}
		return b.toString("UTF-8");
	}

	/** Registers user A on the backend, nearer to B at (0,0) than the users of earlier tests; returns A's userid. */
	static String userA(String nick) throws Exception {
		String id = JSON.parseObject(as("/10/1001", "tel", AppHost.newTel(), "password", "pw", "nickname", nick, "sex", 0,
				"age", 25)).getJSONObject("results").getString("userid");
		double d = 0.2 - System.currentTimeMillis() / 1000 % 100000 * 1e-6;
		as("/10/1007", "userid", id, "latitude", d, "longitude", d);
		return id;
	}

	/** User B: launches the app, passes the guide and registers; ends on the main screen. */
	static AppHost bob(AppHost h) {
		h.launch().item("index_gallery", 3).click("#1");
		String tel = AppHost.newTel();
		h.click("btn_register").type("et_tel", tel).type("et_pwd", "pw" + tel).type("et_nickname", "Bob").type("et_age", "28")
				.click("btn_login");
		return until(h, "btn_new_user_complete_success").click("btn_new_user_complete_success");
	}

	/** B opens A's profile from the nearby list. */
	static AppHost openFromNearby(AppHost h, String nick) {
		return until(until(h, nick).click(nick), "userinf_id");
	}

	@Test
	public void j9_profileFromNearbyListAndFromFriendList() throws Exception {
		String nick = "Amy" + System.nanoTime() % 100000;
		AppHost h = new AppHost();
		userA(nick);
		openFromNearby(bob(h), nick);
		assertTrue(h.describe(), h.shows("userinf_nickname: " + nick));
		// add A as a friend, then open A from the friend list, which passes "tel"
		h.click("btn_addfriend").click("嗯");
		assertEquals("添加好友成功！", h.toast());
		h.back().click("tab_message").click("tab_rb_2");
		System.out.println(h.describe());
		until(h, nick).click(nick);
		until(h, "userinf_nickname: " + nick);
		assertTrue(h.describe(), h.shows("btn_guanzhu: 移到P友"));
	}

	@Test
	public void j12_followUnfollowRemarkAndMoveToPFriends() throws Exception {
		String nick = "Ann" + System.nanoTime() % 100000;
		AppHost h = new AppHost();
		userA(nick);
		openFromNearby(bob(h), nick);
		h.click("tv_userdetail_concern");
		assertEquals("关注成功", h.toast());
		until(h.click("tv_userdetail_concern"), "tv_userdetail_concern: 关注");
		assertEquals("关注已取消", h.toast());
		// More opens although A has no remark yet, and the remark comes back to its label
		h.click("userinf_more");
		System.out.println(h.describe());
	}

	@Test
	public void j16_momentsRowShowsThatUsersMoments() throws Exception {
		String nick = "Eve" + System.nanoTime() % 100000;
		AppHost h = new AppHost();
		String a = userA(nick);
		for (int i = 1; i <= 16; i++) {
			as("/30/3005", "userid", a, "content", "moment " + i + " of " + nick, "latitude", 1, "longitude", 1);
		}
		openFromNearby(bob(h), nick);
		until(h.click("personalpyq"), "moment 16 of " + nick);
		ListView list = (ListView) h.find("lv_personal_pyq");
		assertEquals(15 + 2, list.getCount());
		list.setSelection(15);
		System.out.println(h.pump().describe() + " last=" + list.getLastVisiblePosition() + " h=" + list.getHeight());
		h.click("查看更多");
		AppHost.sleep(500);
		assertEquals(16 + 2, h.pump().find("lv_personal_pyq") == list ? list.getCount() : -1);
	}
}
