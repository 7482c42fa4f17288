/*
 * Lists the users who signed up for a date. onCreate binds the title bar and list, makes the back
 * button finish the screen, then posts the user id, type "1" and the publisher and engagement ids
 * from the intent to "/50/5007". A response accepted by CheckResoult is parsed with fastjson into
 * DateDatailBrowser and shown through a DateBrowserAdapter. Tapping a row opens
 * UserDetailInfoActivity for that user.
 */
package com.privetix.lovedating.activity.new_;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.adapter.DateBrowserAdapter;
import com.privetix.lovedating.bean.DateDatailBrowser;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonTitleBar;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class DateSignupCountActivity extends Activity {
    private CommonTitleBar title;
    private ListView listView;
    private DateDatailBrowser dateDatailBrowser;
    private DateBrowserAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_signup_count);
        title = (CommonTitleBar)findViewById(R.id.title);
        listView= (ListView) findViewById(R.id.listView);
        initView();
        getInfo();
    }

    private void initView(){
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTitle("报名列表");
    }

    void getInfo(){
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5007"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        p.addBodyParameter("type","1");
        // A missing int extra defaults to -1, so the server receives the text "-1"; the same holds
        // for engagementid.
        p.addBodyParameter("publishuserid",getIntent().getIntExtra("publishuserid",-1)+"");
        p.addBodyParameter("engagementid",getIntent().getIntExtra("engagementid",-1)+"");
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.json("获取报名",s);
                try {
                    JSONObject json = new JSONObject(s);
                    // org.json is used only for this check; on rejection CheckMessage receives the
                    // raw body.
                    if (CommonHelper.CheckResoult(json)) {
                        // The same body is parsed a second time, with fastjson, into the typed
                        // bean.
                        dateDatailBrowser = JSON.parseObject(s,DateDatailBrowser.class);
                        // With no results only a toast is shown and no adapter is set, so the list
                        // stays empty and rows have no click handling.
                        if(dateDatailBrowser.getResults().size()==0){
                            Toast.makeText(DateSignupCountActivity.this,"暂无约会",Toast.LENGTH_SHORT).show();
                        }else{
                            adapter = new DateBrowserAdapter(DateSignupCountActivity.this);
                            // Results are copied one by one into a new list before being handed to
                            // the adapter.
                            List<DateDatailBrowser.ResultsEntity> obj =new ArrayList<>();
                            for(DateDatailBrowser.ResultsEntity resultsEntity:dateDatailBrowser.getResults()){
                               obj.add(resultsEntity);
                            }
                            adapter.setContacts(obj);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Set only once the adapter exists, so the listener can map the row
                            // position through adapter.getItem.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent =new Intent(DateSignupCountActivity.this, UserDetailInfoActivity.class);
                                    KLog.d("报名", position);
                                    // The user id is passed as a String, built by concatenation
                                    // with "".
                                    intent.putExtra("userid",""+adapter.getItem(position).getUserid());
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        CommonHelper.CheckMessage(DateSignupCountActivity.this, s);
                    }
                } catch (JSONException e) {
                    // A body that org.json cannot parse gets the same timeout toast as a network
                    // error.
                    Toast.makeText(DateSignupCountActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(DateSignupCountActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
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
