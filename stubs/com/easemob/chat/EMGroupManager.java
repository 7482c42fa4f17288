// Stand-in for the Easemob chat SDK's EMGroupManager: creates groups (the creator and the given members) and lists
// and finds them, in memory for this process.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private int lastId = 1000;

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * desc and needApprovalRequired are ignored, and the group exists only in this process with an
	 * id counted up from 1001, where the SDK creates it on the server and gets the id from there.
	 */
	public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		String owner = EMChatManager.getInstance().requireUser();
		List<String> all = new ArrayList<String>();
		all.add(owner);
		for (String m : members) {
			if (!all.contains(m)) {
				all.add(m);
			}
		}
		if (all.size() > maxUsers) {
			throw new EaseMobException("群成员超过 " + maxUsers + " 人");
		}
		EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, all);
		groups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/** 当前用户所在的群 */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		String me = EMChatManager.getInstance().getCurrentUser();
		for (EMGroup g : groups.values()) {
			if (g.getMembers().contains(me)) {
				list.add(g);
			}
		}
		return list;
	}
}
