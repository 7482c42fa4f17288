// Stand-in for the Easemob chat SDK's EMChatManager: the chat service of this process. It holds the login (kept
// across restarts in SharedPreferences, as the SDK logs in again by itself), the notification options and every
// text message sent, and gives each user the conversations that concern them.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	/**
	 * Messages live only in this list and are gone when the process ends, while the login survives
	 * in SharedPreferences; the SDK keeps conversations in a local database.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private EMChatOptions chatOptions = new EMChatOptions();
	private SharedPreferences session;
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 读回上次登录的用户（未退出时下次启动仍是登录状态） */
	public synchronized void init(Context context) {
		session = context.getSharedPreferences("easemob_session", Context.MODE_PRIVATE);
		currentUser = session.getString("user", null);
	}

	/**
	 * Any non-empty name and password are accepted, and the callback runs at once on the calling
	 * thread; the SDK checks them with its server and calls back from another thread.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			callback.onError(-1, "用户名或密码为空");
			return;
		}
		synchronized (this) {
			currentUser = username;
			if (session != null) {
				session.edit().putString("user", username).commit();
			}
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
		if (session != null) {
			session.edit().remove("user").commit();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	/** 发文字消息给用户（groupChat 为 false）或群组；对方拉黑了我、或我双向拉黑了对方时发送失败 */
	public synchronized EMMessage sendTextMessage(String to, boolean groupChat, String text) throws EaseMobException {
		String me = requireUser();
		if (groupChat) {
			EMGroup group = EMGroupManager.getInstance().getGroup(to);
			if (group == null || !group.getMembers().contains(me)) {
				throw new EaseMobException("不是该群成员");
			}
		} else if (EMContactManager.getInstance().isBlocked(to, me, false)
				|| EMContactManager.getInstance().isBlocked(me, to, true)) {
			throw new EaseMobException("对方在黑名单中，无法发送");
		}
		EMMessage msg = new EMMessage(me, to, groupChat, text);
		messages.add(msg);
		return msg;
	}

	/** 当前用户与 peer（用户名或群 id）的会话，按时间先后 */
	public synchronized List<EMMessage> getConversation(String peer, boolean groupChat) {
		List<EMMessage> list = new ArrayList<EMMessage>();
		for (EMMessage m : messages) {
			if (m.isGroupChat() == groupChat && peer.equals(conversationId(m))) {
				list.add(m);
			}
		}
		return list;
	}

	/** 当前用户的全部会话：会话 id（对方用户名或群 id）到最后一条消息，最新的在前 */
	public synchronized LinkedHashMap<String, EMMessage> getLastMessages() {
		LinkedHashMap<String, EMMessage> last = new LinkedHashMap<String, EMMessage>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			String id = conversationId(messages.get(i));
			if (id != null && !last.containsKey(id)) {
				last.put(id, messages.get(i));
			}
		}
		return last;
	}

	/** 消息对当前用户所属的会话，与当前用户无关时为 null */
	private String conversationId(EMMessage m) {
		if (currentUser == null) {
			return null;
		}
		if (m.isGroupChat()) {
			EMGroup group = EMGroupManager.getInstance().getGroup(m.getTo());
			return group != null && group.getMembers().contains(currentUser) ? m.getTo() : null;
		}
		if (currentUser.equals(m.getFrom())) {
			return m.getTo();
		}
		return currentUser.equals(m.getTo()) ? m.getFrom() : null;
	}

	String requireUser() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("未登录聊天服务");
		}
		return currentUser;
	}
}
