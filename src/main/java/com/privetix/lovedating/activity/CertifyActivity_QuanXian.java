/*
 * Lets the user choose who may see a car entry, identified by the "carid" extra, and saves that
 * choice to the server. On creation it fetches the current setting from "/60/6014" and replays it
 * by clicking one of three image toggles. This way the same changequanxian path updates both the
 * stored index and the images, whether the user or the server response made the choice. Option 2
 * adds a question and answer pair that must be filled in. The submit button posts the index and
 * both texts to "/60/6015" and closes the screen when the response passes CheckResoult.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CertifyActivity_QuanXian extends Activity {
    ImageView iv1, iv2, iv3;
    RelativeLayout question_layout, answer_layout;
    //权限类型
    private CheckBox me_auth;
    private CheckBox all_auth;
    private CheckBox pasword_auth;
    //权限记录
    int quanxianidex = 0;
    Uri photoUri;
    private int id;
    //问题答案
    private EditText edt_question, edt_answer;

    private ContentResolver resolver;
    Context mContext;
    private SharedPreferences.Editor editor;
    HashMap<String, String> photomap = new HashMap<>();
    HashMap<String, String> typemap;
    String name, tel;
    HashMap<String, String> map;
    MyApplication app;
    DisplayImageOptions options;
    private ImageView car_photo_one, car_photo_two, car_photo_three;//车辆图片
    private ImageView image_xsz, image_jsz;//行驶与驾驶

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activityList.add(this);
        // Keeps the keyboard hidden on entry even though the screen opens with editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mContext = this;
        setContentView(R.layout.activity_certify_quanxian);
        initview();
        // Loads the saved setting; until the response arrives the fields show the intent's
        // question and answer extras and the index is 0.
        getQuanxian();
    }


    private void initview() {
        TextView back = (TextView) findViewById(R.id.userinf_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edt_question = (EditText) findViewById(R.id.edt_question);
        edt_answer = (EditText) findViewById(R.id.edt_answer);
        // getExtras() must not be null here, so the starting intent has to carry extras; "answer"
        // and "question" prefill the fields before the server value arrives.
        edt_answer.setText(getIntent().getExtras().getString("answer"));
        edt_question.setText(getIntent().getExtras().getString("question"));
        answer_layout = (RelativeLayout) findViewById(R.id.answer_layout);
        question_layout = (RelativeLayout) findViewById(R.id.question_layout);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        // The three images act as a radio group; each click routes through changequanxian with its
        // fixed index.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changequanxian(0);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changequanxian(1);
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changequanxian(2);
            }
        });
        Button submit = (Button) findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostQuanxian();
            }
        });
    }

    /**
     * Records index as the selection, shows the open image only on the matching toggle and the
     * closed image on the other two, and hides the question and answer rows unless index is 2. An
     * index outside 0 to 2 is still stored, but it hides both rows and leaves the images
     * unchanged.
     */
    void changequanxian(int index) {
        quanxianidex = index;
        question_layout.setVisibility(View.GONE);
        answer_layout.setVisibility(View.GONE);
        switch (index) {
            case 0:
                iv1.setImageResource(R.drawable.pfriend_open_btn);
                iv2.setImageResource(R.drawable.pfriend_close_btn);
                iv3.setImageResource(R.drawable.pfriend_close_btn);
                break;
            case 1:
                iv1.setImageResource(R.drawable.pfriend_close_btn);
                iv2.setImageResource(R.drawable.pfriend_open_btn);
                iv3.setImageResource(R.drawable.pfriend_close_btn);
                break;
            case 2:
                iv1.setImageResource(R.drawable.pfriend_close_btn);
                iv2.setImageResource(R.drawable.pfriend_close_btn);
                iv3.setImageResource(R.drawable.pfriend_open_btn);
                question_layout.setVisibility(View.VISIBLE);
                answer_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void getQuanxian() {
        // Asks for the current setting of this user and car.
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6014"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("carid", getIntent().getExtras().getString("carid"));
        CommonHelper.showProgress(this, "");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.json(result);
                // Progress is closed before parsing, so a malformed body or a missing key, which
                // makes getString throw JSONException, only logs the trace and leaves the screen
                // as it was.
                CommonHelper.closeProgress();
                try {
                    if (CommonHelper.CheckResoult(new JSONObject(result))) {
                        JSONObject info = new JSONObject(result).getJSONObject("results");
                        // performClick runs the click listener, so the server value goes through
                        // changequanxian like a user tap; for example "2" selects iv3, reveals the
                        // rows, then overwrites both fields with the stored question and answer.
                        // Any other value leaves the selection untouched.
                        if (info.getString("visiblecondition").equals("0")) {
                            iv1.performClick();
                        } else if (info.getString("visiblecondition").equals("1")) {
                            iv2.performClick();
                        } else if (info.getString("visiblecondition").equals("2")) {
                            iv3.performClick();
                            edt_question.setText(info.getString("question"));
                            edt_answer.setText(info.getString("answer"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommonHelper.closeProgress();
                CommonHelper.UtilToast(CertifyActivity_QuanXian.this,"获取权限信息失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //提交权限
    public void PostQuanxian() {
        // Option 2 needs both fields non-empty; for 0 and 1 no check is made and the current texts
        // are still sent.
        if (quanxianidex == 2 && (edt_question.getText().toString().length() == 0
                ||
                edt_answer.getText().toString().length() == 0)) {
            CommonHelper.UtilToast(this,"请填写完整问题及答案");
        } else {
            RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6015"));
            params.addBodyParameter("userid", MyAccountManager.getUserId());
            params.addBodyParameter("carid", getIntent().getExtras().getString("carid"));
            // The index is sent as text, so choosing iv2 sends "1".
            params.addBodyParameter("visiblecondition", quanxianidex + "");
            params.addBodyParameter("question", edt_question.getText().toString());
            params.addBodyParameter("answer", edt_answer.getText().toString());
            CommonHelper.showProgress(this, "");
            HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    KLog.json(result);
                    CommonHelper.closeProgress();
                    try {
                        // Only a response passing CheckResoult closes the screen; otherwise the
                        // progress is dismissed and the user stays on the screen to retry.
                        if (CommonHelper.CheckResoult(new JSONObject(result))) {
                            CommonHelper.UtilToast(CertifyActivity_QuanXian.this,"修改成功！");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or server errors leave the selection in place so it can be submitted
                    // again.
                    CommonHelper.closeProgress();
                    CommonHelper.UtilToast(CertifyActivity_QuanXian.this,"提交权限信息失败！");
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
}
