/*
 * Lets the user submit a new ID, sent as "puid", for their own account. The text field and confirm
 * button feed a length check, then a POST to the "/60/6019" endpoint together with the stored user
 * ID. A progress dialog stays up while the request runs and is closed in the success and error
 * callbacks. On a positive server result the screen shows a toast and closes; otherwise the
 * server's "message" text is shown.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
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
 * 修改
 */
public class ActivityModifyPuid extends Activity {
    CommonTitleBar title;
    private Context mcontext;
    String tel;

    private EditText et_user_sign;
    private Button btn_ok;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        tel = MyApplication.getApplication().sPreferences.getString(Constants.USER_TEL, "");
        // The layout must be set before initView, because initView looks up its views by ID.
        setContentView(R.layout.activity_modify_puid);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        // The back text closes the screen without submitting anything.
        TextView text = (TextView) findViewById(R.id.userinf_back);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_user_sign = (EditText) findViewById(R.id.et_user_sign);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateUserSingleProperty(et_user_sign.getText().toString());
            }
        });
    }

    //修改个人资料
    private void UpdateUserSingleProperty(String sign) {
        // The checks use the trimmed text: empty or all-space input gets the fill-in prompt,
        // "abc12" (5 chars) gets the minimum-length prompt, and only 6 or more proceeds. The
        // untrimmed text is what gets sent, so "  abc123 " passes and goes out with its spaces.
        if (sign.trim().length() == 0) {
            CommonHelper.UtilToast(this, "请填写ID！");
        } else if (sign.trim().length() < 6) {
            CommonHelper.UtilToast(this, "ID号不少于6位");
        } else {
            RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6019"));
            params.addBodyParameter("userid", MyAccountManager.getUserId());
            params.addBodyParameter("puid", sign);
            CommonHelper.showProgress(mcontext, "");
            HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    CommonHelper.closeProgress();
                    try {
                        KLog.json(s);
                        // The body is parsed again in the else branch to read "message". If the
                        // body is not JSON, the exception is only printed, so no toast appears and
                        // the screen stays open.
                        if (CommonHelper.CheckResoult(new JSONObject(s))) {
                            CommonHelper.UtilToast(mcontext,"修改成功！");
                            finish();
                        } else {
                            CommonHelper.UtilToast(mcontext,(new JSONObject(s)).getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    CommonHelper.closeProgress();
                    // On a network or request error the activity stays open, so the user can
                    // retry.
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

}
