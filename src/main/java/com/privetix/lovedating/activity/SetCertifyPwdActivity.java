/*
 * Lets the owner set the question and answer that control who can see the car certification.
 * onCreate calls getMyCar, which posts to /60/6003 and fills in carid along with the current
 * question and answer. Submitting is allowed only when carid and both fields are non-empty. submit
 * then posts them to /60/6015 with visiblecondition fixed at "2", and a successful reply closes
 * the screen.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 认证密码：设置查看自己车辆认证时要回答的问题和答案（认证可见范围改为“回答问题”）
 */
public class SetCertifyPwdActivity extends Activity implements View.OnClickListener {

	private EditText edt_question, edt_answer;
	private String carid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_set_certify_pwd);
		edt_question = (EditText) findViewById(R.id.edt_question);
		edt_answer = (EditText) findViewById(R.id.edt_answer);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		getMyCar();
	}

	/**
	 * 取我的车辆信息，得到 carid 和现在的问题、答案
	 */
	private void getMyCar() {
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6003"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				try {
					if (CommonHelper.CheckResoult(new JSONObject(result))) {
						JSONObject info = new JSONObject(result).getJSONObject("results");
						// optString yields "" for missing keys, so an absent question leaves its
						// field empty and an absent carid blocks submitting.
						carid = info.optString("carid");
						edt_question.setText(info.optString("question"));
						edt_answer.setText(info.optString("answer"));
					}
				} catch (JSONException e) {
					// A malformed reply leaves carid unset, so the submit button keeps asking for
					// car information.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.UtilToast(SetCertifyPwdActivity.this, "获取车辆信息失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// carid stays null until getMyCar succeeds. The two fields are checked only for
			// length, so text made only of spaces passes.
			if (carid == null || carid.length() == 0) {
				CommonHelper.UtilToast(this, "请先添加车辆信息");
			} else if (edt_question.getText().toString().length() == 0 || edt_answer.getText().toString().length() == 0) {
				CommonHelper.UtilToast(this, "请填写完整问题及答案");
			} else {
				submit();
			}
			break;
		}
	}

	private void submit() {
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6015"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("carid", carid);
		params.addBodyParameter("visiblecondition", "2");
		params.addBodyParameter("question", edt_question.getText().toString());
		params.addBodyParameter("answer", edt_answer.getText().toString());
		// The progress dialog has no text and is closed in onSuccess and onError.
		CommonHelper.showProgress(this, "");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				CommonHelper.closeProgress();
				try {
					if (CommonHelper.CheckResoult(new JSONObject(result))) {
						CommonHelper.UtilToast(SetCertifyPwdActivity.this, "设置成功！");
						// Only a successful reply closes the screen. After a refusal the entered
						// question and answer stay in place.
						finish();
					} else {
						CommonHelper.CheckMessage(SetCertifyPwdActivity.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.closeProgress();
				CommonHelper.UtilToast(SetCertifyPwdActivity.this, "设置认证密码失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
