/*
 * Shows two on/off switches for privacy settings between the signed-in user and the user whose id
 * arrives in the Intent's "id" extra, and keeps them in step with the server. initView wires the
 * two ImageViews and calls getset1 and getset2, which fetch the current values and set
 * state1/state2 and the images. A tap on an image calls changeset1 or changeset2 with the opposite
 * of the stored state. The field and image change only after the server accepts the update. A
 * state of 0 pairs with the pfriend_open_btn image and 1 with pfriend_close_btn.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UserDetailInfo_More_Settings extends Activity implements View.OnClickListener {

    EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_detail_more_settings);
        mcontext = this;
        initView();
    }

    private Context mcontext;
    /**
     * iv1 shows and toggles the "isallowlookmydynamic" setting, and iv2 the
     * "isallowlookotherdynamic" setting.
     */
    ImageView iv1, iv2;

    private void initView() {

        TextView userinf_back = findViewById(R.id.userinf_back);
        userinf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);

        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the opposite of state1: 1 becomes a request for 0, and 0 becomes a request
                // for 1. state1 itself is not changed here.
                if (state1==1) {
                    changeset1(0);
                } else {
                    changeset1(1);
                }

            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (state2==1) {
                    changeset2(0);
                } else {
                    changeset2(1);
                }

            }
        });

        // Both reads start at once, without waiting for each other. Until they answer, state1 and
        // state2 keep their default of 1, so an early tap asks for 0.
        getset1();
        getset2();

    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {

            default:
                break;
        }

    }

    /**
     * Posts the requested value to /20/2007 with a progress dialog. The value is final so the
     * callback knows which state and image to apply.
     */
    void changeset1(final int isallowlookmydynamic) {
        // 隐私设置，用户之间：
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2007"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("setuserid", getIntent().getExtras().getString("id"));
        params.addBodyParameter("isallowlookmydynamic", "" + isallowlookmydynamic);
        CommonHelper.showProgress(mcontext, "");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(s);
                    if (CommonHelper.CheckResoult(object)) {
                        // Once CheckResoult passes, the requested value decides the new state and
                        // image; the reply body is not read for it.
                        if (isallowlookmydynamic == 0) {
                            state1 = 0;
                            iv1.setImageResource(com.privetix.lovedating.R.drawable.pfriend_open_btn);
                        } else {
                            state1=1;
                            iv1.setImageResource(com.privetix.lovedating.R.drawable.pfriend_close_btn);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure the dialog closes but state1 and the image stay as they were. No
                // message is shown, so the next tap sends the same request again.
                CommonHelper.closeProgress();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * These fields mirror the server values and stay 1 until getset1/getset2 or a successful
     * change says otherwise.
     */
    int state1 = 1;
    int state2 = 1;


    /**
     * Reads the current value from /20/2011 and maps results.seeme: the string "0" gives state 0
     * and the open image, and any other string gives state 1 and the close image. A missing key
     * throws JSONException, which is printed and leaves the state unchanged.
     */
    void getset1() {
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2011"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("setuserid", getIntent().getExtras().getString("id"));
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(s);
                    if (CommonHelper.CheckResoult(object)) {
                        if (new JSONObject(s).getJSONObject("results").getString("seeme").equals("0") ){
                            state1 = 0;
                            iv1.setImageResource(com.privetix.lovedating.R.drawable.pfriend_open_btn);
                        } else {

                            state1 = 1;
                            iv1.setImageResource(com.privetix.lovedating.R.drawable.pfriend_close_btn);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Follows the same flow as changeset1 for the second switch. It posts isallowlookotherdynamic
     * to /20/2008 and updates state2 and iv2.
     */
    void changeset2(final int isallowlookotherdynamic) {
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2008"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("setuserid", getIntent().getExtras().getString("id"));
        params.addBodyParameter("isallowlookotherdynamic", "" + isallowlookotherdynamic);
        CommonHelper.showProgress(mcontext, "");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(s);
                    if (CommonHelper.CheckResoult(object)) {

                        if (isallowlookotherdynamic == 0) {
                            state2 = 0;
                            iv2.setImageResource(com.privetix.lovedating.R.drawable.pfriend_open_btn);
                        } else {
                            iv2.setImageResource(com.privetix.lovedating.R.drawable.pfriend_close_btn);
                            state2 = 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // As in changeset1, a failure leaves state2 and the image untouched.
                CommonHelper.closeProgress();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Uses the same mapping as getset1, reading results.seeher from /20/2012 into state2 and iv2.
     */
    void getset2() {
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2012"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("setuserid", getIntent().getExtras().getString("id"));
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(s);
                    if (CommonHelper.CheckResoult(object)) {

                        if (new JSONObject(s).getJSONObject("results").getString("seeher").equals("0") ){
                            state2 = 0;
                            iv2.setImageResource(com.privetix.lovedating.R.drawable.pfriend_open_btn);
                        } else {
                            state2 = 1;
                            iv2.setImageResource(com.privetix.lovedating.R.drawable.pfriend_close_btn);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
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
