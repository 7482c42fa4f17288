// Stand-in for the Easemob chat SDK's EMChatOptions: the notification settings (on/off, sound, vibrate, ring) that
// EMChatManager holds for new messages.
package com.easemob.chat;

import android.net.Uri;

public class EMChatOptions {
	boolean notificationEnable = true;
	boolean noticeBySound = true;
	boolean noticedByVibrate = true;
	Uri notifyRingUri;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public void setNoticeBySound(boolean bySound) {
		noticeBySound = bySound;
	}

	public void setNoticedByVibrate(boolean byVibrate) {
		noticedByVibrate = byVibrate;
	}

	public void setNotifyRingUri(Uri uri) {
		notifyRingUri = uri;
	}
}
