// Stand-in for the Easemob demo's InviteMessage: a contact invitation; the app only hands it to InviteMessgeDao.
package com.easemob.chatuidemo.domain;

public class InviteMessage {
}
