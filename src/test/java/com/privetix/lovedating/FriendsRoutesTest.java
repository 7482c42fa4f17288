/*
 * Drives the app end to end under Robolectric through AppHost, one test per feature: friends,
 * groups, routes, feedback, pushes, location and pictures. Each test opens a fresh host and
 * registers users through the UI, logging out between them so one host plays several people. It
 * then clicks views by id or text and checks texts, toasts, list counts and the top activity. Some
 * tests also act as other phones: post sends requests straight to the app's server, and
 * quarterHour moves the backend's route times back by reflection. Pushes are fed to the host as
 * JSON strings on the "umeng" and "jpush" channels.
 */
package com.privetix.lovedating;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.activity.ActivityOthersDate;
import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.privetix.lovedating.activity.GuanZhuListActivity;
import com.privetix.lovedating.activity.LoginActivity;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.activity.MyRouteDetailActivity;
import com.privetix.lovedating.activity.NewPublishRouteActivity;
import com.privetix.lovedating.activity.PyqActivity;
import com.privetix.lovedating.activity.RouteDetailActivity;
import com.privetix.lovedating.activity.RouteListActivity;
import com.privetix.lovedating.activity.ShowImagActivity;
import com.privetix.lovedating.activity.SimilarityRouteDetailActivity;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.activity.new_.PyqDetailActivity_;
import com.privetix.lovedating.adapter.FriendsAdapter;
import com.privetix.lovedating.adapter.TestAdapter;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, groups, routes, feedback, push, location and pictures (JOBS.md J26-J39). */
@RunWith(RobolectricTestRunner.class)
public class FriendsRoutesTest {
	/**
	 * The Robolectric application, used here for string resources, to build an adapter and to read
	 * the services bound to it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Past the guide to the login screen. */
	private static AppHost open() {
		// Every call builds a new AppHost, so no test sees another's activity stack; users stay
		// apart because each gets a new phone number.
		return new AppHost().launch().item("index_gallery", 3).click("#1");
	}

	/**
	 * The returned phone number is the handle the tests use later to log in, to add the user as a
	 * friend and to check the tel: URI a call dials.
	 */
	private static String user(AppHost h, String nickname) {
		// AppHost.newTel supplies the number, so repeated calls register distinct accounts on the
		// same server.
		String tel = AppHost.newTel();
		h.register(tel, nickname, true);
		return tel;
	}

	private static void logout(AppHost h) {
		// Confirming with 确定 ends the session, and the host is then ready for another register or
		// login.
		h.click("tab_me").click("btn_setting").click("btn_quit").click("确定");
	}

	/** Messages tab -> add friend -> search by phone -> add as acquaintance, back to the main screen. */
	private static void addFriend(AppHost h, String tel) {
		// Confirming with 确认 must happen before the two backs, which leave the caller on the main
		// tabs where friendProfile and the other tab clicks start.
		h.click("tab_message").click("btn_add_friend").click("btn_search_byphone").type("et_search", tel)
				.click("rl_search").click("btn_add_friends").click("确认").back().back();
	}

	/** Messages tab -> friends -> the friend's profile. */
	private static void friendProfile(AppHost h) {
		// Opens row 0, so with several friends it reaches whichever one the list puts first.
		h.click("tab_message").click("tab_rb_2").item("lv_comment", 0);
	}

	/** The place picker: search a place, take the first match. */
	private static void pick(AppHost h, String button, String place) {
		// After the pick, the place's full address fills the matching text field. For example, 天安门
		// becomes 北京市东城区东长安街天安门 in j33.
		h.click(button).click("setup_address_edit").type("input_address_edit", place).click("setup_address_ok")
				.click("address_tip_1");
	}

	private static void role(AppHost h, String which) {
		// The role dialog opens from the route tab's title, and the title then reads the chosen
		// text, which the tests assert.
		h.click("tab_route").click("titlebar_title").click(which);
	}

	/** Route tab as a driver: publish a route from 天安门 to 中关村. */
	private static void publishRoute(AppHost h) {
		// Afterwards the host is on the screen shown after submit, the Moments screen in j33, so
		// callers back out twice to reach the tabs.
		role(h, "我是车主");
		h.click("publish_route");
		pick(h, "button_route_start", "天安门");
		pick(h, "button_route_stop", "中关村");
		// The departure time has to be set, or submit only shows 请设置出发时间 and publishes nothing.
		h.click("depart_time").click("tomorrow").click("btn_ok").click("submit_route");
	}

	/** A quarter of an hour passes for the backend, which takes one route from a user every 15 minutes. */
	private static void quarterHour() throws ReflectiveOperationException {
		// The backend runs in the same JVM, so its static route list is reached by class name and
		// reflection instead of over HTTP.
		java.lang.reflect.Field routes = Class.forName("backend.Store").getDeclaredField("routes");
		routes.setAccessible(true);
		// get(null) works because routes is a static field.
		for (Object route : (List<?>) routes.get(null)) {
			java.lang.reflect.Field published = route.getClass().getDeclaredField("published");
			published.setAccessible(true);
			// Moves each route's published time back by 15 × 60000 = 900000 ms, so the
			// one-route-per-15-minutes rule lets the same user publish again right away.
			published.setLong(route, published.getLong(route) - 15 * 60000);
		}
	}

	private static String text(AppHost h, String id) {
		// String.valueOf turns a null text into "null" rather than throwing, and the cast fails if
		// the id is not a TextView.
		return String.valueOf(((TextView) h.find(id)).getText());
	}

	/** A UMeng custom message: its body and, unless null, its "type" extra. */
	private static String umeng(String custom, String type) throws JSONException {
		// For example, umeng("x", "zan") yields body.custom "x" and extra.type "zan". With a null
		// type there is no extra key, which is the form the relogin message in j37 uses.
		JSONObject m = new JSONObject().put("body", new JSONObject().put("custom", custom));
		// put returns the same object, so both branches serialize m itself.
		return (type == null ? m : m.put("extra", new JSONObject().put("type", type))).toString();
	}

	private static String jpush(int type, String pushid) {
		// The numeric type selects the screen a notification opens. In j37, 1 opens the followers
		// list, 2 a moment's detail, and 3 and 4 others' dates; pushid is carried as a string,
		// while the message text and userid stay fixed.
		return "{\"message\":\"新消息\",\"extras\":{\"type\":" + type + ",\"pushid\":\"" + pushid + "\",\"userid\":\"1\"}}";
	}

	private static View image(View v) {
		// Searches depth first and tries the children before the view itself, so it returns the
		// first ImageView in child order. It returns null when the tree holds none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = image(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		// A leaf skips the loop and is returned only when it is an ImageView.
		return v instanceof ImageView ? v : null;
	}

	/** The text of row `pos` of a list as its adapter draws it. */
	private static String row(ListView list, int pos, int textId) {
		// Passing a null convertView makes the adapter inflate a fresh row, so the row need not be
		// laid out or on screen. textId must be in the row's layout, or findViewById returns null
		// and getText fails.
		View v = list.getAdapter().getView(pos, null, list);
		return String.valueOf(((TextView) v.findViewById(textId)).getText());
	}

	/** What another phone sends the server: a form, multipart with a picture "img0" when img is given. */
	private String post(String path, byte[] img, String... kv) throws Exception {
		// Because the boundary comes from nanoTime, each call uses its own.
		String bound = "b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// kv alternates names and values. In form mode the pairs join with & and URL-encode the
		// value, so ("content", "a b") gives content=a+b; in multipart mode each pair becomes a
		// part whose value is written raw in UTF-8.
		for (int i = 0; i < kv.length; i += 2) {
			body.write((img == null ? (i == 0 ? "" : "&") + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8")
					: "--" + bound + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
					.getBytes("UTF-8"));
		}
		// The picture goes last as part img0 named a.png, and the closing boundary with its
		// trailing -- ends the body.
		if (img != null) {
			body.write(("--" + bound + "\r\nContent-Disposition: form-data; name=\"img0\"; filename=\"a.png\"\r\n\r\n").getBytes("UTF-8"));
			body.write(img);
			body.write(("\r\n--" + bound + "--\r\n").getBytes("UTF-8"));
		}
		// The base URL is the server_url resource, so these requests reach the same server the app
		// under test talks to.
		HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.server_url) + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", img == null ? "application/x-www-form-urlencoded" : "multipart/form-data; boundary=" + bound);
		c.getOutputStream().write(body.toByteArray());
		// The \A delimiter makes the whole response body one token, and an empty body makes next()
		// throw.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** A user registered on another phone: its id. */
	private String phoneUser(String tel, String nickname) throws Exception {
		// Registers through the server's register path with a fixed password, sex and age. It
		// returns results.id, which later posts need as userid.
		return new JSONObject(post("/10/1001", null, "tel", tel, "password", "pw", "nickname", nickname, "sex", "1", "age", "30"))
				.getJSONObject("results").getString("id");
	}

	/** Registers a user whose phone is at (lat, lng); the app reports the position every 30 s while logged in. */
	private String locatedUser(AppHost h, String nickname, double lat, double lng) {
		// The position is set before registering, so the first report after login already carries
		// it.
		h.locate(lat, lng);
		String tel = user(h, nickname);
		// Idling 31 s, just past the interval, makes at least one report come due; pump then runs
		// what that posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		h.pump();
		return tel;
	}

	@Test
	public void j26_messagesTabListsFriendsAndItsMenuRemovesThem() {
		AppHost h = open();
		String bob = user(h, "Bob");
		logout(h);
		user(h, "Ann");
		addFriend(h, bob);
		h.click("tab_message").click("tab_rb_2");
		ListView friends = (ListView) h.find("lv_comment");
		assertEquals("Bob", row(friends, 0, R.id.name));
		// getChildAt needs the list to be laid out. The long press opens the row's menu, and pump
		// lets that dialog show before the click.
		friends.getChildAt(0).performLongClick();
		h.pump().click("移入黑名单");
		assertEquals(app.getString(R.string.Move_into_blacklist_success), h.toast());
		// Blacklisting leaves the friend row in place, so row 0 is still Bob for the second menu.
		friends.getChildAt(0).performLongClick();
		h.pump().click("解除好友关系");
		assertEquals("已解除好友关系", h.toast());
		// Ending the friendship empties the adapter at once.
		assertEquals(0, friends.getCount());
		// Leaving and re-entering the friends sub-tab rebuilds it, and with no friends the list is
		// not shown at all.
		h.click("tab_rb_1").click("tab_rb_2");
		assertFalse(h.shows("lv_comment"));
	}

	@Test
	public void j27_addFriendsByNicknameAndFromPhoneContacts() {
		AppHost h = open();
		// nanoTime % 100000 adds up to five digits, making the nickname differ from fixed names
		// like Ann.
		String nick = "Zed" + System.nanoTime() % 100000;
		user(h, nick);
		logout(h);
		user(h, "Ann");
		h.click("tab_message").click("btn_add_friend").click("btn_online").type("et_search", nick).click("rl_search");
		assertEquals(nick, text(h, "contact"));
		h.click("添加到熟人").click("确认");
		// After confirming, the button's own text turns from 添加到熟人 to 已添加熟人.
		assertEquals("已添加熟人", text(h, "btn_add_friends"));
		h.back().click("btn_contact");
		// The class is compared by simple name because it is not imported here.
		assertTrue(h.describe(), h.top().getClass().getSimpleName().equals("ContactListActivity"));
	}

	@Test
	public void j27_phoneContactsLetterIndexJumpsToTheLetter() {
		final String[] names = {"Adam", "Bill", "Cara", "Dan", "Eve", "Finn", "Gus", "Hal", "Ivy", "Jon", "Kai", "Lea", "Max",
				"Ned", "Oli", "Pam", "Quin", "Rex", "Sam", "Tom", "Uma", "Vic", "Walt", "Xia", "Yan", "Zoe"};
		AppHost h = open();
		// the phone's address book holds these names
		AppHost.Content book = Robolectric.setupContentProvider(AppHost.Content.class, ContactsContract.AUTHORITY);
		for (int i = 0; i < names.length; i++) {
			book.add(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					names[i], ContactsContract.CommonDataKinds.Phone.NUMBER, "1380000" + (1000 + i));
		}
		user(h, "Ann");
		h.click("tab_message").click("btn_add_friend").click("btn_contact");
		// Before touching the index, the list starts at Adam and Zoe is off screen.
		assertTrue(h.describe(), h.shows("Adam") && !h.shows("Zoe"));
		// a finger on the index bar's last letter but one, Z
		View bar = h.find("sidebar");
		// The bar is split into 27 equal slots, and the touch needs each one at least 26 px tall
		// to land reliably.
		assertTrue("27 letters drawn 26 px tall", bar.getHeight() / 27 >= 26);
		// 25.5 slots down is the middle of slot 25, the 26th. For example, a height of 810 gives
		// 810 / 27 = 30, and 30 × 25.5 = 765 px; the integer division happens before the float
		// multiply.
		float z = bar.getHeight() / 27 * 25.5f;
		// Down and up at the same point, 50 ms apart, make a tap rather than a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, z, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, z, 0));
		assertTrue(h.pump().describe(), h.shows("Zoe") && !h.shows("Adam"));
	}

	@Test
	public void j28_groupChatWithTheTickedFriends() {
		AppHost h = open();
		String bob = user(h, "Bob");
		logout(h);
		String chen = user(h, "陈晨");
		logout(h);
		user(h, "Ann");
		addFriend(h, bob);
		addFriend(h, chen);
		h.click("tab_me").click("btn_group_chat");
		ListView list = (ListView) h.find("list");
		// rows: B, Bob, C, 陈晨; a letter row ticks nobody; tick both, untick Bob: the group is named after 陈晨 and its creator
		h.item("list", 0).item("list", 1).item("list", 3).item("list", 1);
		// The title button counts the ticked friends, one after Bob is unticked.
		assertEquals("确定(1)", text(h, "titlebar_right_tv"));
		// the name's pinyin typed letter by letter finds it at each letter
		for (String typed : new String[]{"c", "ch", "che"}) {
			h.type("et_search", typed);
			assertEquals(typed, 2, list.getCount());
		}
		h.type("et_search", "陈晨");
		assertEquals("陈晨", row(list, 1, R.id.textview));
		h.click("确定(1)");
		// The new chat is named after the ticked friend and then its creator, joined by 、.
		assertTrue(h.describe(), h.shows("陈晨、Ann"));
		h.type("#2", "hello group").click("发送").back();
		h.click("tab_message").click("tab_rb_1");
		// The sent message shows under the group's name in the conversations sub-tab.
		assertTrue(h.describe(), h.shows("陈晨、Ann") && h.shows("hello group"));
	}

	@Test
	public void j29_blacklistFromAProfileAndRemoveIt() {
		AppHost h = open();
		String bob = user(h, "Bob");
		logout(h);
		user(h, "Ann");
		addFriend(h, bob);
		friendProfile(h);
		assertEquals(UserDetailInfoActivity.class, h.top().getClass());
		// tv_userdetail_mange opens the profile's manage options, and lahei puts Bob on the
		// blacklist.
		h.click("tv_userdetail_mange").click("lahei");
		h.back().click("tab_me").click("btn_blacklist");
		assertTrue(h.describe(), h.shows("Bob"));
		// Clicking row 1 of the blacklist and confirming removes Bob from it.
		h.item("list_browser_me", 1).click("确认");
		assertFalse(h.describe(), h.shows("Bob"));
	}

	@Test
	public void j30_whoViewedMeOpensTheirProfile() {
		AppHost h = open();
		String ann = user(h, "Ann");
		logout(h);
		user(h, "Bob");
		addFriend(h, ann);
		// Bob opening Ann's profile is what places him in Ann's list of visitors.
		friendProfile(h);
		h.back();
		logout(h);
		h.login(ann).click("tab_me").click("btn_browser_me");
		assertEquals("Bob", text(h, "tv_browser_name"));
		// The image view still has a drawable even though Bob set no icon.
		assertTrue("Bob set no icon: the placeholder", ((ImageView) h.find("photo")).getDrawable() != null);
		h.item("list_browser_me", 1);
		assertEquals(UserDetailInfoActivity.class, h.top().getClass());
		assertTrue(h.describe(), h.shows("Bob"));
	}

	@Test
	public void j31_newFollowerPushOpensTheFollowersList() throws Exception {
		AppHost h = open();
		// Ann needs a reported position, or she would not appear on Bob's nearby tab.
		String ann = locatedUser(h, "Ann", 39.9087, 116.3975);
		logout(h);
		user(h, "Bob");
		h.click("tab_nearby").click("fujin_nickname");
		assertTrue(h.describe(), h.shows("Ann"));
		// Following Ann from her profile is what lets the type 1 push find Bob in her followers
		// list.
		h.click("tv_userdetail_concern").back();
		logout(h);
		h.login(ann).push("jpush", jpush(1, "0"));
		h.openNotification();
		assertEquals(GuanZhuListActivity.class, h.top().getClass());
		assertEquals("Bob", text(h, "contact"));
		h.item("listview", 1);
		assertEquals(UserDetailInfoActivity.class, h.top().getClass());
		assertTrue(h.describe(), h.shows("Bob"));
	}

	@Test
	public void j32_routeTabShowsTheMapAndTheRoleDialogSetsTheRole() {
		AppHost h = open();
		user(h, "Dan");
		role(h, "我是车主");
		assertEquals("我是车主", text(h, "titlebar_title"));
		h.click("search_route");
		assertEquals(RouteListActivity.class, h.top().getClass());
		// The route list carries over the role chosen on the route tab.
		assertEquals("我是车主", text(h, "titlebar_title"));
		// a role chosen on the route list is the route tab's too
		h.click("titlebar_title").click("我是乘客").back();
		assertEquals("我是乘客", text(h, "titlebar_title"));
		role(h, "我是车主");
		h.click("publish_route");
		assertEquals(NewPublishRouteActivity.class, h.top().getClass());
		// The publish form's role buttons start from the current role, and tapping the other one
		// unchecks the driver button.
		assertTrue(((CompoundButton) h.find("tab_role_driver")).isChecked());
		h.click("tab_role_customer");
		assertFalse(((CompoundButton) h.find("tab_role_driver")).isChecked());
	}

	@Test
	public void j33_publishARouteWithPickedPlacesAndPostItToMoments() throws Exception {
		AppHost h = open();
		// This position is what a later new form shows as its start, 北京市朝阳区三里屯路.
		locatedUser(h, "Dan", 39.9365, 116.4551);
		role(h, "我是车主");
		h.click("publish_route");
		pick(h, "button_route_start", "天安门");
		assertEquals("北京市东城区东长安街天安门", text(h, "edit_route_start"));
		pick(h, "button_route_stop", "中关村");
		h.click("share_to_other");
		// h.external holds the last intent sent out of the app; sharing wraps it as a chooser
		// whose EXTRA_INTENT carries the text.
		Intent shared = h.external.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("【车找人】"));
		h.click("submit_route");
		assertEquals("请设置出发时间", h.toast());
		h.click("depart_time").click("tomorrow").click("btn_ok").click("submit_route");
		assertEquals(PyqActivity.class, h.top().getClass());
		// The Moments text gives month, day and hour, with the minutes always 00, then both
		// addresses, one free seat and 电议.
		assertTrue(h.describe(), text(h, "message")
				.matches("【车找人】\\d+月\\d+日\\d+时00分从北京市东城区东长安街天安门到北京市海淀区中关村大街中关村,还有1个空位,电议"));
		// a new form starts from where the phone is: a start typed over it is published, and a tap on the remark keeps it
		quarterHour();
		h.back().back().click("publish_route");
		assertEquals("北京市朝阳区三里屯路", text(h, "edit_route_start"));
		h.type("edit_remark", "可带行李").type("edit_route_start", "西单");
		View remark = h.find("edit_remark");
		// The remark gets a full tap after the start is typed over, and the check at the end
		// proves the typed start 西单 survived it.
		remark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		remark.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
		pick(h, "button_route_stop", "中关村");
		h.click("depart_time").click("tomorrow").click("btn_ok").click("submit_route");
		assertTrue(h.describe(), text(h, "message").endsWith("从西单到北京市海淀区中关村大街中关村,还有1个空位,电议,可带行李"));
		// 我的发布 lists the user's routes by their start, so the typed start appears there.
		h.back().click("我的发布").find("起点:西单");
	}

	@Test
	public void j34_passengerFindsTheDriversRouteAndCalls() {
		AppHost h = open();
		String dan = user(h, "Dan");
		publishRoute(h);
		h.back().back();
		logout(h);
		user(h, "Pat");
		role(h, "我是乘客");
		h.click("search_route");
		// A passenger's search shows the drivers' routes, labelled with the publisher's nickname.
		assertEquals("发布者:Dan", text(h, "route_user"));
		h.click("route_user");
		assertEquals(RouteDetailActivity.class, h.top().getClass());
		h.click("user_tel").click("call_ok");
		assertEquals(Intent.ACTION_CALL, h.external.getAction());
		// The call dials the phone number Dan registered with.
		assertEquals("tel:" + dan, h.external.getDataString());
		// a driver's search shows the passengers' routes, not this one
		h.back().click("titlebar_title").click("我是车主");
		assertFalse(h.describe(), h.shows("发布者:Dan"));
	}

	@Test
	public void j34_publishFormListsMyRoutesToDeleteAndTheOthersSimilarOnes() throws Exception {
		AppHost h = open();
		String ada = user(h, "Ada");
		role(h, "我是车主");
		h.click("publish_route");
		pick(h, "button_route_start", "天安门");
		pick(h, "button_route_stop", "中关村");
		// The back after submit returns to the form with its fields kept, so only the stop changes
		// for the second route.
		h.type("edit_remark", "可带行李").click("depart_time").click("tomorrow").click("btn_ok").click("submit_route").back();
		quarterHour();
		pick(h, "button_route_stop", "外滩");
		// The 外滩 route is found in 我的发布 after the quarterHour shift allowed it.
		h.click("submit_route").back().click("我的发布").find("终点:上海市黄浦区中山东一路外滩");
		// The list holds both of Ada's routes.
		assertEquals(2, ((ListView) h.find("route_listview")).getCount());
		h.click("终点:上海市黄浦区中山东一路外滩");
		assertEquals(MyRouteDetailActivity.class, h.top().getClass());
		// Deleting the 外滩 route returns to the list, now holding only the 中关村 one.
		h.click("titlebar_right_del").click("确定").find("终点:北京市海淀区中关村大街中关村");
		assertEquals(1, ((ListView) h.find("route_listview")).getCount());
		h.back();
		logout(h);
		user(h, "Pat");
		role(h, "我是车主");
		// Pat's form offers Ada's route under 相似路线, opened by its publisher label.
		h.click("publish_route").click("相似路线").click("发布者:Ada");
		assertEquals(SimilarityRouteDetailActivity.class, h.top().getClass());
		assertEquals("Ada", text(h, "issuer_nickname"));
		// The detail shows the departure as month-day hour:minute, with the minutes on the hour.
		assertTrue(text(h, "depart_time").matches("\\d\\d-\\d\\d \\d\\d:00"));
		assertTrue(h.describe(), h.shows("北京市东城区东长安街天安门") && h.shows("北京市海淀区中关村大街中关村") && h.shows("可带行李"));
		h.click("call_issuer").click("call_ok");
		assertEquals("tel:" + ada, h.external.getDataString());
		h.click("issuer_nickname");
		assertEquals(UserDetailInfoActivity.class, h.top().getClass());
		assertTrue(h.describe(), h.shows("Ada"));
	}

	@Test
	public void j35_goNowKeepsRoleAndPickedDestination() {
		AppHost h = open();
		user(h, "Pat");
		h.click("tab_me").click("btn_go_now").click("tab_role_customer");
		pick(h, "button_route_end", "西湖");
		// a time an hour before now is tomorrow's (after midnight it is 23:00, today's): the push still runs when the screen opens again
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
		h.click("tv_choosetime");
		((TimePickerDialog) h.dialog()).updateTime(hour, 0);
		h.click("OK").click("tb_push").click("btn_ok");
		assertEquals(FragmentBottomTabPager.class, h.top().getClass());
		h.click("tab_me").click("btn_go_now");
		// The time shows without zero padding, so 9 o'clock reads 9时0分.
		assertEquals(hour + "时0分", text(h, "tv_choosetime"));
		assertTrue(((CompoundButton) h.find("tab_role_customer")).isChecked());
		assertFalse(((CompoundButton) h.find("tab_role_driver")).isChecked());
		// The destination field keeps the picked place, and a new pick replaces it.
		assertTrue(text(h, "edt_content_one").endsWith("北山街西湖"));
		pick(h, "button_route_end", "外滩");
		assertTrue(text(h, "edt_content_one").endsWith("中山东一路外滩"));
	}

	@Test
	public void j36_feedbackOfEachTypeInItsTabWithReplies() {
		AppHost h = open();
		user(h, "Bob");
		// Each feedback type has its own sub-tab: 我要表扬 is tab_rb_3, 遇见的问题 is tab_rb_2 and 我的意见 is
		// tab_rb_1.
		h.click("tab_me").click("btn_feedback").click("我要表扬").click("imagview_publish").click("tab_rb_3")
				.type("comment_content", "司机很准时").click("btn_sumit_content");
		assertEquals("提交成功！", h.toast());
		h.back();
		logout(h);
		user(h, "Ann");
		h.click("tab_me").click("btn_feedback").click("我要表扬");
		assertTrue(h.describe(), h.shows("司机很准时"));
		// Rotation recreates the activity, and the list must still hold the praise after it.
		h.rotate();
		assertTrue(h.describe(), h.shows("司机很准时"));
		h.click("btn_reply").type("message_input", "谢谢表扬").click("ok");
		assertTrue(h.describe(), h.shows("谢谢表扬"));
		// Tapping the poster's photo opens their profile, here Bob's.
		h.click("photo");
		assertEquals("Bob", text(h, "userinf_nickname"));
		h.back();
		for (String[] t : new String[][]{{"遇见的问题", "tab_rb_2", "路上堵车"}, {"我的意见", "tab_rb_1", "希望加地图"}}) {
			h.click(t[0]).click("imagview_publish").click(t[1]).type("comment_content", t[2]).click("btn_sumit_content");
			assertTrue(h.describe(), h.shows(t[2]));
		}
	}

	@Test
	public void j37_pushesOfEachTypeReachTheirBadgesAndScreens() throws Exception {
		AppHost h = open();
		user(h, "Ann");
		String notice = new JSONObject().put("pyqId", 1).put("type", 1).put("nickname", "Bob").put("content", "hi").toString();
		h.push("umeng", umeng(notice, "pyqDiscuss")).push("umeng", umeng(notice, "zan"));
		// The pyqDiscuss and zan notices each add one to the dynamic badge, so it reads 2.
		assertEquals("2", text(h, "badge_dynamic"));
		// subposition -1 and an empty replyList make a comment notice that lights badge_comment.
		String discuss = umeng(new JSONObject().put("id", 1).put("subposition", -1).put("content", "hi").put("evaluate", "1")
				.put("replyList", new org.json.JSONArray()).toString(), "discuss");
		h.push("umeng", discuss);
		assertTrue(h.find("badge_comment").isShown());
		// the way to the own comments shows the notice, and reading it clears the badge
		h.click("tab_me").click("btn_my_profile").click("hiscomments").click("btn_hint");
		assertTrue(h.describe(), h.shows("hi"));
		h.back().back().back();
		assertFalse(h.describe(), h.shows("badge_comment"));
		// the closed comments screen leaves the next notice to the badge
		assertTrue(h.push("umeng", discuss).find("badge_comment").isShown());
		// screens[type - 1] is the activity a jpush of that type must open.
		Class<?>[] screens = {GuanZhuListActivity.class, PyqDetailActivity_.class, ActivityOthersDate.class, ActivityOthersDate.class};
		for (int type = 1; type <= 4; type++) {
			h.push("jpush", jpush(type, "7" + type));
			h.openNotification();
			assertEquals(screens[type - 1], h.top().getClass());
			if (type > 1) {
				Intent i = h.top().getIntent();
				// Type 2 carries the id under dynamicid, while types 3 and 4 carry it under
				// pushid.
				assertEquals("7" + type, type == 2 ? i.getStringExtra("dynamicid") : i.getStringExtra("pushid"));
			}
			h.back();
		}
		String relogin = umeng(new JSONObject().put("type", "relogin").toString(), null);
		h.push("umeng", relogin);
		assertEquals("下线通知", text(h, "dialog_title"));
		// 重新登录 leaves one main screen, whose back leaves the app
		h.click("relogin");
		assertEquals(FragmentBottomTabPager.class, h.top().getClass());
		// After the back no activity remains, so top() is null.
		assertEquals(null, h.back().top());
		// 取消 leaves the user logged out, also for the next start
		h = new AppHost().launch().push("umeng", relogin).click("cancle");
		assertEquals(LoginActivity.class, h.top().getClass());
		// A further launch shows that cancelling cleared the saved login.
		assertEquals(LoginActivity.class, new AppHost().launch().top().getClass());
	}

	@Test
	public void j38_positionIsStoredReportedAndShownToOthersNearby() throws Exception {
		AppHost h = open();
		String bob = locatedUser(h, "Bob", 31.2400, 121.4900);
		// The manager keeps the latitude as a string, here "31.24".
		assertEquals("31.24", MyLocationConstnatManager.getLatitude());
		// MapService, which the app binds, keeps it for the older screens
		assertEquals("121.49", MyApplication.getApplication().sPreferences.getString("logitude", null));
		logout(h);
		locatedUser(h, "Ann", 31.2397, 121.4998);
		h.click("tab_nearby");
		// Each user sees the other 932m away, the distance between the two reported positions.
		assertTrue(h.describe(), h.shows("Bob") && h.shows("932m"));
		// the logout unbound MapService: the login binds it again
		assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
		// in turn: Bob, back where he was, sees Ann as far away
		logout(h);
		// The position is set before login, so Bob's first report after logging in puts him back
		// at his earlier spot.
		h.locate(31.2400, 121.4900).login(bob).click("tab_nearby");
		assertTrue(h.describe(), h.shows("Ann") && h.shows("932m"));
	}

	@Test
	public void j39_aMomentsPictureOpensFullSizeAndIsSaved() throws Exception {
		AppHost h = open();
		String bob = AppHost.newTel();
		String id = phoneUser(bob, "Bob");
		// An 8 × 8 red bitmap encoded as PNG gives the moment a small, real picture.
		Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Bob posts the moment from another phone with the picture attached as img0.
		post("/30/3005", png.toByteArray(), "userid", id, "content", "看我的新车", "lat", "30.259", "lng", "120.149", "citycode", "0571");
		user(h, "Ann");
		addFriend(h, bob);
		h.click("tab_dynamic").click("#1");
		assertEquals(ShowImagActivity.class, h.top().getClass());
		// Waits up to 100 × 50 ms = 5 s for the picture to reach the adapter's memory cache before
		// touching it.
		for (int i = 0; i < 100 && TestAdapter.mMemoryCache.size() == 0; i++) {
			AppHost.sleep(50);
			h.pump();
		}
		// a finger held on the picture past the long-press time, then lifted
		View pic = image(h.find("rela_main"));
		pic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Idling twice the long-press timeout lets the long press fire while the finger is still
		// down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		pic.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(ShowImagActivity.class, h.pump().top().getClass());
		h.click("确定");
		assertTrue(h.toast(), h.toast().startsWith("图片保存到"));
		// The saved picture is the one file in the photo folder.
		assertEquals(1, new File(Constants.PHOTO_PATH).list().length);
	}

	@Test
	public void carOwnersPageOnAndUntickingABrandDropsItFromTheFilter() throws Exception {
		AppHost h = open();
		// 16 owners of the first brand here and one of the second a little further, on other phones
		for (int i = 0; i <= 16; i++) {
			String tel = AppHost.newTel(), id = phoneUser(tel, "Owner" + i);
			post("/60/6006", null, "userid", id, "carbrandid", i < 16 ? "0" : "1", "colorid", "0", "carnumber", "京A1000" + i);
			post("/10/1007", null, "mobiletel", tel, "latitude", i < 16 ? "45.75" : "45.76", "longitude", "126.65");
		}
		// The brand list's first entry supplies the name to untick in the filter.
		String firstBrand = new JSONObject(post("/60/6004", null)).getJSONArray("results").getJSONObject(0).getString("carbrandname");
		h.locate(45.75, 126.65);
		user(h, "Ann");
		h.click("tab_find").click("rl_findcar");
		ListView list = (ListView) h.find("lv_person_inmap");
		assertTrue(h.describe(), h.shows("品牌") && h.find("btn_back").getLeft() > 0);
		// The first page holds 15 owners plus 2 extra rows, the last of them 查看更多.
		assertEquals(15 + 2, list.getCount());
		// the list's last row, "查看更多", loads the next page
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
		h.pump();
		assertTrue(list.getCount() > 15 + 2);
		h.click("imagview_search_carbrand").click("全选").click(firstBrand).click("确定");
		// With the first brand unticked, only the second brand's owner, Owner16, remains at row 1.
		assertEquals("Owner16", row(list, 1, R.id.fujin_nickname));
	}

	@Test
	public void friendsAdapterKeepsTheListHandedBackToIt() {
		List<PyUser> list = new ArrayList<>();
		list.add(new PyUser());
		FriendsAdapter adapter = new FriendsAdapter(app, list);
		// Handing the adapter the same list it already holds must keep its one item.
		adapter.setDataList(list);
		assertEquals(1, adapter.getCount());
	}
}
