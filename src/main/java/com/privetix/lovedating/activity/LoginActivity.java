/*
 * Runs the login screen, which becomes the registration form when toggled. If an account is
 * already logged in, it goes straight to the main tabs. Otherwise `onClick` checks the fields and
 * builds the request, and `post` sends it. On success, `saveAccount` stores the account, signs in
 * to push and chat, and `open` moves on to the next screen. The `isRegister` flag is read at each
 * step: it picks the endpoint, the extra fields, the progress text and which screen comes next.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 登录界面，注册也在这里（多出昵称、性别、年龄三项）。
 * 已登录过的直接进入首页。
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText et_tel, et_pwd, et_nickname, et_age;
	private RadioButton rb_boy;
	private LinearLayout layout_register;
	private Button btn_login;
	private TextView btn_register;
	// 当前是否为注册步骤
	private boolean isRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is added to the list before the login check, so it is added even when it
		// finishes at once.
		MyApplication.activityList.add(this);
		// Returning before `setContentView` means `initView` never runs, and the view fields stay
		// null for this activity.
		if (MyAccountManager.getLoginState()) {
			startActivity(new Intent(this, FragmentBottomTabPager.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_age = (EditText) findViewById(R.id.et_age);
		rb_boy = (RadioButton) findViewById(R.id.rb_boy);
		layout_register = (LinearLayout) findViewById(R.id.layout_register);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			// 在登录和注册之间切换
			isRegister = !isRegister;
			layout_register.setVisibility(isRegister ? View.VISIBLE : View.GONE);
			btn_login.setText(isRegister ? "注册" : "登录");
			btn_register.setText(isRegister ? "已有帐号，去登录" : "注册新帐号");
			break;
		case R.id.btn_login:
			String tel = et_tel.getText().toString().trim();
			// Only the phone number is trimmed, so spaces typed in the password are sent as part
			// of it.
			String pwd = et_pwd.getText().toString();
			if (tel.length() == 0 || pwd.length() == 0) {
				CommonHelper.UtilToast(this, "请输入手机号和密码");
				return;
			}
			// The request is built before the registration fields are checked, and it is dropped
			// if those checks fail.
			RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl(isRegister ? "/10/1001" : "/10/1002"));
			params.addBodyParameter("tel", tel);
			params.addBodyParameter("password", pwd);
			if (isRegister) {
				String nickname = et_nickname.getText().toString().trim();
				String age = et_age.getText().toString().trim();
				if (nickname.length() == 0 || age.length() == 0) {
					CommonHelper.UtilToast(this, "请填写昵称和年龄");
					return;
				}
				params.addBodyParameter("nickname", nickname);
				// Sex is sent as "1" when `rb_boy` is checked and "0` otherwise; the value saved
				// later comes from the server's reply instead.
				params.addBodyParameter("sex", rb_boy.isChecked() ? "1" : "0");
				params.addBodyParameter("age", age);
			}
			CommonHelper.hideSoftKeyboard(this);
			// A new account goes to `RegisterCompleteActivity`, and a login goes to
			// `FragmentBottomTabPager`.
			post(params, pwd, isRegister ? RegisterCompleteActivity.class : FragmentBottomTabPager.class);
			break;
		}
	}

	/**
	 * 登录和注册的回复相同：成功时保存帐号并进入 next，失败时提示服务器的 message
	 */
	private void post(RequestParams params, final String pwd, final Class<?> next) {
		CommonHelper.showProgress(this, isRegister ? "正在注册..." : "正在登录...");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				try {
					JSONObject json = new JSONObject(result);
					// If `CheckResoult` fails or the reply is not valid JSON, execution falls
					// through to close the progress dialog and show the server's message. On
					// success the dialog stays open until `open` closes it.
					if (CommonHelper.CheckResoult(json)) {
						saveAccount(json.getJSONObject("results"), pwd, next);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CommonHelper.closeProgress();
				CommonHelper.CheckMessage(LoginActivity.this, result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.closeProgress();
				CommonHelper.UtilToast(LoginActivity.this, "网络连接失败，请稍后重试");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 保存帐号，登录推送和聊天（聊天用户名是手机号），然后打开 next
	 */
	private void saveAccount(JSONObject info, final String pwd, final Class<?> next) {
		// `optString` gives "" and `optInt` gives 0 for a missing key, so a short reply saves
		// empty values instead of throwing.
		final String tel = info.optString("tel");
		String nickname = info.optString("nickname");
		int sex = info.optInt("sex");
		MyAccountManager.setUserId(info.optString("id"));
		MyAccountManager.setphone(tel);
		// The stored password is the one the user typed, because the reply carries no password.
		MyAccountManager.setpassword(pwd);
		MyAccountManager.setNickName(nickname);
		MyAccountManager.setSex(sex);
		MyAccountManager.setAge(info.optString("age"));
		MyAccountManager.setHeadIcon(info.optString("icon"));
		MyAccountManager.setPuid(info.optString("puid"));
		MyAccountManager.setCharacterIndex(info.optString("characterindex"));
		MyAccountManager.setLoginState(true);
		SharedPreferences.Editor editor = MyApplication.getApplication().sPreferences.edit();
		editor.putString("usertel", tel);
		editor.putString("usernickname", nickname);
		editor.putInt("xb", sex);
		editor.putString("icon", info.optString("icon"));
		editor.putString("userpwd", MyAccountManager.getpassword());
		editor.commit();
		// 退出登录时解绑了定位服务，登录后重新绑定
		MyApplication.getApplication().bindMapService();

		JPushInterface.resumePush(getApplicationContext());
		// 与 UMengChatBroadcastReceiver 中移除别名相对应
		new Thread() {
			public void run() {
				try {
					// A failure here is only printed, so login goes on without the push alias.
					PushAgent.getInstance(getApplicationContext()).addAlias(tel, "pyid");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		MyApplication.currentUserNick = nickname;
		// The chat user name is the phone number from the reply, and the password is the typed
		// one. Both callbacks go through `open`, which switches to the UI thread, so they work
		// whichever thread the chat library calls back on.
		EMChatManager.getInstance().login(tel, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				MyApplication.getApplication().setUserName(tel);
				MyApplication.getApplication().setPassword(pwd);
				open(next, null);
			}

			@Override
			public void onError(int code, String message) {
				// A failed chat login still opens the next screen, with a toast showing the
				// library's message.
				open(next, "聊天服务登录失败：" + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Closes the progress dialog left open by `post`, shows the optional hint, then finishes this
	 * activity so back does not return to the login screen.
	 */
	private void open(final Class<?> next, final String hint) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonHelper.closeProgress();
				if (hint != null) {
					CommonHelper.UtilToast(LoginActivity.this, hint);
				}
				startActivity(new Intent(LoginActivity.this, next));
				finish();
			}
		});
	}
}
