/*
 * Lets the user type one text value and hands it back to the calling activity rather than storing
 * it. The save button returns the text as the extra "oftencome" with result code 50 and closes the
 * screen. The back button closes it with no result set. Input that is empty or only whitespace is
 * refused with a toast.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.util.CommonHelper;

public class EditResidentActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private EditText message_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resident);
        mContext = this;
        MyApplication.activityList.add(this);
        initView();
    }

    private void initView() {
        message_input = (EditText) findViewById(R.id.message_input);
        TextView btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without calling setResult gives the caller RESULT_CANCELED and no
                // data.
                EditResidentActivity.this.finish();
            }
        });
        TextView btn_save = (TextView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims, but the value passed on is the untrimmed text: "  Paris " is
                // returned with its spaces, while "   " is rejected.
                if (message_input.getText().toString().trim().length() > 0) {
                    UpdateUserSingleProperty(message_input.getText().toString());
                } else {
                    CommonHelper.UtilToast(mContext, "输入不能为空");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set_certify_pwd:
                Intent publish = new Intent(this, SetCertifyPwdActivity.class);
                startActivity(publish);
                break;
        }
    }

    private void UpdateUserSingleProperty(String often_come) {
        Intent intent = new Intent();
        intent.putExtra("oftencome", often_come);
        // Calling setResult before finish makes this the result the caller receives, with the text
        // stored under "oftencome".
        setResult(50, intent);
        finish();
    }
}
