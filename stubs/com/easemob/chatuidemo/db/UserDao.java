// Stand-in for the Easemob demo's UserDao: the saved chat contacts (user name -> User), in memory for this process.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

public class UserDao {
	private static final Map<String, User> users = new HashMap<String, User>();

	public UserDao(Context context) {
	}

	public User getUser(String username) {
		synchronized (users) {
			return users.get(username);
		}
	}

	public void saveContact(User user) {
		synchronized (users) {
			users.put(user.getUsername(), user);
		}
	}

	public Map<String, User> getContactList() {
		synchronized (users) {
			return new HashMap<String, User>(users);
		}
	}
}
