/*
 * Edits the user's nickname, prefilled from MyAccountManager, with a clear button that shows while
 * the field has text. It posts to /60/6011 along with the stored sex and age. On success it
 * updates the cached nickname, sends message 0x1007 to FragmentBottomTabPager's handler, and
 * returns the new name to the caller under "result".
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
 * 修改昵称
 */
public class ActivityModifyMyname extends Activity {
    CommonTitleBar title;
    private Context mcontext;
    private EditText et_user_name;
    private Button btn_ok;
    private Button username_del;

    String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        tel = MyApplication.getApplication().sPreferences.getString(Constants.USER_TEL, "");
        setContentView(R.layout.activity_modify_myname);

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
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        // The text is set before the watcher is added, so this initial fill does not change the
        // clear button; its first visibility comes from the layout.
        et_user_name.setText(MyAccountManager.getNickName());
        username_del = (Button) findViewById(R.id.et_user_name_del);
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    username_del.setVisibility(View.VISIBLE);
                } else {
                    username_del.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        username_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onTextChanged, which sets INVISIBLE; the next line then makes
                // it GONE.
                et_user_name.setText("");
                username_del.setVisibility(View.GONE);
            }
        });

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UpdateUserSingleProperty(et_user_name.getText().toString());
            }
        });
    }

    /**
     * 提交昵称修改结果
     *
     * @param sign 昵称
     */
    private void UpdateUserSingleProperty(final String sign) {
        // Only whitespace-only input is rejected; the untrimmed string is what gets sent, so "
        // Bob " goes out with its spaces.
        if (sign.trim().length() == 0) {
            CommonHelper.UtilToast(this, "请填写昵称内容！");
            return;
        }
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6011"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("nickname", sign);
        // The endpoint also receives the current sex and age from MyAccountManager, so those
        // values are re-sent unchanged along with the new nickname.
        params.addBodyParameter("sex", MyAccountManager.getSex() + "");
        params.addBodyParameter("age", MyAccountManager.getAge());


        // The progress dialog is closed in onSuccess and onError; onCancelled and onFinished leave
        // it alone.
        CommonHelper.showProgress(mcontext, "");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonHelper.closeProgress();
                try {
                    KLog.json(s);
                    JSONObject object = new JSONObject(s);
                    if (CommonHelper.CheckResoult(object)) {
                        CommonHelper.UtilToast(mcontext, "修改成功！");
                        // Updating the cached nickname before notifying the handler lets whatever
                        // handles 0x1007 read the new value.
                        MyAccountManager.setNickName(sign);
                        try {
                            Message msg = new Message();
                            msg.what = 0x1007;
                            // Any exception from sending, such as a null handler, is swallowed so
                            // that setResult and finish still run.
                            FragmentBottomTabPager.mhandler.sendMessage(msg);
                        } catch (Exception e) {
                        }

                        setResult(RESULT_OK, new Intent().putExtra("result", sign));
                        finish();
                    } else {
                        CommonHelper.UtilToast(mcontext, "修改失败！");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the progress is already
                    // closed and the screen stays open.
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
