// Stand-in for the Easemob demo's DemoHXSDKHelper: the app's HXSDKHelper, adding the contact list (user name ->
// User), read from UserDao the first time it is asked for.
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList;

	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
