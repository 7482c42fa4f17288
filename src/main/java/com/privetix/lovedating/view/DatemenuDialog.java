/*
 * Shows a bottom-anchored menu with four actions: close, open the user's own dates, open a
 * screening dialog, and publish a new date. The screening dialog is built in onCreate, and its
 * result map is passed on to this dialog's listener. Publishing first asks the server whether the
 * user already has a date today. If not, the publish screen opens. If one is active, a
 * confirmation prompt offers to end it through a second request, and the publish screen opens when
 * that succeeds. Network errors from either request show a toast.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.ActivityPublishDate;
import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.privetix.lovedating.activity.MydateActivity;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class DatemenuDialog extends Dialog {

    private Context mcontext;
    private OnCustomDialogListener customDialogListener;
    /**
     * Assigned in onCreate; built once per menu and reused for each screening click.
     */
    DatescreenDialog dialog;

    public DatemenuDialog(Context context, OnCustomDialogListener customDialogListener) {
        super(context, R.style.MyDialog_test);
        this.customDialogListener=customDialogListener;
        this.mcontext = context;
    }

    /**
     * Without a listener, the screening result is dropped.
     */
    public DatemenuDialog(Context context) {
        super(context, R.style.MyDialog_test);
        this.mcontext = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_menu);

        initView();

        // The screening dialog forwards its result map to this dialog's listener, if one was given.
        dialog=new DatescreenDialog(mcontext, "", new DatescreenDialog.OnCustomDialogListener() {
            @Override
            public void back(HashMap<String, Object> map) {
                if (customDialogListener != null) {
                    customDialogListener.back(map);
                }
            }
        });

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.bottomindialogAnim);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = FragmentBottomTabPager.screenWidth;
        wl.gravity = Gravity.BOTTOM ;
        window.setAttributes(wl);
    }

    private void initView() {
        TextView tv_date_cancel= (TextView) findViewById(R.id.tv_date_cancel);
        tv_date_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatemenuDialog.this.dismiss();
            }
        });

        TextView  tv_date_mine= (TextView) findViewById(R.id.tv_date_mine);
        tv_date_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatemenuDialog.this.dismiss();
                Intent i =new Intent(mcontext,MydateActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mcontext is not an Activity,
                // such as an application context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(i);

            }
        });

        TextView  tv_date_screen= (TextView) findViewById(R.id.tv_date_screen);
        tv_date_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog field is assigned in onCreate after initView runs, but clicks arrive
                // only after onCreate has returned, so it is set by then.
                dialog.show();
                DatemenuDialog.this.dismiss();
            }
        });

        TextView  tv_date_publish= (TextView) findViewById(R.id.tv_date_publish);
        tv_date_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatemenuDialog.this.dismiss();
                // The menu is dismissed before the request, so the outcome appears as a new
                // screen, a prompt or a toast rather than in this menu.
                final String userid = MyAccountManager.getUserId();
                IfHasNoOutOfDataAppointment(userid);

            }
        });
    }



    /**
     * 判断当前是否有进行软中的
     */
    private void IfHasNoOutOfDataAppointment(final String tel) {
        // A relative path that HttpUtil.getAbsoluteUrl joins to the server base; the posted userid
        // comes from MyAccountManager.
        final String url="/50/5004";
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl(url));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                //{"code":"100","message":"当天尚未发布约会信息"}
                KLog.json("获取当天是否约会",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The publish screen opens only when code is "100" and message equals this
                    // fixed text. A code "100" with any other message falls through to
                    // CheckMessage.
                    if(jsonObject.getString("code").equals("100")&&jsonObject.getString("message").equals("当天尚未发布约会信息")){//可以发布
                        Intent intent = new Intent(mcontext, ActivityPublishDate.class);
                        mcontext.startActivity(intent);
                    }else if(jsonObject.getString("code").equals("101")){
                        // Code "101" means a date is already in progress, and its engagementid is
                        // needed to end it before publishing.
                        JSONObject results = jsonObject.getJSONObject("results");
                        int appId = results.getInt("engagementid");
                        KLog.d("删除动态ID",""+appId);
                        showAlertDialog(appId);
                    }else {
                        CommonHelper.CheckMessage(mcontext,s);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user sees nothing.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Shown for any request error, not only for timeouts.
                Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }



    /**
     * 如果有进行中的约会，弹出提示
     */
    public void showAlertDialog(final int appId) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
        builder.setMessage("已有进行中的约会，发布新约会将自动结束上次约会。是否确认发布新约会？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here dialog is the prompt's own DialogInterface, which shadows the field, so
                // only the prompt closes.
                dialog.dismiss();

                final String url="/50/5005";
                RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl(url));
                p.addBodyParameter("userid", MyAccountManager.getUserId());
                // The id from the "101" reply identifies the date that this request ends.
                p.addBodyParameter("engagementid", "" +appId);
                HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        KLog.json("删除今天约会",s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The publish screen opens only after CommonHelper.CheckResoult
                            // accepts the reply; otherwise CheckMessage handles it.
                            if(CommonHelper.CheckResoult(jsonObject)){
                                Intent intent = new Intent(mcontext, ActivityPublishDate.class);
                                mcontext.startActivity(intent);
                            }else {
                                CommonHelper.CheckMessage(mcontext,s);
                            }

                        } catch (JSONException e) {
                            // Unlike the first request, a parse failure here shows the timeout
                            // toast.
                            Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        // Cancelling keeps the existing date and opens nothing.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Receives the map produced by the screening dialog.
     */
    public interface OnCustomDialogListener {
        public void back(HashMap<String, Object> map);
    }


}
