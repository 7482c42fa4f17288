package com.privetix.lovedating;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privetix.lovedating.adapter.NearFriendsAdapter;
import com.privetix.lovedating.bean.PyNear;
import com.privetix.lovedating.manager.MyAccountManager;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tag search, profiles, relations, album, car and comments on users (JOBS.md J8-J16): user B drives the app, user A is another phone. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Pumps until the screen shows text: a reply can take longer than one quiet pump, and delayed messages need the looper's clock. */
	static AppHost until(AppHost h, String text) {
		// Waits for the text to appear; the three-argument form can also wait for it to go.
		return until(h, text, true);
	}

	static AppHost until(AppHost h, String text, boolean shown) {
		// At most 60 passes of 200 ms, about 12 s. The real sleep gives the server threads time to
		// answer, and idleFor moves the paused main looper's clock so delayed messages run.
		for (int i = 0; i < 60 && h.shows(text) != shown; i++) {
			AppHost.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			h.pump();
		}
		// The message is the screen dump, so a timeout shows what was on screen instead.
		assertEquals(h.describe(), shown, h.shows(text));
		return h;
	}

	/** User A's phone: posts to the backend stand-in (multipart; byte[] values go as files) and returns the reply. */
	static String as(String path, Object... kv) throws Exception {
		// A talks to the same server the app uses, bypassing the app.
		HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url)
				+ path).openConnection();
		c.setDoOutput(true);
		// The boundary is fixed, so no posted value may contain "--BOUNDARY" or the parts will
		// split wrongly.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
		OutputStream o = c.getOutputStream();
		// kv must hold name/value pairs; an odd count throws at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			// A byte[] goes as a file part named after its field with ".jpg", e.g. "jsz" becomes
			// jsz.jpg. Any other value is sent as text.
			boolean file = kv[i + 1] instanceof byte[];
			o.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\""
					+ (file ? "; filename=\"" + kv[i] + ".jpg\"" : "") + "\r\n\r\n").getBytes("UTF-8"));
			// Numbers go as their decimal text, so 0.187655 is posted as "0.187655".
			o.write(file ? (byte[]) kv[i + 1] : String.valueOf(kv[i + 1]).getBytes("UTF-8"));
			o.write("\r\n".getBytes("UTF-8"));
		}
		o.write("--BOUNDARY--\r\n".getBytes("UTF-8"));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// HttpURLConnection throws here for an error status such as 404 or 500, so an unknown path
		// or a failing handler fails the test.
		InputStream in = c.getInputStream();
		for (int n; (n = in.read()) >= 0; ) {
			b.write(n);
		}
		return b.toString("UTF-8");
	}

	static String telA;
	static double dA;

	/** Registers user A (phone telA) on the backend, nearer to B at (0,0) than earlier tests' users; returns A's userid. */
	static String userA(String nick) throws Exception {
		telA = AppHost.newTel();
		String id = JSON.parseObject(as("/10/1001", "tel", telA, "password", "pw", "nickname", nick, "sex", 0,
				"age", 25)).getJSONObject("results").getString("userid");
		// seconds % 100000 times 1e-6, taken from 0.2. For example, a time ending in 12345 s gives
		// 0.2 - 0.012345 = 0.187655. The value falls by 1e-6 each second, stays in (0.1, 0.2], and
		// wraps every 100000 s. Two users made in the same second share a spot.
		double d = dA = 0.2 - System.currentTimeMillis() / 1000 % 100000 * 1e-6;
		// Latitude and longitude are both d, so A stands on the diagonal that B is put on in
		// bob().
		as("/10/1007", "userid", id, "latitude", d, "longitude", d);
		return id;
	}

	/** User B: launches the app, passes the guide and registers; ends on the main screen. */
	static AppHost bob(AppHost h) {
		// The position is set before launch, so the app starts at A's spot and A is in the nearby
		// list.
		h.locate(dA, dA).launch().item("index_gallery", 3).click("#1");
		String tel = AppHost.newTel();
		h.click("btn_register").type("et_tel", tel).type("et_pwd", "pw" + tel).type("et_nickname", "Bob").type("et_age", "28")
				.click("btn_login");
		// Registration is a server round trip, so the complete button is waited for, not clicked
		// at once.
		return until(h, "btn_new_user_complete_success").click("btn_new_user_complete_success");
	}

	/** B opens A's profile from the nearby list. */
	static AppHost openFromNearby(AppHost h, String nick) {
		// First waits for A's row, then for the profile screen after the tap.
		return until(until(h, nick).click(nick), "userinf_id");
	}

	@Test
	public void j8_tagSearchFiltersBySexOfTheAccountLoggedInNow() throws Exception {
		// The suffix keeps nicknames apart, so the search cannot match a user left by another
		// test.
		String nick = "Ivy" + System.nanoTime() % 100000;
		AppHost h = new AppHost();
		userA(nick);
		h.locate(dA, dA).toLogin().register(AppHost.newTel(), "Gwen", false);
		// a girl searches for boys, then a boy on the same phone for girls: A is a girl
		h.click("tab_pyq").click("imageview_date").click("tab_1").click("enter_btn").back().back();
		h.logout().register(AppHost.newTel(), "Ben", true);
		until(h.click("tab_pyq").click("imageview_date").click("tab_1").click("enter_btn"), nick);
		// the filter with only the sex chosen sets no time limit
		until(h.click("tv_screen").click("tab_girl").click("btn_ok"), nick);
	}

	/** A tag search row that the list reuses for a user with no tags and no sign shows neither of the earlier user's. */
	@Test
	public void j8_reusedRowShowsOnlyItsOwnUsersTagsAndSign() {
		PyNear tagged = new PyNear(), plain = new PyNear();
		tagged.setTags("约Ta看电影;");
		tagged.setSign("hi");
		for (PyNear n : new PyNear[]{tagged, plain}) {
			// Both rows get a time, so only tags and sign differ between them.
			n.setTime(new Date());
		}
		NearFriendsAdapter adapter = new NearFriendsAdapter(RuntimeEnvironment.getApplication());
		adapter.setData(Arrays.asList(tagged, plain));
		// The row made for the tagged user is handed back as convertView for the plain one, as a
		// ListView does when it recycles rows.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.GONE, row.findViewById(R.id.tag1).getVisibility());
		assertEquals("", ((TextView) row.findViewById(R.id.signature)).getText().toString());
	}

	@Test
	public void j9_profileFromNearbyListAndFromFriendList() throws Exception {
		String nick = "Amy" + System.nanoTime() % 100000;
		AppHost h = new AppHost();
		userA(nick);
		openFromNearby(bob(h), nick);
		assertTrue(h.describe(), h.shows("userinf_nickname: " + nick));
		// add A as a friend, then open A from the friend list, which passes "tel"
		until(h.click("btn_addfriend").click("嗯"), "添加好友成功！").back().click("tab_message").click("tab_rb_2");
		until(h, nick).click(nick);
		until(h, "userinf_nickname: " + nick);
		// Adding a friend does not also follow A.
		assertFalse(h.describe(), h.shows("tv_userdetail_concern: 已关注"));
		// J12: the friend moves to the P-friend list
		until(until(h.click("btn_guanzhu").click("嗯"), "添加P友成功！").back().click("tab_rb_3"), nick);
	}

	@Test
	public void j12_followUnfollowAndRemark() throws Exception {
		String nick = "Ann" + System.nanoTime() % 100000;
		AppHost h = new AppHost();
		String a = userA(nick);
		openFromNearby(bob(h), nick);
		until(h.click("tv_userdetail_concern"), "关注成功");
		assertTrue(h.describe(), h.shows("tv_userdetail_concern: 已关注"));
		until(h.click("tv_userdetail_concern"), "关注已取消");
		assertTrue(h.describe(), h.shows("tv_userdetail_concern: 关注"));
		// More opens although A has no remark yet, and the remark comes back to its label
		h.click("userinf_more").click("beizhu").type("content", "小安").click("ok");
		until(h, "temp1: 备注：小安");
		// the privacy switches open, and a tap turns on "don't let A see my moments"
		h.click("settings").click("iv1");
		// Read straight from the server, so the check holds apart from how the switch is drawn.
		assertEquals("0", JSON.parseObject(as("/20/2011", "userid", MyAccountManager.getUserId(), "setuserid", a))
				.getJSONObject("results").getString("seeme"));
	}

	@Test
	public void j16_momentsRowShowsThatUsersMoments() throws Exception {
		String nick = "Eve" + System.nanoTime() % 100000;
		AppHost h = new AppHost();
		String a = userA(nick);
		// 16 moments, one more than the first page of 15, so a second load is needed.
		for (int i = 1; i <= 16; i++) {
			as("/30/3005", "userid", a, "content", "moment " + i + " of " + nick, "latitude", 1, "longitude", 1);
		}
		openFromNearby(bob(h), nick);
		until(h.click("personalpyq"), "moment 16 of " + nick);
		ListView list = (ListView) h.find("lv_personal_pyq");
		// The 15 moments of the first page plus 2 rows that are not moments.
		assertEquals(15 + 2, list.getCount());
		// Selecting and scrolling to the end lays out the "查看更多" row so it can be clicked.
		list.setSelection(15);
		h.pump();
		list.scrollListBy(list.getHeight());
		h.pump().click("查看更多");
		// Up to 50 × 200 ms for the second page to arrive.
		for (int i = 0; i < 50 && list.getCount() < 16 + 2; i++) {
			AppHost.sleep(200);
			h.pump();
		}
		assertEquals(16 + 2, list.getCount());
		// A hides her moments from B: her moments screen shows B none of them
		as("/20/2007", "userid", a, "setuserid", MyAccountManager.getUserId(), "isallowlookmydynamic", 0);
		// Reopening makes the screen fetch again under A's new rule.
		h.back().click("personalpyq");
		assertFalse(h.describe(), h.shows("of " + nick));
	}

	@Test
	public void j10_ownProfileSignNicknameAndSex() throws Exception {
		AppHost h = bob(new AppHost());
		until(h.click("tab_me").click("btn_my_profile"), "userinf_nickname: Bob");
		h.click("rl_sign").type("et_user_sign", "on the road").click("btn_ok");
		until(h, "userinf_sign: on the road");
		// the sex row opens MyInfActivity; the nickname comes back from its own screen as "result"
		h.click("userinf_sex").click("myinf_nickname").type("et_user_name", "Bobby").click("btn_ok");
		until(h, "myinf_nickname: Bobby");
		h.click("myinf_sex").click("女").click("btn_save");
		assertTrue(h.describe(), h.shows("myinf_sex: 女"));
		until(h.click("myinf_ok"), "userinf_nickname: Bobby");
		// the sex row shows the own name and sex, and saving only the age keeps them
		h.click("userinf_sex");
		assertTrue(h.describe(), h.shows("myinf_nickname: Bobby") && h.shows("myinf_sex: 女"));
		until(h.click("myinf_ok"), "userinf_nickname: Bobby");
		JSONObject me = JSON.parseObject(as("/60/6002", "userid", MyAccountManager.getUserId()))
				.getJSONObject("results");
		assertEquals("Bobby", me.getString("nickname"));
		// 女 is stored as sex 0, the same code user A registers with.
		assertEquals(0, me.getIntValue("sex"));
	}

	@Test
	public void j13_carAddedAndOthersCertificationBehindQuestion() throws Exception {
		AppHost h = new AppHost();
		String nick = "Cat" + System.nanoTime() % 100000;
		String a = userA(nick);
		as("/60/6006", "userid", a, "carbrandid", 1, "colorid", 1, "carnumber", "鲁HA1234");
		// Both licences go as file parts.
		as("/60/6007", "userid", a, "jsz", new byte[]{1, 2, 3}, "xsz", new byte[]{4, 5, 6});
		// Puts A's certification behind the question and answer used below.
		as("/60/6015", "userid", a, "visiblecondition", 2, "question", "猫叫什么", "answer", "咪咪");
		// B's own car: add one, then the certify label follows carsigna
		until(bob(h).click("tab_me").click("btn_my_profile"), "userinf_nickname: Bob");
		h.click("rl_carinfo").click("btn_add").type("edt_carnum", "12345").click("btn_ok");
		until(h, "tv_certify: 未认证");
		// certified with both licences from the gallery, the car shows its detail entry
		h.click("tv_certify").click("iv_drivers").item("listview", 0).item("gridview", 0).click("finish_btn")
				.click("iv_drivinglicense").item("listview", 0).item("gridview", 0).click("finish_btn").click("btn_submit");
		until(h, "tv_certify: 已认证").click("tv_mycertify");
		assertEquals("CarInfoDetailActivity", h.top().getClass().getSimpleName());
		// A's certification is behind a question: empty and wrong answers are refused
		h.back().back().back();
		openFromNearby(h.click("tab_nearby"), nick).click("tv_userdetail_certify");
		assertTrue(h.describe(), h.shows("edt_question: 猫叫什么"));
		h.click("btn_submit");
		// Read without waiting: the empty answer is refused on the phone, with no request.
		assertEquals("答案不能为空!", h.toast());
		h.type("edt_answer", "旺财").click("btn_submit");
		// A wrong answer needs the server's reply, hence the wait.
		until(h, "验证失败！");
		h.type("edt_answer", "咪咪").click("btn_submit");
		until(h, "image_jsz").click("image_jsz");
		assertEquals("BigImageActivity", h.top().getClass().getSimpleName());
	}

	@Test
	public void j14_rateAnotherUserThenSeeTheComment() throws Exception {
		AppHost h = new AppHost();
		String nick = "Dot" + System.nanoTime() % 100000;
		userA(nick);
		openFromNearby(bob(h), nick).click("userinf_more").click("pinglun").click("ok");
		// Empty content is refused on the phone, so the toast is there at once.
		assertEquals("请填写评价内容！", h.toast());
		h.type("content", "准时守信").click("btn1").click("ok");
		until(h, "评价成功！");
		until(comments(h.back()), "准时守信");
	}

	@Test
	public void j14_ownerRepliesToACommentToAReplyAndDeletesHisReply() throws Exception {
		AppHost h = bob(new AppHost());
		String b = MyAccountManager.getUserId();
		String nick = "Fay" + System.nanoTime() % 100000;
		String a = userA(nick);
		// A comments on B directly; the returned commentid is what replies attach to.
		String c = JSON.parseObject(as("/20/2006", "userid", a, "commentuserid", b, "type", 1, "comment", "车技很好"))
				.getJSONObject("results").getString("commentid");
		until(comments(until(h.click("tab_me").click("btn_my_profile"), "userinf_nickname: Bob")), "车技很好").click("btn_reply");
		send(h, "谢谢");
		until(h, "Bob 回复 " + nick + ":谢谢");
		// A replies to the comment itself (parent 0), from A to B.
		as("/20/2013", "commentid", c, "paraentcommentid", 0, "content", "不客气", "fromuserid", a, "touserid", b);
		// Going back and reopening reloads the comments with A's reply.
		until(comments(h.back()), nick + " 回复 Bob:不客气");
		// a reply to A's reply goes to A
		h.item("lv_comment_reply", 1);
		assertTrue(h.describe(), h.shows("message_input: (回复：" + nick + ")"));
		send(h, "改天一起");
		until(h, "Bob 回复 " + nick + ":改天一起");
		// B's own reply offers delete
		h.item("lv_comment_reply", 0).click("嗯");
		// Waits for B's reply to disappear.
		until(h, ":谢谢", false);
	}

	/** From a profile: the comments screen, which opens on its good tab. */
	static AppHost comments(AppHost h) {
		return h.click("hiscomments");
	}

	/** Types into the reply box, which the tap has focused, and sends. */
	static void send(AppHost h, String text) {
		// Focus is set directly, so sending does not depend on the tap having moved it.
		shadowOf(h.top()).setCurrentFocus(h.find("message_input"));
		h.type("message_input", text).click("ok");
	}

	@Test
	public void j15_chatFromProfile() throws Exception {
		AppHost h = new AppHost();
		String nick = "Gus" + System.nanoTime() % 100000;
		userA(nick);
		openFromNearby(bob(h), nick).click("tv_userdetail_chat");
		assertEquals("ChatActivity", h.top().getClass().getSimpleName());
		assertTrue(h.describe(), h.shows(nick));
	}

	/** B writes to A from A's moment in the national feed, A's date and A's feedback; A signs in and finds all in the chat. */
	@Test
	public void j15_chatFromAMomentADateAndFeedbackReachTheirHistory() throws Exception {
		AppHost h = new AppHost();
		String nick = "Gus" + System.nanoTime() % 100000;
		String id = userA(nick);
		as("/30/3005", "userid", id, "content", "my car", "lat", dA, "lng", dA, "citycode", "");
		// Tomorrow's date with the time fixed at 19:00; 86400000 ms is 24 h.
		as("/50/5002", "userid", id, "type", 2, "object", 2, "paytype", 0, "instruction", "film", "latitude", dA,
				"longitude", dA, "appointmenttime", new java.text.SimpleDateFormat("yyyy-MM-dd 19:00")
						.format(new java.util.Date(System.currentTimeMillis() + 86400000L)));
		as("/40/4005", "userid", id, "type", 1, "content", "more maps", "latitude", dA, "longitude", dA);
		until(bob(h).click("tab_dynamic").click("全国"), nick).click("send_msg");
		h.type("#2", "from the moment").click("发送").back();
		h.click("tab_find").click("rl_date").item("list_date", 1);
		until(h, "titlebar_title: 详情").click("tv_chat");
		h.type("#2", "from the date").click("发送").back().back().back();
		until(h.click("tab_me").click("btn_feedback").click("我的意见"), nick).click("btn_chat");
		h.type("#2", "from the feedback").click("发送").back().back();
		// A logs in with the password "pw" that userA() registered.
		h.logout().type("et_tel", telA).type("et_pwd", "pw").click("btn_login").click("tab_message");
		until(h, "from the feedback").click("from the feedback");
		assertEquals("ChatActivity", h.top().getClass().getSimpleName());
		assertTrue(h.describe(), h.shows("from the moment") && h.shows("from the date") && h.shows("from the feedback"));
	}

	/** The own profile's first album grid. */
	static GridView album(AppHost h) {
		// Relies on the album grid being the first child of the container's first child.
		return (GridView) ((ViewGroup) ((ViewGroup) h.find("album_contener")).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void j11_albumAddFromGalleryViewAndDelete() throws Exception {
		AppHost h = bob(new AppHost());
		until(h.click("tab_me").click("btn_my_profile"), "userinf_nickname: Bob");
		// A new user's grid holds a single cell; clicking it starts the upload.
		assertEquals(1, album(h).getCount());
		album(h).getChildAt(0).performClick();
		h.pump().click("从相片中选择").item("listview", 0).item("gridview", 0).click("finish_btn");
		until(h, "上传成功");
		for (int i = 0; i < 20 && album(h).getCount() < 2; i++) {
			until(h, "userinf_nickname: Bob");
		}
		assertEquals(2, album(h).getCount());
		// full size, and delete at once (before any swipe)
		album(h).getChildAt(0).performClick();
		h.pump().click("delete_icon");
		until(h, "删除成功");
		for (int i = 0; i < 20 && album(h).getCount() > 1; i++) {
			until(h.pump(), "userinf_nickname: Bob");
		}
		assertEquals(1, album(h).getCount());
	}

	@Test
	public void j14_commentNoticeOpensTheCommentAndTakesAReply() throws Exception {
		AppHost h = bob(new AppHost());
		String b = MyAccountManager.getUserId();
		String nick = "Hal" + System.nanoTime() % 100000;
		String a = userA(nick);
		String c = JSON.parseObject(as("/20/2006", "userid", a, "commentuserid", b, "type", 1, "comment", "很守时"))
				.getJSONObject("results").getString("commentid");
		until(h.click("tab_me").click("btn_my_profile"), "userinf_nickname: Bob").click("hiscomments");
		// the server's push for the new comment, as the device delivers it
		JSONObject discuss = new JSONObject(true);
		// The id goes as a number, parsed from the server's string id.
		discuss.put("id", Integer.parseInt(c));
		discuss.put("content", "很守时");
		discuss.put("nickname", nick);
		discuss.put("icon", "");
		discuss.put("issuetel", telA);
		discuss.put("evaluate", "1");
		discuss.put("replyList", new com.alibaba.fastjson.JSONArray());
		JSONObject push = new JSONObject(true);
		// custom carries the comment as a JSON string, not as a nested object.
		push.put("custom", discuss.toJSONString());
		push.put("extra", JSON.parseObject("{\"type\":\"discuss\"}"));
		h.push("umeng", push.toJSONString());
		until(h, "btn_hint").click("btn_hint").item("lv_pyq_notice", 0);
		assertTrue(h.describe(), h.shows("tv_title: 好评") && h.shows("很守时"));
		send(h, "多谢");
		until(h, "Bob 回复 " + nick + ":多谢");
		// A answers; the server's push carries the comment with its replies, Bob's own among them
		as("/PublishReply", "discussid", c, "from_tel", telA, "to_tel", MyAccountManager.getphone(), "content", "不客气");
		// Takes the stored comment with its replies. If no id matches, custom keeps the first
		// push's comment.
		for (Object o : JSON.parseArray(as("/GetDiscuss", "tel", MyAccountManager.getphone(), "avaluate", 1))) {
			if (((JSONObject) o).getString("id").equals(c)) {
				push.put("custom", ((JSONObject) o).toJSONString());
			}
		}
		push.put("extra", JSON.parseObject("{\"type\":\"discussReply\"}"));
		// Leaves the comment screens before the push, so the notice is opened afresh.
		h.back().back().push("umeng", push.toJSONString());
		until(h, "btn_hint").click("btn_hint").item("lv_pyq_notice", 0);
		// Bob's own reply offers delete
		until(h, nick + " 回复 Bob:不客气").item("lv_comment_reply", 0).click("嗯");
		until(h, ":多谢", false);
		// the reply that is left now stands first and still goes to A
		h.item("lv_comment_reply", 0);
		assertTrue(h.describe(), h.shows("message_input: (回复：" + nick + ")"));
	}
}
