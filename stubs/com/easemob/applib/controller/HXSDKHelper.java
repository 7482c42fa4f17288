// Stand-in for the Easemob demo library's HXSDKHelper: the one helper of the process (the last one made). onInit
// starts the chat service and applies the stored notification settings; it keeps the chat id and password in the
// model and logs out of the chat service.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.DemoHXSDKModel;

public abstract class HXSDKHelper {
	private static HXSDKHelper me;

	protected Context appContext;
	protected DemoHXSDKModel hxModel;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized boolean onInit(Context context) {
		appContext = context.getApplicationContext();
		hxModel = new DemoHXSDKModel(appContext);
		EMChatManager.getInstance().init(appContext);
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotificationEnable(hxModel.getSettingMsgNotification());
		options.setNoticeBySound(hxModel.getSettingMsgSound());
		options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
		return true;
	}

	public DemoHXSDKModel getModel() {
		return hxModel;
	}

	public String getHXId() {
		return hxModel.getHXId();
	}

	public void setHXId(String hxId) {
		hxModel.setHXId(hxId);
	}

	public String getPassword() {
		return hxModel.getPwd();
	}

	public void setPassword(String password) {
		hxModel.setPwd(password);
	}

	/** 退出聊天并清掉保存的 id 和密码；callback 可为 null */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setPassword(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
