/*
 * Menu screen that starts friend searches: by phone number or by nickname, both in
 * SercherPyFriendActivity with a "type" extra, or from the contact list. Both the back button and
 * the system back key open FragmentBottomTabPager and finish this screen, rather than returning to
 * whatever lay beneath it.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privetix.lovedating.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通讯录添加联系人
 */

public class ChooseAddctivity extends Activity implements View.OnClickListener {


    TextView btn_online;
    TextView btn_contact;
    TextView btn_near,btn_search_byphone;
    TextView btn_back;
    ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
    HashMap<String, Object> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseadd);
        initView();
        MyApplication.activityList.add(this);
    }

    private void initView() {
        btn_search_byphone = (TextView) findViewById(R.id.btn_search_byphone);
        btn_search_byphone.setOnClickListener(this);
        btn_online = (TextView) findViewById(R.id.btn_online);
        btn_contact = (TextView) findViewById(R.id.btn_contact);
        btn_online.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // finish() only schedules closing, so the startActivity below still runs.
                finish();
                Intent publish = new Intent(this, FragmentBottomTabPager.class);
                startActivity(publish);
                break;
            //通过手机号搜索缘友
            case R.id.btn_search_byphone:
                Intent intentonline2 = new Intent(ChooseAddctivity.this, SercherPyFriendActivity.class);
                // The type extra, "phone" here and "nickname" below, is the only thing that
                // distinguishes the two searches started from this screen.
                intentonline2.putExtra("type","phone");
                startActivity(intentonline2);
                break;
            //搜索缘友
            case R.id.btn_online:
                Intent intentonline = new Intent(ChooseAddctivity.this, SercherPyFriendActivity.class);
                intentonline.putExtra("type","nickname");
                startActivity(intentonline);
                break;
            //通讯录缘友
            case R.id.btn_contact:
                Intent intent1 = new Intent(ChooseAddctivity.this, ContactListActivity.class);
                // ContactListActivity receives a fixed title extra.
                intent1.putExtra("title", "附近的人");
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent publish = new Intent(this, FragmentBottomTabPager.class);
        startActivity(publish);
        finish();
    }
}
