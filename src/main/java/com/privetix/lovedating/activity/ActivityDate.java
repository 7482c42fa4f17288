/*
 * Shows a paged list of dates in an XListView, filled from the /50/5003 endpoint 15 rows at a
 * time. The pagenum field is shared by onResume, the filter dialog callback, the pull listener and
 * the request callbacks. A page-1 response replaces the adapter's rows and a later page appends to
 * them. The chosemap field, set by the filter dialog, decides whether the request carries filter
 * parameters or fixed defaults. The publish icon first asks /50/5004 whether a date is already
 * running, and may end it through /50/5005 before opening ActivityPublishDate. Tapping a row opens
 * ActivityOthersDate with that row's item.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.new_.DatelistAdapter;
import com.privetix.lovedating.bean.responsebean.R5003_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonTitleBar;
import com.privetix.lovedating.view.CustomDialog;
import com.privetix.lovedating.view.DatemenuDialog;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 约会列表界面
 */
public class ActivityDate extends Activity {

    /**
     * 自定义标题栏
     */
    CommonTitleBar title;

    /**
     * 约会列表
     */
    XListView dateListview;
    /**
     * listview约会适配器
     */
    DatelistAdapter adapter;
    /**
     * listview页号
     */
    int pagenum = 1;
    /**
     * 作为约会列表页筛选条件
     */
    HashMap<String, Object> chosemap;

    private ImageView imagview_publish;
    private Context mcontext;
    /**
     * Built once in initTitleBar and shown again on each tap of the title bar's right icon, so its
     * callback is the only place chosemap is set.
     */
    private DatemenuDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.activity_date);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.d();
        // Runs on every return to the screen, so coming back from publish or detail reloads the
        // list from page 1 with the current filter; chosemap is null until the filter dialog first
        // calls back.
        pagenum = 1;
        GetAllAppointment(chosemap, pagenum);
    }

    private void initView() {
        initTitleBar();
        imagview_publish = (ImageView) findViewById(R.id.imagview_publish);
        imagview_publish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IfHasNoOutOfDataAppointment();
            }
        });
        dateListview = (XListView) findViewById(R.id.list_date);
        /**
         * 列表的滚动监听事件
         */
        dateListview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));

        // Both gestures feed listviewlisner: pulling down resets to page 1, pulling up asks for
        // the next page.
        dateListview.setPullLoadEnable(true);
        dateListview.setPullRefreshEnable(true);

        /**
         * 上拉，下拉监听事件
         */
        dateListview.setXListViewListener(new listviewlisner());

        dateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KLog.d("约会position", position + "," + (position - 1));
                Intent intent = new Intent(ActivityDate.this, ActivityOthersDate.class);
                // XListView positions count its pull-refresh header as row 0, so position 1 is
                // adapter item 0. The adapter is only assigned after the first non-empty response,
                // so rows exist only once it is set.
                intent.putExtra("data", adapter.getItem(position - 1));
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化标题栏及筛选对话框
     */
    private void initTitleBar() {
        dialog = new DatemenuDialog(this, new DatemenuDialog.OnCustomDialogListener() {
            @Override
            public void back(HashMap<String, Object> map) {
                try {
                    // Keeps the chosen filter so later refresh and load-more requests reuse it;
                    // a new filter starts again at page 1, replacing the old filter's rows.
                    chosemap = map;
                    pagenum = 1;
                    GetAllAppointment(chosemap, pagenum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        title = (CommonTitleBar) findViewById(R.id.title);
        title.setTitle("约会");
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setReightImageview(R.drawable.discover_date_list);
        title.setReightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    /**
     * 上拉加载更多，下拉刷新列表停止方法
     */
    private void onLoad() {
        dateListview.stopRefresh();
        dateListview.stopLoadMore();
        dateListview.setRefreshTime("刚刚");
    }

    /**
     * 配置上拉，下拉监听事件，配置不同上拉，下拉时的   page  参数
     */
    public class listviewlisner implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            pagenum = 1;
            try {
                GetAllAppointment(chosemap, pagenum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore() {
            // Incremented before the request and rolled back only when the request fails, so an
            // empty page still advances the counter; the next pull asks for the page after it.
            pagenum++;
            try {
                GetAllAppointment(chosemap, pagenum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 获取全部约会信息
     *
     * @param chosemap 筛选条件
     * @param pagenum  listview页号
     */
    public void GetAllAppointment(HashMap<String, Object> chosemap, int pagenum) {
        // Both branches post to the same endpoint with page and pagecount 15. They differ only in
        // where sex, type and timetype come from, and in how a JSON parse failure is reported.
        RequestParams p;
        if (chosemap != null) {
            p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5003"));
            // The map must hold these three keys as Boolean values, or unboxing a missing one
            // throws NullPointerException. Precedence is all, then man, then woman: all=true sends
            // sex 2 whatever the others are. If none is true, no sex parameter is sent.
            boolean all = (boolean) chosemap.get("tab_rb_all");
            boolean woman = (boolean) chosemap.get("tab_rb_girl");
            boolean man = (boolean) chosemap.get("tab_rb_man");
            if (all) {
                p.addBodyParameter("sex", "2");
            } else if (man) {
                p.addBodyParameter("sex", "0");
            } else if (woman) {
                p.addBodyParameter("sex", "1");
            }
            // date_time is passed through unchanged, for example 3 becomes "3", and must be
            // present as an Integer.
            p.addBodyParameter("timetype", (int) chosemap.get("date_time") + "");
            // Maps the dialog's content index to the request's type code: 0→0, 1→4, 2→2, 3→3, 4→1,
            // 5→5. Any other index sends no type parameter.
            if ((int) chosemap.get("date_content") == 0) {
                p.addBodyParameter("type", "0");
            } else if ((int) chosemap.get("date_content") == 1) {
                p.addBodyParameter("type", "4");
            } else if ((int) chosemap.get("date_content") == 2) {
                p.addBodyParameter("type", "2");
            } else if ((int) chosemap.get("date_content") == 3) {
                p.addBodyParameter("type", "3");
            } else if ((int) chosemap.get("date_content") == 4) {
                p.addBodyParameter("type", "1");
            } else if ((int) chosemap.get("date_content") == 5) {
                p.addBodyParameter("type", "5");
            }
            // The id goes through Integer.parseInt here, so a non-numeric id throws
            // NumberFormatException before any request. The unfiltered branch sends the stored
            // string as is.
            p.addBodyParameter("userid", Integer.parseInt(MyAccountManager.getUserId()) + "");
            p.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
            p.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
            p.addBodyParameter("page", pagenum + "");
            p.addBodyParameter("pagecount", "15");
            // Inside these callbacks pagenum is the method parameter, the page this request asked
            // for, not the field. A refresh that started meanwhile does not change how this
            // response is applied.
            HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    KLog.json(s);
                    // Both indicators are stopped because the callback cannot tell which gesture,
                    // if any, started the request.
                    dateListview.stopRefresh();
                    dateListview.stopLoadMore();
                    try {
                        JSONObject object = new JSONObject(s);
                        if (CommonHelper.CheckResoult(object)) {
                            R5003_Bean r5003_bean = JSON.parseObject(s, R5003_Bean.class);
                            if (r5003_bean.getResults() != null && r5003_bean.getResults().size() > 0) {
                                // The first non-empty response creates and attaches the adapter.
                                // Until then the list has no adapter, and an empty response only
                                // shows the toast.
                                if (adapter == null) {
                                    adapter = new DatelistAdapter(ActivityDate.this);
                                    adapter.setObjects(r5003_bean.getResults());
                                    dateListview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {

                                    // Page 1 replaces the rows, so the list is invalidated. A
                                    // later page adds to the current rows, so the views are only
                                    // told the data changed.
                                    if (pagenum == 1) {
                                        adapter.setObjects(r5003_bean.getResults());
                                        adapter.notifyDataSetInvalidated();
                                    } else {
                                        adapter.addObjects(r5003_bean.getResults());
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            } else {
                                // An empty page 1 clears the current rows, for example after a
                                // filter that matches nothing. An empty later page keeps what is
                                // shown. Both show the "no more" toast.
                                if (adapter != null) {
                                    if (pagenum == 1) {
                                        adapter.setObjects(null);
                                        adapter.notifyDataSetInvalidated();
                                    }
                                }
                                Toast.makeText(ActivityDate.this, "暂无更多", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A response that parses but fails CheckResoult is handed to
                            // CheckMessage to report.
                            CommonHelper.CheckMessage(ActivityDate.this, s);
                        }
                    } catch (org.json.JSONException e) {
                        Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dateListview.stopRefresh();
                    dateListview.stopLoadMore();
                    // Undoes onLoadMore's increment only if the field still holds this request's
                    // page. For example, a failed page 3 sets the field back to 2. If a refresh
                    // has reset the field to 1 meanwhile, it stays 1.
                    if (pagenum > 1 && ActivityDate.this.pagenum == pagenum) ActivityDate.this.pagenum = pagenum - 1;
                    Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // With no filter chosen yet, the request uses fixed values: sex 2, type 0, timetype 4.
            // These match what the filtered branch sends for "all" and content index 0.
            p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5003"));
            p.addBodyParameter("userid", MyAccountManager.getUserId());
            p.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
            p.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
            p.addBodyParameter("sex", "2");
            p.addBodyParameter("type", "0");
            p.addBodyParameter("timetype", "4");
            p.addBodyParameter("page", pagenum + "");
            p.addBodyParameter("pagecount", "15");
            // Unlike the filtered branch, this callback shows no toast on unparsable JSON; that
            // failure is silently dropped.
            HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    KLog.json(s);
                    dateListview.stopRefresh();
                    dateListview.stopLoadMore();
                    try {
                        JSONObject object = new JSONObject(s);
                        if (CommonHelper.CheckResoult(object)) {
                            R5003_Bean r5003_bean = JSON.parseObject(s, R5003_Bean.class);
                            if (r5003_bean.getResults() != null && r5003_bean.getResults().size() > 0) {
                                if (adapter == null) {
                                    adapter = new DatelistAdapter(ActivityDate.this);
                                    adapter.setObjects(r5003_bean.getResults());
                                    dateListview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {

                                    if (pagenum == 1) {
                                        adapter.setObjects(r5003_bean.getResults());
                                        adapter.notifyDataSetInvalidated();
                                    } else {
                                        adapter.addObjects(r5003_bean.getResults());
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            } else {
                                if (adapter != null) {
                                    if (pagenum == 1) {
                                        adapter.setObjects(null);
                                        adapter.notifyDataSetInvalidated();
                                    }
                                }
                                Toast.makeText(ActivityDate.this, "暂无更多", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            CommonHelper.CheckMessage(ActivityDate.this, s);
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dateListview.stopRefresh();
                    dateListview.stopLoadMore();
                    if (pagenum > 1 && ActivityDate.this.pagenum == pagenum) ActivityDate.this.pagenum = pagenum - 1;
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
    }

    /**
     * 显示结束当前约会的确认框，确认后删除该约会并跳转到约会发布页
     *
     * @param appId 进行中的约会ID
     */
    public void showAlertDialog(final int appId) {
        // Reached only from the publish check when the server reports a running date (code 101).
        // Cancelling just closes the dialog and leaves the running date untouched.
        CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
        builder.setMessage("已有进行中的约会，发布新约会将自动结束上次约会。是否确认发布新约会？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Posts the running date's id to /50/5005 to end it. The publish screen opens only
                // after this succeeds, so a failed request leaves the user on the list.
                RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5005"));
                p.addBodyParameter("userid", MyAccountManager.getUserId());
                p.addBodyParameter("engagementid", appId + "");
                HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        KLog.json("删除今天约会", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (CommonHelper.CheckResoult(object)) {
                                Intent intent = new Intent(ActivityDate.this, ActivityPublishDate.class);
                                startActivity(intent);
                            } else {
                                CommonHelper.CheckMessage(ActivityDate.this, s);
                            }
                        } catch (JSONException e) {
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
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 判断是否有约会
     */
    private void IfHasNoOutOfDataAppointment() {
        // Decides what the publish icon does from the server's answer. It may open the publish
        // screen directly, ask to end the running date first, or pass any other reply to
        // CheckMessage.
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5004"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.json("获取当天是否约会", s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Both the code and this exact message must match. A code 100 with any other
                    // message falls through to CheckMessage.
                    if (object.getString("code").equals("100") && object.getString("message").equals("当天尚未发布约会信息")) {
                        Intent intent = new Intent(ActivityDate.this, ActivityPublishDate.class);
                        startActivity(intent);
                    } else if (object.getString("code").equals("101")) {
                        // A 101 reply without results.engagementid throws JSONException. That
                        // exception is caught below and only printed, so no dialog appears.
                        int appId = object.getJSONObject("results").getInt("engagementid");
                        KLog.d("删除动态ID", appId + "");
                        showAlertDialog(appId);
                    } else {
                        CommonHelper.CheckMessage(ActivityDate.this, s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

}
