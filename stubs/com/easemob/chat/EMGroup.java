// Stand-in for the Easemob chat SDK's EMGroup: a chat group with its id, name and members (owner first).
package com.easemob.chat;

import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final List<String> members;

	EMGroup(String groupId, String groupName, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.members = members;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return members;
	}
}
