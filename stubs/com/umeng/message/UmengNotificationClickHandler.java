// Stand-in for UMeng push's notification click handler; the app overrides dealWithCustomAction. Notifications shown
// by the UmengMessageHandler stand-in open the app's launcher screen.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
