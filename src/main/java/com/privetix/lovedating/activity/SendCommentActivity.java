/*
 * Sends a feedback entry to the /40/4005 endpoint with the user's id and location; its type
 * depends on which of three radio buttons is checked. A progress indicator stays up while the POST
 * runs. On an accepted reply the activity shows a toast, signals FeedbackActivity's handler and
 * closes itself, and onStop calls HttpUtil.cancelRequest.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 意见反馈:提交
 */
public class SendCommentActivity extends Activity implements View.OnClickListener{

	/**
	 * Text of the feedback, read when the submit button is clicked.
	 */
	private EditText comment_content;
	private RadioButton tab_rb_1,tab_rb_2,tab_rb_3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.send_comment);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		TextView btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		Button btn_sumit_content = (Button) findViewById(R.id.btn_sumit_content);
		btn_sumit_content.setOnClickListener(this);
		comment_content = (EditText) findViewById(R.id.comment_content);
		tab_rb_1 = (RadioButton) findViewById(R.id.tab_rb_1);
		tab_rb_2 = (RadioButton) findViewById(R.id.tab_rb_2);
		tab_rb_3 = (RadioButton) findViewById(R.id.tab_rb_3);
		tab_rb_1.setText("我的意见");
		tab_rb_2.setText("我的问题");
		tab_rb_3.setText("我要表扬");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sumit_content:
			String issuetel = MyApplication.getApplication().sPreferences.getString("usertel", "");
			String discussedtel = getIntent().getStringExtra("discussedtel");
			//1:我的意见，2:我的问题，3:我要表扬
			if(tab_rb_1.isChecked()){
				PublishDiscuss(issuetel,discussedtel,comment_content.getText().toString(),1);
			}else if(tab_rb_2.isChecked()){
				PublishDiscuss(issuetel,discussedtel,comment_content.getText().toString(),2);
			}else if(tab_rb_3.isChecked()){
				PublishDiscuss(issuetel,discussedtel,comment_content.getText().toString(),3);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * avaluate becomes the type body field as text, so 2 is sent as "2"; content is sent as typed,
	 * even when empty.
	 */
	private void PublishDiscuss(final String issuetel, String discussedtel, String content, final int avaluate){
		RequestParams params = new RequestParams(HttpUtil
				.getAbsoluteUrl("/40/4005"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("type", avaluate + "");
		params.addBodyParameter("content", content);//意见反馈内容
		params.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
		params.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
		// Closed again in onSuccess and onError.
		CommonHelper.showProgress(this, "");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				CommonHelper.closeProgress();
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String s) {
				CommonHelper.closeProgress();
				KLog.json(s);
				try {
					JSONObject json = new JSONObject(s);
					// Only a reply that CommonHelper.CheckResoult accepts leads to the toast, the
					// handler message and finish; otherwise the screen stays open.
					if (CommonHelper.CheckResoult(json)) {
						CommonHelper.UtilToast(SendCommentActivity.this, "提交成功！");
						Message mes = new Message();
						// what = 10 is the value sent to FeedbackActivity's handler after a
						// successful submission.
						mes.what = 10;
						FeedbackActivity.mhandler.sendMessage(mes);
						SendCommentActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    @Override
    protected void onStop() {
    	super.onStop();
    	// Calls HttpUtil.cancelRequest whenever the activity stops being visible, including while
    	// a submission is still running.
    	HttpUtil.cancelRequest();
    }
}
