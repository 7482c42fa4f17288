// Stand-in for the Easemob chat SDK's EMContactManager: holds each user's blacklist (which EMChatManager checks
// before sending) and the contact listener.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	/** 拉黑者 -> (被拉黑者 -> 是否双向) */
	private final Map<String, Map<String, Boolean>> blackLists = new HashMap<String, Map<String, Boolean>>();
	/**
	 * Stored only: this stub never raises contact events, so the listener is never called.
	 */
	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	/** both 为 true 时我也不能给对方发消息，否则只是不收对方的消息 */
	public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
		String me = EMChatManager.getInstance().requireUser();
		if (username == null || username.equals(me)) {
			throw new EaseMobException("不能拉黑该用户");
		}
		Map<String, Boolean> list = blackLists.get(me);
		if (list == null) {
			list = new HashMap<String, Boolean>();
			blackLists.put(me, list);
		}
		list.put(username, both);
	}

	public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
		String me = EMChatManager.getInstance().requireUser();
		Map<String, Boolean> list = blackLists.get(me);
		if (list != null) {
			list.remove(username);
		}
	}

	/** owner 是否拉黑了 user；onlyBoth 时只算双向拉黑 */
	synchronized boolean isBlocked(String owner, String user, boolean onlyBoth) {
		Map<String, Boolean> list = blackLists.get(owner);
		Boolean both = list == null ? null : list.get(user);
		return both != null && (both || !onlyBoth);
	}
}
