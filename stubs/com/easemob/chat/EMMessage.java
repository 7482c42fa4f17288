// Stand-in for the Easemob chat SDK's EMMessage: one text message, sent by a user to a user or to a group.
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final boolean groupChat;
	private final String text;
	private final long msgTime;

	EMMessage(String from, String to, boolean groupChat, String text) {
		this.from = from;
		this.to = to;
		this.groupChat = groupChat;
		this.text = text;
		this.msgTime = System.currentTimeMillis();
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public boolean isGroupChat() {
		return groupChat;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
