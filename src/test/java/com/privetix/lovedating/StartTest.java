/*
 * Robolectric tests that drive the app screen by screen through an AppHost, whose calls chain and
 * which finds views by resource-id strings, then check the top activity, toast text and the static
 * account state in MyAccountManager. Most tests take a phone number from AppHost.newTel and first
 * register it. Then they log out, log in or open screens from there. System properties
 * backend.version and backend.versionName are set only inside one test and cleared in a finally
 * block so later tests see neither.
 */
package com.privetix.lovedating;

import android.view.View;

import com.privetix.lovedating.activity.FirstRunIndicateActivity;
import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.privetix.lovedating.activity.LoginActivity;
import com.privetix.lovedating.activity.RegisterCompleteActivity;
import com.privetix.lovedating.manager.MyAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1-J5: first run, log in, register, the main screen, settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsGuideThenLogin() {
		// A fresh launch with no stored login is expected to open the guide first.
		AppHost h = new AppHost().launch();
		assertEquals(FirstRunIndicateActivity.class, h.top().getClass());
		// The click inside item 3 of index_gallery must lead from the guide to the login screen.
		h.item("index_gallery", 3).click("#1");
		assertEquals(LoginActivity.class, h.top().getClass());
	}

	@Test
	public void registerEndsAtCompleteThenMain() {
		String tel = AppHost.newTel();
		// The password is "pw" plus the phone number, the same form the preference check in the
		// login test looks for.
		AppHost h = new AppHost().toLogin().click("btn_register").type("et_tel", tel).type("et_pwd", "pw" + tel)
				.type("et_nickname", "Ann").click("rb_girl").type("et_age", "27").click("btn_login");
		assertEquals(RegisterCompleteActivity.class, h.top().getClass());
		h.click("btn_new_user_complete_success");
		assertEquals(FragmentBottomTabPager.class, h.top().getClass());
		// The nickname and age must appear as one text, with exactly two spaces between them.
		assertTrue(h.shows("Ann  27岁"));
	}

	@Test
	public void registerRefusesATakenPhoneAndEmptyFields() {
		String tel = AppHost.newTel();
		// The same number is registered a second time after logout, so the form must be refused
		// and the app must stay on the login screen.
		AppHost h = new AppHost().toLogin().register(tel, "Bea", false).logout().click("btn_register").type("et_tel", tel).type("et_pwd", "x")
				.type("et_nickname", "Bea2").type("et_age", "30").click("btn_login");
		assertEquals(LoginActivity.class, h.top().getClass());
		// The toast text doubles as the failure message, so a failure shows what was shown.
		assertTrue(h.toast(), h.toast() != null);
		// Only the nickname is cleared, so the other fields stay filled and the empty field alone
		// must block registration.
		h.type("et_nickname", "").click("btn_login");
		assertEquals(LoginActivity.class, h.top().getClass());
	}

	@Test
	public void loginStoresTheAccountAndAStoredLoginGoesStraightOn() {
		String tel = AppHost.newTel();
		AppHost h = new AppHost().toLogin().register(tel, "Cid", true).logout().login(tel);
		assertEquals(FragmentBottomTabPager.class, h.top().getClass());
		assertEquals(tel, MyAccountManager.getphone());
		assertEquals("Cid", MyAccountManager.getNickName());
		assertTrue(MyAccountManager.getLoginState());
		for (String file : new String[]{"AccountManger", "pysp"}) {
			// Neither preferences file may hold the plain password as a stored value.
			assertFalse(file, h.top().getSharedPreferences(file, 0).getAll().containsValue("pw" + tel));
		}
		// A new launch without logging out must use the stored login and skip both guide and
		// login.
		h = new AppHost().launch();
		assertEquals(FragmentBottomTabPager.class, h.top().getClass());
	}

	@Test
	public void wrongPasswordOrEmptyFieldStaysOnLogin() {
		String tel = AppHost.newTel();
		AppHost h = new AppHost().toLogin().register(tel, "Dan", true).logout().type("et_tel", tel).type("et_pwd", "wrong").click("btn_login");
		assertEquals(LoginActivity.class, h.top().getClass());
		assertFalse(MyAccountManager.getLoginState());
		h.type("et_pwd", "").click("btn_login");
		assertEquals(LoginActivity.class, h.top().getClass());
		assertTrue(h.toast() != null);
	}

	@Test
	public void mainScreenTabsEntriesAndBadges() throws Exception {
		AppHost h = new AppHost().toLogin().register(AppHost.newTel(), "Eve", false);
		for (String tab : new String[]{"tab_message", "tab_dynamic", "tab_find", "tab_route", "tab_pyq", "tab_me"}) {
			h.click(tab);
			assertEquals(tab, FragmentBottomTabPager.class, h.top().getClass());
		}
		// A push of type zan must raise badge_dynamic to the count 1.
		h.push("umeng", "{\"body\":{\"custom\":\"{}\"},\"extra\":{\"type\":\"zan\"}}");
		assertEquals(View.VISIBLE, h.find("badge_dynamic").getVisibility());
		assertEquals("1", ((android.widget.TextView) h.find("badge_dynamic")).getText().toString());
		// The custom field is itself a JSON string, hence the doubled escaping of its inner
		// quotes.
		h.push("umeng", "{\"body\":{\"custom\":\"{\\\"id\\\":1,\\\"subposition\\\":-1,\\\"content\\\":\\\"hi\\\",\\\"evaluate\\\":\\\"1\\\","
				+ "\\\"replyList\\\":[]}\"},\"extra\":{\"type\":\"discuss\"}}");
		assertEquals(View.VISIBLE, h.find("badge_comment").getVisibility());
		// The message goes through the static handler, and pump must run before the screen is
		// checked.
		FragmentBottomTabPager.mhandler.sendEmptyMessage(4098);
		h.pump();
		assertFalse(h.shows("badge_dynamic"));
		MyAccountManager.setNickName("Eva");
		// After the nickname changes, this message must make the screen show the new name.
		FragmentBottomTabPager.mhandler.sendEmptyMessage(0x1007);
		assertTrue(h.pump().shows("Eva  "));
		String[][] entries = {{"btn_my_profile", "UserDetailInfoActivity"}, {"btn_my_date", "MydateActivity"},
				{"btn_browser_me", "ActivityBrowserMe"}, {"btn_blacklist", "ActivityBlackList"},
				{"btn_feedback", "FeedbackActivity"}, {"btn_group_chat", "LaunchGroupChatActivity"},
				{"btn_go_now", "GoRightNowActivity"}, {"btn_setting", "SetActivity"}};
		for (String[] e : entries) {
			// tab_me is clicked on every pass, because back returns to the tab pager.
			h.click("tab_me").click(e[0]);
			assertEquals(e[1], h.top().getClass().getSimpleName());
			h.back();
			assertEquals(FragmentBottomTabPager.class, h.top().getClass());
		}
	}

	@Test
	public void versionCheckOffersTheNewerVersionThatTheBackendSettingNames() {
		AppHost h = new AppHost().toLogin().register(AppHost.newTel(), "Gus", true).click("tab_me").click("btn_setting");
		h.click("btn_checkversion");
		assertEquals("已是最新版本", h.toast());
		// With these properties set the backend names version 2, called 1.1, which the settings
		// screen must offer as newer.
		System.setProperty("backend.version", "2");
		System.setProperty("backend.versionName", "1.1");
		try {
			h.click("btn_checkversion");
			assertTrue(h.describe(), h.shows("发现新版本 1.1"));
		} finally {
			System.clearProperty("backend.version");
			System.clearProperty("backend.versionName");
		}
	}

	@Test
	public void logOutReturnsToLogin() {
		AppHost h = new AppHost().toLogin().register(AppHost.newTel(), "Fay", false);
		// J5: the settings offer the ringtone choice, which opens the phone's ringtone picker
		h.click("tab_me").click("btn_setting").click("choice");
		// The chosen intent is caught in h.external rather than opened, so only its action is
		// checked.
		assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, h.external.getAction());
		h.back().logout();
		assertEquals(LoginActivity.class, h.top().getClass());
		assertFalse(MyAccountManager.getLoginState());
	}
}
