/*
 * Shows a pull-to-refresh, pull-to-load-more list of posts fetched page by page from the
 * "/30/3001" endpoint with selecttype "0" and the sex and time filters held in
 * FragmentBottomTabPager. onCreateView, the list listener and the static handler's REFRESH message
 * all lead into getPyqDataFromserver, whose callback either replaces the adapter's items (page 1)
 * or appends them (later pages). The current page is kept in shortpagenum: refresh resets it to 1,
 * load-more raises it before the request, and a failed request steps it back. The insert methods
 * write post rows into the local "pyq" table through PySQLite, one insert per row.
 */
package com.privetix.lovedating.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.DynamicLocalAdapter;
import com.privetix.lovedating.adapter.new_.ListItemMessageLayoutAdapter;
import com.privetix.lovedating.bean.PyPyq;
import com.privetix.lovedating.bean.PyqGroup;
import com.privetix.lovedating.bean.responsebean.DynamicFriendsFragmentBean_;
import com.privetix.lovedating.database.PySQLite;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class DynamicFriendsFragment extends Fragment {

    /**
     * Static, so each onCreateView replaces it and any code that can see this class can post
     * REFRESH to it; onHiddenChanged sends to it, so it must have been set by onCreateView first.
     */
    public static Handler mhandler;
    XListView lv_short;
    protected DynamicLocalAdapter mshortAdapter;
    /**
     * Number of the most recently requested page, starting at 1; onError reads it back to undo a
     * failed load-more.
     */
    private int shortpagenum = 1;
    private String myname;
    private String mytel;
    private int itemnum = 10;
    /**
     * Page size, sent as the "pagecount" body parameter with every request.
     */
    private String pagecount = "15";
    static List<PyqGroup> shortData = new ArrayList<PyqGroup>();
    TextView tv_comment;
    /**
     * Created by the first successful response that has data, then reused so later pages can be
     * added to it; while it is null no list has been attached yet.
     */
    private ListItemMessageLayoutAdapter adapter;
    private Context mContext;//上下文
    /**
     * Message code handled by mhandler to reload the list from page 1.
     */
    public static final int REFRESH = 101;
    public static final int LIST_REFRESH = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity captured here is later used for toasts, the progress dialog and database
        // access.
        mContext = getActivity();
        // Phone number and nickname come from the app-wide preferences and fall back to empty
        // strings when absent.
        SharedPreferences sp = MyApplication.getApplication().sPreferences;
        mytel = sp.getString("usertel", "");
        myname = sp.getString("usernickname", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.dynamic_fragment, container, false);
        // The progress dialog opened here is closed by either onSuccess or onError of the first
        // request.
        CommonHelper.showProgress(mContext, "请稍后...");
        lv_short = (XListView) parentView.findViewById(R.id.lv_comment);
        tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
        initList();
        // A tab shown again builds a new list view, which starts again from the first page.
        adapter = null;
        shortpagenum = 1;
        getPyqDataFromserver(FragmentBottomTabPager.SEX, FragmentBottomTabPager.TIME, shortpagenum);
        // Created on the thread that runs onCreateView, the UI thread, so REFRESH is handled there
        // and can touch the list view directly.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case REFRESH:
                        shortpagenum = 1;
                        getPyqDataFromserver(FragmentBottomTabPager.SEX, FragmentBottomTabPager.TIME, shortpagenum);
                        // Turns load-more back on, because an empty page may have switched it off.
                        lv_short.setPullLoadEnable(true);
                        break;
                }
            }
        };
        return parentView;
    }


    /**
     * 初始化列表数据
     */
    public void initList() {
        // Pauses image loading while the list is scrolled or flung.
        lv_short.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        lv_short.setPullLoadEnable(true); //设置能够上拉加载
        lv_short.setXListViewListener(new shortlistviewlisner());
    }

    /**
     * 客户到服务器获取朋友圈数据
     */
    private void getPyqDataFromserver(String sex, int time, final int pagenum) {
        // The POST body carries the user id, current location and city code, the time period and
        // sex filters, and the page number and size; selecttype is fixed to "0" for this list.
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3001"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        p.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
        p.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
        p.addBodyParameter("timeperiod", time + "");
        p.addBodyParameter("page", pagenum + "");
        p.addBodyParameter("pagecount", pagecount);
        p.addBodyParameter("sex", sex);
        p.addBodyParameter("selecttype", "0");
        p.addBodyParameter("citycode", MyLocationConstnatManager.getCityCode());
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                KLog.json("好友", s);
                // Progress and both list indicators are cleared before any parsing, so every
                // outcome below, including an error code, leaves the list idle.
                CommonHelper.closeProgress();
                onLoad();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // An empty "results" array with code "100" means there is no more data.
                    // Load-more is switched off until the next refresh turns it back on.
                    if (jsonObject.getJSONArray("results").length() == 0 && "100".equals(jsonObject.getString("code"))) {
                        //设置不能加载更多
                        lv_short.setPullLoadEnable(false);
                        // With an adapter already attached, an empty first page clears the shown
                        // items; an empty later page leaves them, so what was already loaded stays
                        // on screen.
                        if (adapter != null) {
                            if (pagenum == 1) {
                                adapter.setObjects(new ArrayList<DynamicFriendsFragmentBean_.ResultsEntity>());
                                adapter.notifyDataSetInvalidated();
                            }
                        }
                        Toast.makeText(mContext, "暂无更多", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Any code other than "100" sends the raw response to CheckMessage and leaves
                    // the list unchanged.
                    if (!"100".equals(jsonObject.getString("code"))) {
                        CommonHelper.CheckMessage(getActivity(), s);
                        return;
                    }
                } catch (Exception e) {
                    CommonHelper.closeProgress();
                    CommonHelper.CheckMessage(getActivity(), s);
                    return;
                }

                // The same text is parsed a second time with fastjson into the typed bean; a null
                // bean ends the callback without touching the list.
                DynamicFriendsFragmentBean_ dynamicFriendsFragmentBean_ = JSON.parseObject(s, DynamicFriendsFragmentBean_.class);
                if (dynamicFriendsFragmentBean_ == null) {
                    KLog.d("null");
                    return;
                }
                // Results are copied into a new ArrayList, which is what the adapter receives.
                ArrayList<DynamicFriendsFragmentBean_.ResultsEntity> dialoglist = new ArrayList<DynamicFriendsFragmentBean_.ResultsEntity>();
                for (int i = 0; i < dynamicFriendsFragmentBean_.getResults().size(); i++) {
                    dialoglist.add(dynamicFriendsFragmentBean_.getResults().get(i));
                }

                // Page 1 replaces the items and later pages are appended; for example, after pages
                // 1 and 2 with 15 items each the adapter holds 30.
                if (adapter == null) {
                    adapter = new ListItemMessageLayoutAdapter(getActivity(), dialoglist, 0);
                    lv_short.setAdapter(adapter);
                } else {
                    if (pagenum == 1) {
                        adapter.setObjects(dialoglist);
                    } else {
                        adapter.addObjects(dialoglist);
                    }
                }
                lv_short.setVisibility(View.VISIBLE);
                tv_comment.setVisibility(View.GONE);
                // Page 1 calls notifyDataSetInvalidated because the whole item set was replaced;
                // appended pages use notifyDataSetChanged.
                if (pagenum == 1) {
                    adapter.notifyDataSetInvalidated();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
                onLoad();
                // Rolls the counter back only if no other request has moved it in the meantime. A
                // failed page 3 turns 3 into 2, so the next load-more asks for page 3 again. If a
                // refresh has already reset the counter to 1, then 1 != 3 and it is left alone.
                if (pagenum > 1 && shortpagenum == pagenum) shortpagenum = pagenum - 1;
                // The empty-state text is shown on any failure, while the list keeps what it had.
                tv_comment.setVisibility(View.VISIBLE);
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
     * 后台传回的数据.添加到数据库
     *
     * @param datalist
     */
    public void insertGroupDb(List<PyqGroup> datalist) {
        // One ContentValues is reused for all rows; every key is put again on each pass, so each
        // insert carries only the current row's values.
        ContentValues initValues = new ContentValues();
        for (PyqGroup data : datalist) {
            initValues.put("tel", data.getPyq().getIssuertel());
            initValues.put("name", data.getPyq().getNickname());
            initValues.put("sex", data.getPyq().getSex());
            initValues.put("address", data.getPyq().getAddress());
            initValues.put("msg", data.getPyq().getMessage());
            initValues.put("imgurls", data.getPyq().getImages());
            initValues.put("pyqid", data.getPyq().getId());
            // Coordinates and distance are converted to Double before being stored.
            initValues.put("logitude", Double.valueOf(data.getPyq().getLongtitude()));
            initValues.put("latitude", Double.valueOf(data.getPyq().getLatitude()));
            initValues.put("distance", Double.valueOf(data.getDistance()));
            initValues.put("icon", data.getPyq().getIcon());
            // Publish time is stored as text in yyyy-MM-dd HH:mm:ss form, with a new formatter
            // made for each row.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            initValues.put("publishtime", format.format(data.getPyq().getPublishtime()));
            // One insert per post; an empty list inserts nothing.
            PySQLite.getDbInstance(mContext).insertTable("pyq", initValues);
        }
    }


    /**
     * 后台传回的数据.添加到数据库
     */
    public void insertDb(PyPyq pyPyq, Double distance) {
        // Same columns as insertGroupDb, except that the distance comes from the caller rather
        // than from the row.
        ContentValues initValues = new ContentValues();
        initValues.put("tel", pyPyq.getIssuertel());
        initValues.put("name", pyPyq.getNickname());
        initValues.put("sex", pyPyq.getSex());
        initValues.put("address", pyPyq.getAddress());
        initValues.put("msg", pyPyq.getMessage());
        initValues.put("imgurls", pyPyq.getImages());
        initValues.put("pyqid", pyPyq.getId());
        initValues.put("logitude", Double.valueOf(pyPyq.getLongtitude()));
        initValues.put("latitude", Double.valueOf(pyPyq.getLatitude()));
        initValues.put("icon", pyPyq.getIcon());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        initValues.put("publishtime", format.format(pyPyq.getPublishtime()));
        initValues.put("distance", distance);
        PySQLite.getDbInstance(mContext).insertTable("pyq", initValues);
    }


    /**
     * 后台传回的数据.添加到数据库
     *
     * @param datalist
     */
    public void insertDb(List<PyPyq> datalist) {
        ContentValues initValues = new ContentValues();
        for (PyPyq data : datalist) {
            initValues.put("tel", data.getIssuertel());
            initValues.put("name", data.getNickname());
            initValues.put("sex", data.getSex());
            initValues.put("address", data.getAddress());
            initValues.put("msg", data.getMessage());
            initValues.put("imgurls", data.getImages());
            initValues.put("pyqid", data.getId());
            initValues.put("logitude", Double.valueOf(data.getLongtitude()));
            initValues.put("latitude", Double.valueOf(data.getLatitude()));
            initValues.put("icon", data.getIcon());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            initValues.put("publishtime", format.format(data.getPublishtime()));
            // This overload stores a distance of 0 for every row.
            initValues.put("distance", 0);
            PySQLite.getDbInstance(mContext).insertTable("pyq", initValues);
        }
    }


    /**
     * Stops whichever indicator is running, refresh or load-more, and sets the header's
     * last-refresh text; both callbacks call it.
     */
    private void onLoad() {
        lv_short.stopRefresh();
        lv_short.stopLoadMore();
        lv_short.setRefreshTime("刚刚");
    }

    //列表下拉刷新与上拉加载监听
    public class shortlistviewlisner implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // A pull-down always restarts at page 1 and allows load-more again.
            shortpagenum = 1;
            getPyqDataFromserver(FragmentBottomTabPager.SEX, FragmentBottomTabPager.TIME, shortpagenum);
            lv_short.setPullLoadEnable(true);
        }

        @Override
        public void onLoadMore() {
            // The counter is incremented before the request and rolled back if the request
            // fails.
            shortpagenum++;
            getPyqDataFromserver(FragmentBottomTabPager.SEX, FragmentBottomTabPager.TIME, shortpagenum);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.d("动态-好友 隐藏", hidden);
        if (!hidden) {
            mhandler.sendEmptyMessage(REFRESH);
        }
    }
}
