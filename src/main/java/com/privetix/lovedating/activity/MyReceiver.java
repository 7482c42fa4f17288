/*
 * Handles JPush broadcasts by branching on the Intent action. For custom messages it parses the
 * extras JSON. When a user is logged in and a "type" key is present, it posts a local notification
 * for types 1 to 4. For types 2 to 4 it also sends message 100 to a screen's static handler and
 * publishes a MyMessageBean on EventBus. When the user opens a notification, it reads type and
 * pushid from the extras and starts the matching screen. The remaining actions are only logged.
 */
package com.privetix.lovedating.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.privetix.lovedating.activity.new_.PyqDetailActivity_;
import com.privetix.lovedating.bean.eventbean.MyMessageBean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.util.KLog;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			KLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			KLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
	        String content=bundle.getString(JPushInterface.EXTRA_MESSAGE);
	        String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
	        KLog.d("[MyReceiver] 接收到推送下来的自定义消息-内容", content);
	        KLog.json("[MyReceiver] 接收到推送下来的自定义消息-附加消息", extras);
	        // fastjson's JSONObject is used here, unlike the org.json one in the
	        // notification-opened branch; ong may be null, which the check below tests.
	        JSONObject ong=JSONObject.parseObject(extras);
	        // An empty user id means no one is logged in, so the message is only logged and
	        // dropped.
	        if(MyAccountManager.getUserId().equals("")){
	        	KLog.i( "暂未登录推送无效");
	        }
	        else{
	        	if(ong!=null&&ong.containsKey("type")){//有type字段，执行自定义通知。
					// The cast unboxes the Integer that getInteger returns; pushid and userid are
					// read for every type even though only some cases use them.
					int type = (int) ong.getInteger("type");//获得推送消息中的类型
					String pushid=ong.getString("pushid");
					String userid=ong.getString("userid");
					switch (type) {
					case 1://关注通知
						// Each case builds the same local notification apart from its title and
						// follow-up work. All of them use builder id 0 and notification id 1 and
						// pass the full extras JSON as the notification's extras.
						JPushLocalNotification lnotify1 = new JPushLocalNotification();//使用本地通知
						lnotify1.setTitle("新的关注");
						lnotify1.setBroadcastTime(System.currentTimeMillis());
						lnotify1.setContent(content);
						lnotify1.setBuilderId(0L);
						lnotify1.setNotificationId(1L);
						lnotify1.setExtras(ong.toString());
						JPushInterface.addLocalNotification(context, lnotify1);
						break;
					case 2://动态通知
						JPushLocalNotification lnotify2 = new JPushLocalNotification();//使用本地通知
						lnotify2.setTitle("新消息");
						lnotify2.setBroadcastTime(System.currentTimeMillis());
						lnotify2.setContent(content);
						lnotify2.setBuilderId(0L);
						lnotify2.setNotificationId(1L);
						lnotify2.setExtras(ong.toString());
						JPushInterface.addLocalNotification(context, lnotify2);
						
						// Message 100 is sent only if the detail screen has set its static
						// handler; EventBus subscribers get a bean tagged type 2 with both the
						// push and user ids.
						if(PyqDetailActivity_.mhandler!=null){
							PyqDetailActivity_.mhandler.sendEmptyMessage(100);
						}
						MyMessageBean bean=new MyMessageBean();
						bean.setPushid(pushid);
						bean.setType(2);
						bean.setUserid(userid);
						EventBus.getDefault().post(bean);
						break;
					case 3:
						JPushLocalNotification lnotify3 = new JPushLocalNotification();//使用本地通知
						lnotify3.setTitle("新消息");
						lnotify3.setBroadcastTime(System.currentTimeMillis());
						lnotify3.setContent(content);
						lnotify3.setBuilderId(0L);
						lnotify3.setNotificationId(1L);
						lnotify3.setExtras(ong.toString());
						JPushInterface.addLocalNotification(context, lnotify3);
						if(ActivityOthersDate.mhandler!=null){
							ActivityOthersDate.mhandler.sendEmptyMessage(100);
						}
						// Unlike types 2 and 4, this bean has no type set, while the type 4 bean
						// below carries no userid.
						MyMessageBean bean3=new MyMessageBean();
						bean3.setUserid(userid);
						bean3.setPushid(pushid);
						EventBus.getDefault().post(bean3);
						break;
					case 4:// 新消息
						JPushLocalNotification lnotify4 = new JPushLocalNotification();//使用本地通知
						lnotify4.setTitle("新消息");
						lnotify4.setBroadcastTime(System.currentTimeMillis());
						lnotify4.setContent(content);
						lnotify4.setBuilderId(0L);
						lnotify4.setNotificationId(1L);
						lnotify4.setExtras(ong.toString());
						JPushInterface.addLocalNotification(context, lnotify4);
						if(ActivityOthersDate.mhandler!=null){
							ActivityOthersDate.mhandler.sendEmptyMessage(100);
						}
						KLog.json("推送评价", ong.toString());

						MyMessageBean bean4=new MyMessageBean();
						bean4.setPushid(pushid);
						bean4.setType(4);
						EventBus.getDefault().post(bean4);
						break;
					default:
						break;
					}
	        	}
	        }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	
			KLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			KLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			KLog.d(TAG, "[MyReceiver] 用户点击打开了通知");
			
			String json=bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				// A null extras string becomes "", which org.json rejects with a JSONException, so
				// nothing is opened; a missing "type" or "pushid" key throws the same way and is
				// caught below.
				org.json.JSONObject jsonObject=new org.json.JSONObject(json==null?"":json);
				int type=jsonObject.getInt("type");
				String pushid=jsonObject.getString("pushid");
				if(type==1){//关注
					Intent guanzhu=new Intent(context,GuanZhuListActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
					// Activity.
					guanzhu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(guanzhu);
				}else if(type==2){//动态,PyqDetailActivity_
					Intent publish=new Intent(context,PyqDetailActivity_.class);
					publish.putExtra("dynamicid", pushid+"");
					// DYNAMICUSERID is the logged-in user's own id, and the cached location is
					// passed along with it.
					publish.putExtra("DYNAMICUSERID", MyAccountManager.getUserId());
					publish.putExtra("LONGITUDE", MyLocationConstnatManager.getLongitude());
					publish.putExtra("LATITUDE", MyLocationConstnatManager.getLatitude());
					publish.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(publish);
					// Removes every pending bean whose user id equals the extras' "userid", where
					// optString gives "" when the key is missing. Iterator.remove avoids the
					// ConcurrentModificationException that removing inside a for-each loop would
					// throw.
					for (java.util.Iterator<MyMessageBean> it = DynamicFragment.myMessageBeans.iterator(); it.hasNext(); ) {
						if (jsonObject.optString("userid").equals(it.next().getUserid())) it.remove();
					}
				}else if(type==3||type==4){//约会的报名与评价
					Intent intent2 = new Intent(context, ActivityOthersDate.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.putExtra("pushid", pushid);
					context.startActivity(intent2);
					// Sent after startActivity, so it reaches whichever ActivityOthersDate
					// instance currently holds the static handler, if any.
					if(ActivityOthersDate.mhandler!=null){
						ActivityOthersDate.mhandler.sendEmptyMessage(100);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			KLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// A missing connection extra is read as disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			KLog.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			KLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
