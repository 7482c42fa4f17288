// Stand-in for the Easemob demo's InviteMessgeDao: the saved contact invitations, in memory for this process.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

public class InviteMessgeDao {
	private static final List<InviteMessage> messages = new ArrayList<InviteMessage>();

	public InviteMessgeDao(Context context) {
	}

	public void saveMessage(InviteMessage message) {
		synchronized (messages) {
			messages.add(message);
		}
	}
}
