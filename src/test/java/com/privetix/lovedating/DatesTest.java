package com.privetix.lovedating;

import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dates (JOBS.md J17-J20): Anna publishes, Bob browses, comments and signs up, Anna manages her dates. */
@RunWith(RobolectricTestRunner.class)
public class DatesTest {
	/** The time picker's day row for tomorrow, so a date is still running whatever the hour. */
	private static final String TOMORROW = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
	private final AppHost h = new AppHost();

	/** Pumps until the screen shows text: a first network reply can take longer than one quiet pump. */
	private AppHost until(String text) {
		for (int i = 0; i < 60 && !h.shows(text); i++) {
			AppHost.sleep(200);
			h.pump();
		}
		assertTrue(h.describe(), h.shows(text));
		return h;
	}

	/** Pumps until the screen no longer shows text, as a network reply takes it away. */
	private void gone(String text) {
		for (int i = 0; i < 60 && h.shows(text); i++) {
			AppHost.sleep(200);
			h.pump();
		}
		assertFalse(h.describe(), h.shows(text));
	}

	private void anna() {
		h.toLogin().register(AppHost.newTel(), "Anna", false);
	}

	/** Logs out the current user and registers Bob. */
	private void bob() {
		h.back();
		h.logout().register(AppHost.newTel(), "Bob", true);
	}

	/** From the main screen to the date list. */
	private void dates() {
		h.click("tab_find").click("rl_date");
		until("list_date");
	}

	private void pickTime(String row) {
		h.click(row).click(TOMORROW).click("btn_save");
	}

	/** From the date list: a travel date for men from Tiananmen to the Bund with the first declaration. */
	private void publishTravel() {
		h.click("imagview_publish");
		until("发布约会");
		pickTime("rl_travel_time");
		h.click("rl_travel_startplace").click("address_tip_3");
		h.click("rl_travel_endplace").click("setup_address_edit").type("input_address_edit", "上海").item("input_address_list", 0)
				.click("setup_address_ok").click("address_tip_3");
		h.click("rl_travel_object").click("限男生").click("btn_save");
		h.click("rl_travel_declare").click("titlebar_right_tv").click("完成");
		until("tv_date_type: 旅游");
	}

	/** From the date list: a dinner date with the presets, confirming the end of today's date when asked. */
	private void publishDinner(boolean endFirst) {
		h.click("imagview_publish");
		if (endFirst) {
			until("已有进行中的约会，发布新约会将自动结束上次约会。是否确认发布新约会？").click("确定");
		}
		until("发布约会");
		h.click("rb_date_dinner");
		pickTime("rl_common_time");
		h.click("完成");
		until("tv_date_type: 吃饭");
	}

	/** The comment box: the user taps the input (Robolectric keeps the focus the user gives) and sends. */
	private void comment(String text, String shown) {
		h.click("评论");
		shadowOf(h.top()).setCurrentFocus(h.find("message_input"));
		h.type("message_input", text).click("ok");
		assertEquals("评论成功", h.toast());
		until("tv_comment_content: " + shown);
	}

	/** The phone's position, far from where the other tests' users are. */
	private void locate(double lat) {
		h.locate(lat, -70);
	}

	@Test
	public void j17BrowseFilterAndOpen() {
		anna();
		locate(-33);
		dates();
		publishTravel();
		publishDinner(true);
		bob();
		locate(-33 + 0.0945); // 10.5 km north of Anna
		dates();
		until("tv_date_type: 旅游");
		assertTrue(h.describe(), h.shows("tv_date_type: 吃饭") && h.shows("| 10.51km"));
		// the last page is empty; a filter then starts again at page 1 instead of keeping these rows
		ListView list = (ListView) h.find("list_date");
		list.setSelection(list.getCount() - 2);
		h.pump().click("查看更多");
		assertEquals("暂无更多", h.toast());
		h.click("titlebar_right_iv").click("筛选约会").click("rl_date_sreen_content").click("吃饭").click("btn_save")
				.click("rl_date_sreen_time").click("三天内").click("btn_save").click("完成");
		list.setSelection(0);
		until("tv_date_type: 吃饭");
		assertFalse(h.describe(), h.shows("tv_date_type: 旅游"));
		h.item("list_date", 1);
		until("titlebar_title: 详情");
		assertTrue(h.shows("name: Anna") && h.shows("tv_date_type: 吃饭"));
	}

	@Test
	public void j18PublishTravelThenDinnerEndsTheFirst() {
		anna();
		dates();
		publishTravel();
		assertTrue(h.describe(), h.shows("tv_routet: 天安门 -- 外滩") && h.shows("tv_treat: 限男性")
				&& h.shows("tv_digest: 一起去看看外面的世界吧"));
		publishDinner(true);
		// the dinner date is for men as the form showed it, and the travel date has ended
		assertTrue(h.describe(), h.shows("tv_treat: 限男性-求请客") && h.shows("tv_date_flag: 已结束"));
		h.back();
		h.click("tab_me").click("btn_my_date");
		until("tv_date_type: 吃饭");
		assertTrue(h.describe(), h.shows("tv_date_type: 旅游\n  tv_date_flag: 已结束") && !h.shows("tv_date_type: 吃饭\n  tv_date_flag"));
	}

	@Test
	public void j18PublishRefusedWithoutTimeOrPlace() {
		h.toLogin().register(AppHost.newTel(), "Cara", false);
		dates();
		h.click("imagview_publish");
		until("发布约会");
		h.click("完成");
		assertEquals("时间未选择", h.toast());
		pickTime("rl_travel_time");
		h.click("完成");
		assertEquals("出发地未选择", h.toast());
		// OK on the picker's empty field picks no place
		h.click("rl_travel_startplace").click("setup_address_edit").click("setup_address_ok").click("完成");
		assertEquals("出发地未选择", h.toast());
		h.click("rl_travel_startplace").click("address_tip_3").click("完成");
		assertEquals("目的地未选择", h.toast());
		h.back();
		until("titlebar_title: 约会");
		assertFalse(h.shows("name: Cara"));
	}

	@Test
	public void j19DetailCommentSignUpAndCancel() {
		anna();
		dates();
		publishTravel();
		bob();
		dates();
		h.item("list_date", 1);
		until("tv_routet: 天安门 -- 外滩");
		// a travel date for men: Bob may sign up, as the button says
		assertTrue(h.find("tv_apply").isEnabled() && h.shows("tv_apply: 报名"));
		assertTrue(h.shows("浏览 1") && h.shows("tv_browser_name: Bob"));
		comment("我也想去", "回复 Anna:我也想去");
		assertTrue(h.shows("1条评论"));
		h.rotate();
		assertTrue(h.describe(), h.shows("tv_browser_name: Bob") && h.shows("tv_comment_content: 回复 Anna:我也想去"));
		h.click("tv_apply");
		assertEquals("约会报名成功", h.toast());
		until("tv_other_apply_num: 报名 1");
		assertTrue(h.shows("tv_apply: 取消报名") && h.shows("tv_date_flag: 已报名"));
		h.click("tv_other_apply_num");
		until("tv_browser_name: Bob");
		h.back();
		h.click("tv_apply");
		assertEquals("约会取消成功", h.toast());
		until("tv_other_apply_num: 报名 0");
		assertTrue(h.shows("tv_apply: 报名"));
	}

	@Test
	public void j20MyDatesPublishedAndApplied() throws Exception {
		String annaTel = AppHost.newTel();
		h.toLogin().register(annaTel, "Anna", false);
		dates();
		publishDinner(false);
		bob();
		dates();
		h.item("list_date", 1);
		until("tv_apply: 报名").click("tv_apply");
		assertEquals("约会报名成功", h.toast());
		h.back();
		h.back();
		h.click("tab_me").click("btn_my_date").click("我报名的");
		until("name: Anna");
		h.back();
		h.logout().login(annaTel);
		h.click("tab_me").click("btn_my_date");
		until("tv_apply_num: 1人报名");
		h.item("lv_comment", 0);
		until("tv_other_apply_num: 报名 1").click("tv_other_apply_num");
		until("tv_browser_name: Bob");
		h.back();
		h.click("tv_chat");
		assertEquals("不能和自己聊天哦", h.toast());
		// a comment from my dates goes to the date's own publisher
		comment("七点见", "七点见");
		h.back();
		until("tv_apply_num: 1人报名").click("删除");
		h.click("确定");
		until("tv_comment: 暂无数据");
		assertFalse(h.shows("tv_date_type: 吃饭"));
		// a date deleted on Anna's other phone is gone when the list shows again
		publishDinner(false);
		String id = new JSONObject(post("/10/1002", "tel=" + annaTel + "&password=pw" + annaTel))
				.getJSONObject("results").getString("id");
		post("/50/5013", "userid=" + id + "&isall=1");
		h.item("lv_comment", 0).back();
		gone("tv_date_type: 吃饭");
	}

	/** What another phone sends the server: a form. */
	private static String post(String path, String form) throws Exception {
		URLConnection c = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
