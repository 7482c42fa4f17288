/*
 * Edits the user's personal signature, starting from an empty field. It posts the text with the
 * user id to /60/6013, showing a progress dialog until onSuccess or onError. On success it
 * finishes with RESULT_OK and the new text in the "sign" extra, without updating any locally
 * stored account value.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.Constants;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonTitleBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 修改签名
 */
public class ActivityModifyMysign extends Activity {
    CommonTitleBar title;
    private Context mcontext;
    private EditText et_user_sign;
    private Button btn_ok;

    String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        tel = MyApplication.getApplication().sPreferences.getString(Constants.USER_TEL, "");
        setContentView(R.layout.activity_modify_mysign);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        TextView userinf_back = (TextView) findViewById(R.id.userinf_back);
        userinf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The field is not prefilled, so each visit starts empty and a blank submit is caught by
        // the check below.
        et_user_sign = (EditText) findViewById(R.id.et_user_sign);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UpdateUserSingleProperty(et_user_sign.getText().toString());
            }
        });
    }

    /**
     * 提交签名修改结果
     * @param sign 签名
     */
    private void UpdateUserSingleProperty(final String sign) {
        // Only whitespace-only input is rejected; the text is sent untrimmed.
        if (sign.trim().length() == 0) {
            CommonHelper.UtilToast(this, "请填写签名内容！");
            return;
        }
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6013"));

        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("sign", sign);


        CommonHelper.showProgress(mcontext, "");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Closed before parsing, so a malformed reply still dismisses the progress; it is
                // then only printed and the screen stays open.
                CommonHelper.closeProgress();
                try {
                    KLog.json(s);
                    JSONObject object = new JSONObject(s);
                    // On success the new signature goes back to the caller as "sign".
                    if (CommonHelper.CheckResoult(object)) {
                        CommonHelper.UtilToast(mcontext, "修改成功！");
                        setResult(RESULT_OK, new Intent().putExtra("sign", sign));
                        finish();
                    } else {
                        // A reply that parses but fails CheckResoult shows a generic failure toast
                        // instead of the server's message, and the screen stays open for another
                        // try.
                        CommonHelper.UtilToast(mcontext, "修改失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
                Toast.makeText(mcontext, "提交失败！请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
