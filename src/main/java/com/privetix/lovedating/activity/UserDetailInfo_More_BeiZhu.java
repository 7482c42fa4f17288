/*
 * Lets the signed-in user type a note about another user, post it to the server, and hand the text
 * back to the calling screen on success. onCreate inflates the layout and wires the back and OK
 * buttons in initView. OK calls postComment, which sends the current user's id, the target id from
 * the launching Intent's "id" extra, and the typed text. The xUtils callback then either finishes
 * with result code 20 and a "beizhu" extra, or shows an error toast and keeps the screen open.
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

public class UserDetailInfo_More_BeiZhu extends Activity implements View.OnClickListener {
    /**
     * Text box whose contents are sent as the "remark" field and, after success, returned in the
     * result Intent.
     */
    EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_detail_more_beizhu);
        mcontext= this;
        initView();
    }

    /**
     * Set to this activity in onCreate and used as the context for the progress dialog.
     */
    private Context mcontext;
    private void initView() {
        content = findViewById(R.id.content);
        TextView userinf_back=findViewById(R.id.userinf_back);
        userinf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button ok=findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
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

    /**
     * Builds a POST to the path /20/2005 resolved by HttpUtil. The text is sent exactly as typed,
     * including an empty string.
     */
    private void postComment() {
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2005"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        // The target user's id is read from the launching Intent's "id" extra.
        params.addBodyParameter("remarkuserid",  getIntent().getExtras().getString("id"));
        params.addBodyParameter("remark", content.getText().toString());

        // The dialog opened here is closed in both onSuccess and onError.
        CommonHelper.showProgress(mcontext, "");

        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    KLog.json(s);
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a reply that CommonHelper.CheckResoult accepts leads to the toast,
                    // result and finish. Otherwise the screen stays open with the text intact.
                    if (CommonHelper.CheckResoult(jsonObject)) {
                        CommonHelper.UtilToast(UserDetailInfo_More_BeiZhu.this, "备注成功");
                        Intent intent = new Intent();
                        // The text is read again from the box when the reply arrives and returned
                        // with result code 20. The caller can then show it without another
                        // request.
                        intent.putExtra("beizhu", content.getText().toString());
                        setResult(20, intent);
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the dialog closes whether the reply passed the
                // check, failed it, or could not be parsed as JSON.
                CommonHelper.closeProgress();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                CommonHelper.closeProgress();
                CommonHelper.UtilToast(UserDetailInfo_More_BeiZhu.this, "备注失败，请稍后再试");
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
