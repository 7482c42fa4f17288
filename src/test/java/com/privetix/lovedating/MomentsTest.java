package com.privetix.lovedating;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.privetix.lovedating.activity.PyqActivity;
import com.privetix.lovedating.activity.PyqDetailActivity;
import com.privetix.lovedating.activity.PyqNoticeListActivity;
import com.privetix.lovedating.activity.new_.PyqDetailActivity_;
import com.privetix.lovedating.manager.MyAccountManager;
import com.ralvotro.multiphotopicker.view.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21-J25: the moments feed, detail, publishing, notices and the older moments screen, with two users. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
	/**
	 * JUnit makes a new instance per test, so each test starts the app afresh.
	 */
	private final AppHost h = new AppHost().launch();
	/**
	 * The nanoTime suffix keeps moments from other runs out of every match.
	 */
	private final String text = "moment " + System.nanoTime();

	/** Each test is a fresh start of the app: the filters and unread notices that live in the process start empty. */
	/** Runs the looper until the screen shows the text (a network reply may come later than one pump). */
	private AppHost until(String shown) {
		// Gives up after 20 pumps and returns anyway; callers assert what they need afterward.
		for (int i = 0; i < 20 && !h.shows(shown); i++) {
			h.pump();
		}
		return h;
	}

	/** Types as a user does: the field gets the focus (Robolectric's activity keeps its own record, which the older screens read). */
	private AppHost typeIn(String id, String value) {
		View v = h.find(id);
		v.requestFocus();
		// Both the view and Robolectric's record of the focus must agree for the older screens.
		shadowOf(h.top()).setCurrentFocus(v);
		return h.type(id, value);
	}

	/** Registers a new user from the login screen and returns the phone number, on the main screen. */
	private String register(String nick, boolean boy) {
		// The guide is only shown when the app starts on it; later registrations begin at login.
		if (h.shows("index_gallery")) {
			h.item("index_gallery", 3).click("#1");
		}
		// "13" plus up to nine digits, e.g. 13123456789; a remainder below 100000000 gives a
		// shorter number.
		String tel = "13" + System.nanoTime() % 1000000000L;
		h.click("btn_register").type("et_tel", tel).type("et_pwd", "pw123").type("et_nickname", nick).type("et_age", "30");
		h.click(boy ? "rb_boy" : "rb_girl").click("btn_login");
		// Registration is done only once the completion screen appears.
		until("btn_new_user_complete_success").click("btn_new_user_complete_success");
		return tel;
	}

	private void signOut() {
		h.click("tab_me").click("btn_setting").click("btn_quit").click("确定");
	}

	private void login(String tel) {
		h.type("et_tel", tel).type("et_pwd", "pw123").click("btn_login");
		until("tab_dynamic");
	}

	/** The signed-in user publishes the text from the moments tab, and is back on the feed. */
	private void publish() {
		h.click("tab_dynamic").click("imagview_publish");
		h.type("et_content", text).click("btn_publish");
		until("message: " + text);
	}

	/** Alice publishes; Bob signs in, opens it from his local feed, likes it and comments. Returns Alice's phone. */
	private String likedAndCommented() {
		String alice = register("Alice", false);
		publish();
		signOut();
		register("Bob", true);
		h.click("tab_dynamic");
		tab(1);
		// Bob is not Alice's friend, so her moment is found in the local feed.
		until("message: " + text).click("infomain").click("zan").click("comment");
		h.type("message_input", "nice car").click("ok");
		return alice;
	}

	/** A tap on one of the main screen's choices for the feed (friends, local, national). */
	private void tab(int i) {
		// 0 friends, 1 local, 2 national.
		h.click(new String[]{"好友", "同城", "全国"}[i]);
	}

	private static String copied() {
		// getText is null when nothing was copied, and toString then throws.
		return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.getText().toString();
	}

	/** The rows a list shows, without its header and footer. */
	private int count(String list) {
		AdapterView<?> v = (AdapterView<?>) h.find(list);
		// Other adapter views have no header or footer to take off.
		return v instanceof ListView ? v.getCount() - ((ListView) v).getHeaderViewsCount() - ((ListView) v).getFooterViewsCount()
				: v.getCount();
	}

	/** J21: the feed's tabs, and the unread mark a moment push leaves after the app was in the background. */
	@Test
	public void feedTabsAndUnreadMark() throws Exception {
		register("Alice", false);
		publish();
		assertTrue(h.shows("message: " + text));
		// the feed was empty before: the refresh after publishing shows its last row, 查看更多, again
		ListView feed = (ListView) h.find("lv_comment");
		TextView more = (TextView) ((ViewGroup) feed.getAdapter().getView(feed.getCount() - 1, null, feed)).getChildAt(0);
		assertEquals("查看更多", more.getText().toString());
		assertEquals(View.VISIBLE, more.getVisibility());
		h.click("infomain");
		String id = h.top().getIntent().getStringExtra("dynamicid");
		h.back();
		// A type 2 push for the own moment, addressed to the signed-in user.
		h.push("jpush", "{\"title\":\"新消息\",\"message\":\"Bob赞了你\",\"extras\":{\"type\":2,\"pushid\":\"" + id
				+ "\",\"userid\":\"" + MyAccountManager.getUserId() + "\"}}");
		assertTrue(h.find("jiaobiao").isShown());

		signOut();
		register("Bob", true);
		h.click("tab_dynamic");
		// The friends feed is the first one shown, and Bob has no friends yet.
		assertFalse(h.shows(text));
		tab(1);
		assertTrue(h.shows("message: " + text));
		tab(2);
		assertTrue(h.shows("message: " + text));
		assertTrue(h.describe(), h.shows("济南市 |"));
		tab(1);
		assertTrue(h.shows("message: " + text));
	}

	/** J22: Bob likes, comments and copies the text; Alice deletes the moment and it leaves her feed. */
	@Test
	public void detailLikeCommentCopyDelete() throws Exception {
		String alice = likedAndCommented();
		assertEquals(PyqDetailActivity_.class, h.top().getClass());
		assertTrue(h.shows("zan_person: Bob"));
		assertTrue(h.shows("Bob:nice car"));
		h.find("message").performLongClick();
		h.pump().click("复制");
		assertEquals(text, copied());

		h.back();
		signOut();
		login(alice);
		h.click("tab_dynamic").click("infomain").click("img_delete").click("删除");
		assertEquals(FragmentBottomTabPager.class, h.top().getClass());
		assertFalse(h.shows(text));
	}

	/** J23: a moment with text and a picture from the gallery picker; an empty one is refused. */
	@Test
	public void publishWithPicture() throws Exception {
		register("Alice", false);
		h.click("tab_dynamic").click("imagview_publish").click("btn_publish");
		assertEquals("说点什么吧", h.toast());
		h.click("iv_add_image").item("listview", 0).item("gridview", 0).click("finish_btn");
		assertEquals(PublishActivity.class, h.top().getClass());
		assertEquals(1, count("gridview"));
		h.type("et_content", text).click("btn_publish");
		assertEquals("发布成功", until("发布成功").toast());
		assertTrue(h.shows("message: " + text));
		assertEquals(1, count("gridview_photo"));
	}

	/** J24: two notices give two rows; the notice opens the older detail, where Alice answers Bob's comment and shares. */
	@Test
	public void noticeOpensDetailAndReplyGoesToCommenter() throws Exception {
		String alice = likedAndCommented();
		// The id goes into the pushes as a JSON number.
		int id = Integer.parseInt(h.top().getIntent().getStringExtra("dynamicid"));
		h.back();
		signOut();
		login(alice);
		// Alice likes her own moment too, hence "Bob,Alice" below.
		h.click("tab_dynamic").click("zan");
		for (String type : new String[]{"zan", "pyqDiscuss"}) {
			// The custom body is JSON inside a JSON string, so its quotes are escaped twice.
			h.push("umeng", "{\"body\":{\"custom\":\"{\\\"pyqId\\\":" + id + ",\\\"type\\\":1,\\\"nickname\\\":\\\"Bob\\\","
					+ "\\\"content\\\":\\\"" + type + "\\\"}\"},\"extra\":{\"type\":\"" + type + "\"}}");
		}
		assertTrue(h.shows("badge_dynamic: 2"));
		h.click("btn_hint");
		assertEquals(PyqNoticeListActivity.class, h.top().getClass());
		assertEquals(2, count("lv_pyq_notice"));
		h.item("lv_pyq_notice", 1);
		assertEquals(PyqDetailActivity.class, h.top().getClass());
		until("message: " + text);
		// Alice registered at age 30, shown as the 27-30 band.
		assertTrue(h.describe(), h.shows("sex_age: 27-30岁"));
		assertTrue(h.shows("zan_person: Bob,Alice"));
		// A tap on a comment starts a reply to its writer.
		h.click("Bob 回复 Alice:nice car");
		assertTrue(h.shows("(回复：Bob)"));
		typeIn("message_input", "thanks").click("ok");
		assertTrue(h.shows("Alice 回复 Bob:thanks"));
		h.click("share");
		assertEquals(text, ((Intent) h.external.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** J25: the older screen lists Alice's moment for Bob, who likes and replies; a boys-only filter hides it. */
	@Test
	public void olderScreenListsLikesRepliesAndFilters() throws Exception {
		register("Alice", false);
		publish();
		signOut();
		register("Bob", true);
		h.click("tab_pyq").click("btn_pyq");
		assertEquals(PyqActivity.class, h.top().getClass());
		assertTrue(h.shows("message: " + text));
		assertTrue(h.describe(), h.shows("sex_icon: 27-30岁"));
		h.press(text).click("复制");
		assertEquals(text, copied());
		h.click("zan");
		assertTrue(h.shows("zan_person: 1"));
		h.click("comment");
		typeIn("message_input", "old reply").click("ok");
		assertTrue(h.shows("Bob 回复 Alice:old reply"));
		// 嗯 confirms deleting the reply.
		h.click("Bob 回复 Alice:old reply").click("嗯");
		assertFalse(h.shows("Bob 回复 Alice:old reply"));
		// near and far are one choice: far hides the near list, near brings it back
		assertFalse(h.click("btn_long_distance").shows("lv_short_distance"));
		assertTrue(h.click("btn_short_distance").shows("lv_short_distance"));
		h.click("btn_publish").click("tab_boy").click("btn_ok");
		// Alice is a girl, so a boys-only filter leaves no rows.
		assertEquals(0, count("lv_short_distance"));
	}
}
