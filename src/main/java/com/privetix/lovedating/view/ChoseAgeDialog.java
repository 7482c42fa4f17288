/*
 * A dialog that lets the user pick an age bracket on a non-cyclic wheel and saves the choice to
 * the server. On Save, the wheel's selected index is posted as age_layer, together with the phone
 * number stored in the app preferences. The dialog is dismissed at once, without waiting for the
 * reply. Only when the server answers with the exact body "true" is the index also written to the
 * local preferences. A toast then reports success, rejection or a network error through the
 * dialog's context.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

/**
 * 选择年龄的自定义对话框
 */
public class ChoseAgeDialog extends Dialog {

    private String name;
    private OnCustomDialogListener customDialogListener;
    /**
     * Set to the default wheel entry in onCreate. The save path uses the wheel's current index
     * instead.
     */
    private String selectedCity;

    private WheelView ages_wheelview;
    private String[] ages;
    private Context mcontext;
    EditText etName;

    /**
     * Uses the default dialog theme and stores the listener. The other constructor applies
     * R.style.MyDialog_test and leaves the listener null.
     */
    public ChoseAgeDialog(Context context, String name, OnCustomDialogListener customDialogListener) {
        super(context);
        this.name = name;
        this.customDialogListener = customDialogListener;
        mcontext=context;
    }

    public ChoseAgeDialog(Context context, String name) {
        super(context, R.style.MyDialog_test);
        this.name = name;
        mcontext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_chose_age);

        TextView title = (TextView) findViewById(R.id.dialog_title);
        title.setText(name);

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(clickListener);

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(clickListener);

        ages_wheelview=(WheelView)findViewById(R.id.ages_wheelview);
        ages=mcontext.getResources().getStringArray(R.array.ages);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mcontext, ages);
        adapter.setTextSize(16);
        ages_wheelview.setViewAdapter(adapter);
        // Starts the wheel on the middle entry. For example, with 9 entries, 9/2 = 4 is the fifth
        // entry.
        ages_wheelview.setCurrentItem(ages.length/2);
        selectedCity=ages[ages.length/2];
        //设置显示的条目
        ages_wheelview.setVisibleItems(5);
        ages_wheelview.setDrawShadows(true);
        ages_wheelview.setCyclic(false); //不循环
        ages_wheelview.setWheelBackground(R.color.white);
        ages_wheelview.setWheelForeground(R.color.bg_gray_chosed_transparent);

        Window window = getWindow();
        //设置对话框的动画效果
        window.setWindowAnimations(R.style.screendialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog width is a shared static screen width minus 100 pixels, centred.
        wl.width = FragmentBottomTabPager.screenWidth-100;  //屏幕的宽减100
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save:
                    // dismiss runs right after the request is sent. The response callbacks still
                    // show their toasts through mcontext once the dialog is gone.
                    UpdateUserSingleProperty(ages_wheelview.getCurrentItem());
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    //保存修改后的年龄识别码
    private void UpdateUserSingleProperty(final int age_layer) {
        // An unset preference sends an empty tel.
        String mytel= MyApplication.getApplication().sPreferences.getString("usertel","");
        RequestParams params=new RequestParams();
        params.put("tel",mytel);
        // The value sent and later stored is the wheel position, not the age text shown on the
        // wheel.
        params.put("age_layer",age_layer);
        HttpUtil.post("/UpdateUserSingleProperty",params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                CommonHelper.closeProgress();
                if(responseBody!=null){
                    String bollean=new String(responseBody);
                    // Any body other than exactly "true" counts as failure. A null body shows no
                    // toast at all.
                    if("true".equals(bollean)){
                        SharedPreferences.Editor edit = MyApplication.getApplication().sPreferences.edit();
                        // The local copy changes only after the server confirms, so preferences
                        // never hold an unsaved value.
                        edit.putInt("age_layer",age_layer);
                        edit.commit();
                        Toast.makeText(mcontext, "保存成功！",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mcontext, "保存失败,请重新设置！",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                CommonHelper.closeProgress();
                Toast.makeText(mcontext, "网络错误！",Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 自定义一个Listener
     */
    public interface OnCustomDialogListener {
        public void back(String str);
    }
}
