/*
 * Lets the signed-in user post an evaluation of another user, made of a positive or negative
 * choice plus required text. Two buttons act as a two-way toggle: each restyles both buttons and
 * sets ishaoping. OK calls postComment, which rejects blank text locally and then posts the user
 * id, the target id from the Intent's "id" extra, the type flag and the text. A reply passing
 * CommonHelper.CheckResoult shows a toast and closes the screen. A network error shows a toast and
 * keeps the screen open.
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

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UserDetailInfo_More_PingLun extends Activity implements View.OnClickListener {
    /**
     * btn1 selects the choice that sends type "1", and btn2 the one that sends type "0".
     */
    Button btn1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_detail_more_pinglun);
        mcontext = this;
        initView();
    }

    Button btn2;
    EditText content;

    private Context mcontext;

    /**
     * Starts true, so if neither button is tapped the post goes out with type "1".
     */
    boolean ishaoping = true;

    private void initView() {

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        content = findViewById(R.id.content);
        TextView userinf_back = findViewById(R.id.userinf_back);
        userinf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });

        // Each toggle handler swaps the text colours and backgrounds of both buttons so that one
        // looks selected, then records the choice.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn1.setTextColor(getResources().getColor(android.R.color.white));
                btn2.setTextColor(getResources().getColor(android.R.color.black));
                btn1.setBackgroundResource(R.drawable.shape_cir_border);
                btn2.setBackgroundResource(R.drawable.shape_cir_border_white);
                ishaoping = true;
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn2.setTextColor(getResources().getColor(android.R.color.white));
                btn1.setTextColor(getResources().getColor(android.R.color.black));
                btn2.setBackgroundResource(R.drawable.shape_cir_border);
                btn1.setBackgroundResource(R.drawable.shape_cir_border_white);
                ishaoping = false;
            }
        });
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void postComment() {

        // trim() makes whitespace-only input count as empty. For example, "   " has length 0 after
        // trimming, so the toast shows and no request is sent. The untrimmed text is what gets
        // posted.
        if (content.getText().toString().trim().length() == 0) {
            CommonHelper.UtilToast(this, "请填写评价内容！");
            return;
        }

        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2006"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("commentuserid", getIntent().getExtras().getString("id"));
        // The boolean maps to the string "1" when ishaoping is true and "0" otherwise.
        params.addBodyParameter("type", ishaoping ? "1" : "0");
        params.addBodyParameter("comment", content.getText().toString());

        CommonHelper.showProgress(mcontext, "");

        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The dialog closes before parsing, so a JSON error still leaves no spinner on
                // screen.
                CommonHelper.closeProgress();
                try {
                    KLog.json(s);
                    JSONObject jsonObject = new JSONObject(s);
                    // If the check rejects the reply, nothing is shown and the screen stays open
                    // for another try.
                    if (CommonHelper.CheckResoult(jsonObject)) {
                        CommonHelper.UtilToast(UserDetailInfo_More_PingLun.this, "评价成功！");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                CommonHelper.closeProgress();
                CommonHelper.UtilToast(UserDetailInfo_More_PingLun.this, "网络连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
