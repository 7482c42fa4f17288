/*
 * Shows the users that the /60/6010 request returns for the current account. Each resume and each
 * pull-to-refresh calls GetSeenMeUser, which posts the account's userid. When
 * CommonHelper.CheckResoult accepts the reply and it holds at least one result, the results array
 * goes to the BrowserMeAdapter. Tapping a row opens UserDetailInfoActivity with that row's userid.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.BrowserMeAdapter;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonTitleBar;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ActivityBrowserMe extends Activity {

    XListView dateListview;
    BrowserMeAdapter listAdapter;
    private Context mcontext;
    int pagenum = 0;
    CommonTitleBar title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.activity_browser_me);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // GetSeenMeUser declares throws Exception, so every caller wraps it. Loading on resume
            // refreshes the list when the user comes back from a detail screen.
            GetSeenMeUser();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        ((TextView) this.findViewById(R.id.userinf_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateListview = (XListView) findViewById(R.id.list_browser_me);
        // Only pull-to-refresh is enabled, so the list footer never starts onLoadMore.
        dateListview.setPullLoadEnable(false);
        dateListview.setPullRefreshEnable(true);
        dateListview.setXListViewListener(new listviewlisner());

        listAdapter = new BrowserMeAdapter(mcontext);
        dateListview.setAdapter(listAdapter);
    }

    /**
     * Stops the refresh and load-more indicators; in this class it runs directly from onSuccess
     * and onError, not from onFinished.
     */
    private void onLoad() {
        dateListview.stopRefresh();
        dateListview.stopLoadMore();
        dateListview.setRefreshTime("刚刚");
    }

    public class listviewlisner implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            pagenum = 0;
            try {
                GetSeenMeUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore() {

            pagenum = pagenum + 10;
            try {
                GetSeenMeUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the account's userid and fills the adapter from the reply. The request is
     * asynchronous, so this method returns before any data arrives; the progress dialog opened
     * here is closed in onSuccess or onError.
     */
    public void GetSeenMeUser() throws Exception{
        RequestParams params=new RequestParams(HttpUtil.getAbsoluteUrl("/60/6010"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());

        CommonHelper.showProgress(mcontext,"");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.json(s);
                CommonHelper.closeProgress();
                // Stopping the indicator before parsing means it ends even if the JSON handling
                // below throws.
                onLoad();
                try {
                    if (CommonHelper.CheckResoult(new JSONObject(s))) {
                        final JSONArray arr = new JSONObject(s).getJSONArray("results");
                        // An empty results array leaves the adapter untouched, so rows from an
                        // earlier load stay visible.
                        if (arr != null && arr.length() >= 1) {
                            listAdapter.setDataList(arr);
                            listAdapter.notifyDataSetChanged();

                            // The listener captures this reply's arr, so each load that has
                            // results installs a new listener tied to the rows now shown.
                            dateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    Intent intent = new Intent(mcontext, UserDetailInfoActivity.class);
                                    try {
                                        // Position 0 is the list's refresh header, so arg2 - 1
                                        // maps a tap to its entry in arr; tapping the first user
                                        // gives arg2 = 1 and arr index 0.
                                        intent.putExtra("userid", arr.getJSONObject(arg2 - 1).getString("userid"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
                onLoad();
                Toast.makeText(mcontext, "还没有人看过你", Toast.LENGTH_LONG).show();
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
