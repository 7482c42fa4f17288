/*
 * Listens for the "UMeng.new.message" broadcast, parses its "message" extra as JSON and, when the
 * type is "relogin", shows a system-level dialog that cannot be dismissed by back or outside
 * touch. Either button leads to the login screen after closing the old activities; cancel first
 * marks the account logged out, starts a background task that removes the push alias for the saved
 * phone number, and clears the stored phone and password. The alias task relies on the PushAgent
 * set by the no-argument constructor.
 */
package com.privetix.lovedating.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.LoginActivity;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.view.PyDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;

/**
 * Other message types arrive here too but are ignored.
 */
public class UMengChatBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_NEW_MESSAGE = "UMeng.new.message";

    private PushAgent mPushAgent ;
    
    /**
     * Leaves mPushAgent null, so a receiver made this way never removes the alias; RemoveAliasTask
     * just returns false.
     */
    public UMengChatBroadcastReceiver(Context applicationContext) {
    	
    }
    public UMengChatBroadcastReceiver() {
    	// Fetches the push agent from the application object, so the application must exist before
    	// this receiver is built.
    	mPushAgent = PushAgent.getInstance(MyApplication.getApplication());
	}
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NEW_MESSAGE.equals(action)) {
            String messageContent = intent.getStringExtra("message");
            // Expects the extra to hold a JSON object text with a "type" key; only the value
            // "relogin" causes any action.
            JSONObject object = JSON.parseObject(messageContent);
            String type = object.getString("type");
            if ("relogin".equals(type)) {
				final PyDialog pyDialog = new PyDialog(context, R.layout.dialog_blue_route_relogin, "下线通知");
				// Back key and outside touches are both blocked, so the only ways out are the two
				// buttons wired below.
				pyDialog.setIgnoreBackKey(true);
				pyDialog.setCanceledOnTouchOutside(false);

				// A system alert window lets the dialog appear from a receiver, which has no
				// activity window of its own; the app needs the system alert window permission for
				// this.
				pyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				pyDialog.show();
				pyDialog.setItemOnClick(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.cancle:
							// Falls through into the relogin case on purpose. Cancel first logs out
							// on this phone and clears the saved phone number and password, then
							// opens the login screen just as relogin does.
							MyAccountManager.setLoginState(false);
							// The phone number is read and handed to the task before the editor
							// below clears it; swapping these steps would remove the alias for an
							// empty string.
							new RemoveAliasTask(MyApplication.getApplication().sPreferences.getString("usertel", ""), "pyid").execute();
							SharedPreferences.Editor editor = MyApplication.getApplication().sPreferences.edit();
							editor.putString("usertel", "");
							editor.putString("userpwd", "");
							// commit writes synchronously, so the cleared login is stored before
							// the login screen opens.
							editor.commit();
							// 清除登录信息后继续跳转到登录页
						case R.id.relogin:
							// Uses the application context, which has no task of its own, hence
							// the NEW_TASK flag on the next line.
							Intent toLogin = new Intent(MyApplication.getApplication(),LoginActivity.class);
							toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// 关闭旧的页面，登录页之下不留旧的首页
							MyApplication.WeiclerActivity();
							MyApplication.getApplication().startActivity(toLogin);
							pyDialog.dismiss();
							break;
						}
					}
				}, R.id.cancle,R.id.relogin);
			}
        }
    }
    /**
     * Inner, not static, so it can reach the enclosing receiver's mPushAgent.
     */
    class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {

		String alias;
		String aliasType;

		public RemoveAliasTask(String aliasString, String aliasTypeString) {
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				if (mPushAgent != null) {
					return mPushAgent.removeAlias(alias, aliasType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}
}
