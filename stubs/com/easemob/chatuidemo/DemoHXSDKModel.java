// Stand-in for the Easemob demo's DemoHXSDKModel: the chat settings (new-message notification, sound, vibrate) and
// the chat id and password, kept in SharedPreferences.
package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

public class DemoHXSDKModel {
	private final SharedPreferences prefs;

	public DemoHXSDKModel(Context context) {
		prefs = context.getSharedPreferences("hx_settings", Context.MODE_PRIVATE);
	}

	public boolean getSettingMsgNotification() {
		return prefs.getBoolean("msg_notification", true);
	}

	public void setSettingMsgNotification(boolean on) {
		prefs.edit().putBoolean("msg_notification", on).commit();
	}

	public boolean getSettingMsgSound() {
		return prefs.getBoolean("msg_sound", true);
	}

	public void setSettingMsgSound(boolean on) {
		prefs.edit().putBoolean("msg_sound", on).commit();
	}

	public boolean getSettingMsgVibrate() {
		return prefs.getBoolean("msg_vibrate", true);
	}

	public void setSettingMsgVibrate(boolean on) {
		prefs.edit().putBoolean("msg_vibrate", on).commit();
	}

	public String getHXId() {
		return prefs.getString("hx_id", null);
	}

	public void setHXId(String hxId) {
		prefs.edit().putString("hx_id", hxId).commit();
	}

	public String getPwd() {
		return prefs.getString("hx_pwd", null);
	}

	public void setPwd(String pwd) {
		prefs.edit().putString("hx_pwd", pwd).commit();
	}
}
