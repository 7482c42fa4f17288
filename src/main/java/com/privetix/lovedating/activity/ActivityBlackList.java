/*
 * Shows the account's blacklist and lets the user take people off it. Each resume and each
 * pull-to-refresh posts the account's userid and phone to the server. When
 * CommonHelper.CheckResoult accepts the reply, the shared list of PyUser rows is rebuilt from the
 * results array and a fresh Friends_black_Adapter is installed over it. Tapping a row asks for
 * confirmation and then calls removeBlackList, which posts the removal, drops the contact from the
 * EaseMob chat blacklist and reloads through requestMyFriends. The list field is the one store
 * that both the adapter and the click handler read.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.BrowserMeAdapter;
import com.privetix.lovedating.adapter.Friends_black_Adapter;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ActivityBlackList extends Activity {

	XListView dateListview;
    /**
     * Placeholder adapter set in initView; after the first successful load, requestMyFriends puts
     * a Friends_black_Adapter on the list view in its place.
     */
    BrowserMeAdapter listAdapter;
    private Context mcontext;
    int pagenum = 0;
    TextView title;
    Friends_black_Adapter adapter;
    /**
     * Rows of the current blacklist, cleared and refilled on each successful load. The click
     * handler indexes into it, so it must stay in the same order as the adapter built from it.
     */
    public List<PyUser> list = new ArrayList<PyUser>();
    private TextView tv_empity_words;
    /**
     * Results array of the last accepted reply; it is reassigned, not appended to, on each
     * success.
     */
    JSONArray friendsarr=new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.activity_browser_me);
        initView();
    }
    @Override
    protected void onResume() {
        // Loading on every resume keeps the list current after the user returns from another
        // screen; the first load also comes through here, right after onCreate.
        super.onResume();
        requestMyFriends();
    }

    private void initView() {
        initTitleBar();
        tv_empity_words = (TextView) this.findViewById(R.id.tv_empity_words);
        dateListview = (XListView) findViewById(R.id.list_browser_me);
        // While the adapter has no rows, this text view is shown in place of the list.
        dateListview.setEmptyView(tv_empity_words);
        dateListview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The footer load is turned off, so requests come only from pull-to-refresh and onResume.
        dateListview.setPullLoadEnable(false);
        dateListview.setXListViewListener(new listviewlisner());

        listAdapter = new BrowserMeAdapter(mcontext);
        dateListview.setAdapter(listAdapter);
    }
    private void initTitleBar() {

        title = (TextView) findViewById(R.id.tvtitle);
        title.setText("黑名单");
        ((TextView) this.findViewById(R.id.userinf_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Ends the pull-to-refresh and load-more animations; requestMyFriends calls it from
     * onFinished, so the indicators stop whether the request succeeded or failed.
     */
    private void onLoad() {
        dateListview.stopRefresh();
        dateListview.stopLoadMore();
        dateListview.setRefreshTime("刚刚");
    }

    /**
     * Handles the list's pull gestures; both paths adjust pagenum and then call requestMyFriends,
     * which sends the same body parameters either way.
     */
    public class listviewlisner implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            pagenum = 0;
            try {
                requestMyFriends();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore() {

            pagenum = pagenum + 10;
            try {
                requestMyFriends();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Fetches the blacklist and rebuilds the list UI. The post is asynchronous: the progress
     * dialog opened here is closed in onSuccess or onError, and onFinished stops the refresh
     * animation.
     */
    private void requestMyFriends() {
        RequestParams params=new RequestParams(HttpUtil.getAbsoluteUrl("/40/4001"));
        params.addBodyParameter("userid",MyAccountManager.getUserId());
        params.addBodyParameter("mobiletel",MyAccountManager.getphone());
        params.addBodyParameter("content","");
        params.addBodyParameter("friendtype","4");
        CommonHelper.showProgress(mcontext,"");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.json(s);
                CommonHelper.closeProgress();
                try {
                    // Only a reply that CommonHelper.CheckResoult accepts changes the list;
                    // otherwise the previous rows stay on screen.
                    if (CommonHelper.CheckResoult(new JSONObject(s))) {
                        friendsarr=new JSONObject(s).getJSONArray("results");
                        // Clearing before the loop makes a reload replace the rows instead of
                        // appending to them, so entries never pile up as duplicates.
                        list.clear();

                        for (int i=0;i<friendsarr.length();i++){
                            PyUser user=new PyUser();
                            user.setIcon(friendsarr.getJSONObject(i).getString("icon"));
                            user.setName(friendsarr.getJSONObject(i).getString("nickname"));
                            // The PyUser fields are reused as slots: phone holds the server userid
                            // and email holds mobiletel, and removeBlackList reads them back in
                            // that order. A row that lacks any of the four keys makes getString
                            // throw, which skips the rest of this block.
                            user.setPhone(friendsarr.getJSONObject(i).getString("userid"));
                            user.setEmail(friendsarr.getJSONObject(i).getString("mobiletel"));
                            list.add(user);
                        }

                        // A new adapter is built on each success instead of refreshing the old
                        // one, and it replaces whichever adapter was set before.
                        adapter=new Friends_black_Adapter(mcontext,list);
                        dateListview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        dateListview.setVisibility(View.VISIBLE);
                        // The listener reads the list field at click time, so after a reload it
                        // sees the new rows.
                        dateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                final int tempindex=arg2;
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBlackList.this);
                                builder.setMessage("确认将其移除黑名单吗？");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The list places its refresh header at position 0, so the
                                        // row index in list is the position minus one. For
                                        // example, tapping the first blacklisted user gives
                                        // position 1 and list.get(0).
                                        removeBlackList(list.get(tempindex-1).getPhone(),list.get(tempindex-1).getEmail());
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();

                            }
                        });

                    }
                } catch (JSONException e) {
                    // A malformed reply or row is only logged; the progress dialog was already
                    // closed above.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(mcontext, "无法获取好友信息！请检查网络连接", Toast.LENGTH_SHORT).show();
                CommonHelper.closeProgress();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                onLoad();
            }
        });
    }


    /**
     * Removes one user from the blacklist. The server request carries that user's id as
     * relationuserid, and only after the server accepts it is the chat contact keyed by phone
     * taken off the EaseMob blacklist.
     */
    void removeBlackList(String userid,final String phone){
        RequestParams params=new RequestParams(HttpUtil.getAbsoluteUrl("/20/2003"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("relationuserid",userid);
        params.addBodyParameter("type","3");
        CommonHelper.showProgress(mcontext,"");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonHelper.closeProgress();
                try {
                    if (CommonHelper.CheckResoult(new JSONObject(s))){
                        // A failure on the chat side is only logged, so the toast and reload below
                        // still run.
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(phone);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ActivityBlackList.this,"移除成功",Toast.LENGTH_SHORT).show();
                        // Reloading rebuilds both the list and the adapter, so the removed user
                        // disappears from the screen.
                        requestMyFriends();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
                Toast.makeText(ActivityBlackList.this,"网络连接失败，请稍后重试",Toast.LENGTH_SHORT).show();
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
