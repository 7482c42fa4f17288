/*
 * Asks for the answer to a security question before showing content. The question, a phone number
 * and a "urls" value arrive as intent extras, and the typed answer is posted with the number to
 * "/CheckAnswer". Only a response body of exactly "true" opens ShowCertifyActivity with the number
 * and urls and closes this screen.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 验证答案
 */
public class CheckCertifyPwdActivity extends Activity implements View.OnClickListener {

 private Button btn_submit;
 private TextView btn_back;
 private String question, usertel,urls;
 private EditText edt_answer;
 private TextView edt_question;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_check_certify);
  usertel = getIntent().getStringExtra("usertel");
  question = getIntent().getStringExtra("question");
  urls=getIntent().getStringExtra("urls");
  initView();
  MyApplication.activityList.add(this);
 }

 private void initView() {
  btn_back = (TextView) findViewById(R.id.btn_back);
  btn_submit = (Button) findViewById(R.id.btn_submit);
  btn_submit.setOnClickListener(this);
  btn_back.setOnClickListener(this);

  edt_question = (TextView) findViewById(R.id.edt_question);
  // Concatenating with "" shows the text "null" when the extra is missing instead of throwing.
  edt_question.setText("" + question);
  edt_answer = (EditText) findViewById(R.id.edt_answer);


 }

 @Override
 public void onClick(View v) {
  switch (v.getId()) {
   case R.id.btn_submit:
    // Trimming first means an answer of only spaces counts as empty and is rejected without a
    // request.
    String answer = edt_answer.getText().toString().trim();
    if (answer != null && answer.length() > 0) {
     // The progress shown here is closed in both response callbacks.
     CommonHelper.showProgress(this, "");
     CheckAnswer(answer);
    }else {
     CommonHelper.UtilToast(CheckCertifyPwdActivity.this,"答案不能为空!");
    }

    break;
   case R.id.btn_back:
    finish();
    break;
   default:
    break;
  }
 }

 private void CheckAnswer(String answer) {
  RequestParams params = new RequestParams();
  params.put("tel", usertel);
  params.put("answer", answer);
  HttpUtil.post("/CheckAnswer", params, new AsyncHttpResponseHandler() {
   @Override
   public void onSuccess(int i, Header[] headers, byte[] bytes) {
    CommonHelper.closeProgress();
    if (bytes != null) {
     // The body is decoded with the platform default charset and compared exactly, so extra
     // whitespace or any other text counts as a failed answer; a null body only closes the
     // progress.
     if ("true".equals(new String(bytes))) {
      Toast.makeText(CheckCertifyPwdActivity.this, "验证成功！", Toast.LENGTH_SHORT).show();

      Intent intentcerty = new Intent(CheckCertifyPwdActivity.this, ShowCertifyActivity.class);
      intentcerty.putExtra("urls", urls);
      intentcerty.putExtra("usertel", usertel);
      startActivity(intentcerty);
      finish();
     } else {
      Toast.makeText(CheckCertifyPwdActivity.this, "验证失败！", Toast.LENGTH_SHORT).show();
     }
    }
   }

   @Override
   public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
    CommonHelper.closeProgress();
    Toast.makeText(CheckCertifyPwdActivity.this, "验证失败！请检查网络连接", Toast.LENGTH_SHORT).show();
   }
  });
 }

 @Override
 protected void onStop() {
  super.onStop();
  // Cancels the pending request when the screen leaves view.
  HttpUtil.cancelRequest();
 }
}
