/*
 * Shows a paged feed of posts from the server's "/30/3001" endpoint in an XListView, with
 * pull-down refresh and pull-up load-more. Every fetch goes through getPyqDataFromserver, which
 * sends the shared SEX and TIME filters from FragmentBottomTabPager and the page in longpagenum.
 * Its callback either replaces the adapter rows (page 1) or appends them (later pages).
 * longpagenum is the shared state: refresh, the static handler's REFRESH message and showing the
 * fragment again reset it to 1, load-more advances it, and a failed request rolls it back.
 * Separate helper methods write post rows into the local "pyq" table through PySQLite.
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
import com.privetix.lovedating.adapter.DynamicNationalAdapter;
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

/**
 * @类名称:DynamicNationalFragment
 * @类描述: 交友 - 全国
 */


public class DynamicNationalFragment extends Fragment {
    private Context mContext;
    /**
     * Message code the static handler answers by reloading from page 1; any code holding mhandler
     * can post it.
     */
    public static final int REFRESH = 101;
    /**
     * Built by the first successful response that has results and null until then, which is how
     * the callback tells a first load from a later one.
     */
    private ListItemMessageLayoutAdapter adapter;
    XListView lv_long;
    protected DynamicNationalAdapter mlongAdapter;
    static List<PyPyq> longtData = new ArrayList<PyPyq>();
    TextView tv_comment;
    /**
     * Page last requested; sent as the "page" parameter.
     */
    private int longpagenum = 1;
    private int itemnum = 10;
    /**
     * Sent unchanged as the "pagecount" request parameter for every page.
     */
    private String pagecount = "15";
    /**
     * Static and replaced on each onCreateView, so a REFRESH message is handled by the handler of
     * the most recently created view and reloads that view's list.
     */
    public static Handler mhandler;
    private String mytel;
    private String myname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Both values fall back to an empty string when the preference is absent.
        SharedPreferences sp = MyApplication.getApplication().sPreferences;
        mytel = sp.getString("usertel", "");
        myname = sp.getString("usernickname", "");
    }
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View parentView;
        parentView = inflater.inflate(R.layout.dynamic_fragment, container, false);
        lv_long = (XListView) parentView.findViewById(R.id.lv_comment);
        tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
        initList();
        // The dialog opened here is closed by either onSuccess or onError of the first request.
        CommonHelper.showProgress(mContext,"请稍后...");
        // A tab shown again builds a new list view, which starts again from the first page.
        adapter = null;
        longpagenum = 1;
        getPyqDataFromserver(FragmentBottomTabPager.SEX, FragmentBottomTabPager.TIME,longpagenum);
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Same steps as pull-down refresh: back to page 1, and load-more is turned on
                    // again in case an empty page had turned it off.
                    case REFRESH:
                        longpagenum = 1;
                        getPyqDataFromserver(FragmentBottomTabPager.SEX, FragmentBottomTabPager.TIME,longpagenum);
                        lv_long.setPullLoadEnable(true);
                        break;

                }
            };
        };
        return parentView;
    }
    public void initList() {
        // Universal Image Loader pauses image loading while the list is scrolled and while it
        // flings, since both flags are true.
        lv_long.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        lv_long.setPullLoadEnable(true);
        lv_long.setXListViewListener(new DynamicNationalFragment.longlistviewlisner());
    }
    /**
     * Sends one page request. The callback runs later, so pagenum, captured by the inner class, is
     * the page this request asked for, while longpagenum may have changed by then.
     */
    private void getPyqDataFromserver(String sex, int time, int pagenum) {
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3001"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        p.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
        p.addBodyParameter("longitude",MyLocationConstnatManager.getLongitude());
        p.addBodyParameter("timeperiod", time + "");
        p.addBodyParameter("page", pagenum + "");
        p.addBodyParameter("pagecount", pagecount);
        p.addBodyParameter("sex", sex);
        p.addBodyParameter("selecttype", "2");//2 全国
        p.addBodyParameter("citycode", MyLocationConstnatManager.getCityCode());//城市编码
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                // Both indicators stop before the body is checked, so they end even when the
                // response is rejected below.
                CommonHelper.closeProgress();
                DynamicNationalFragment.this.onLoad();
                KLog.json("同城",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A "100" code with an empty results array means no more rows: load-more is
                    // turned off, and on page 1 an existing list is emptied so rows from before
                    // the refresh are not left on screen.
                    if ("100".equals(jsonObject.optString("code")) && jsonObject.getJSONArray("results").length() == 0) {
                        lv_long.setPullLoadEnable(false);
                        Toast.makeText(mContext, "暂无更多", Toast.LENGTH_SHORT).show();
                        if (adapter != null && pagenum == 1) {
                            adapter.setObjects(new ArrayList<DynamicFriendsFragmentBean_.ResultsEntity>());
                            adapter.notifyDataSetInvalidated();
                        }
                        return;
                    }else if (!"100".equals(jsonObject.optString("code"))){
                        CommonHelper.CheckMessage(getActivity(),s);
                        return;
                    }
                }catch (Exception e){}
                DynamicFriendsFragmentBean_ dynamicFriendsFragmentBean_ = JSON.parseObject(s,DynamicFriendsFragmentBean_.class);
                // A null bean or null result list leaves the current list as it is.
                if (dynamicFriendsFragmentBean_==null || dynamicFriendsFragmentBean_.getResults()==null) {
                    KLog.d("null");
                    return;
                }
                ArrayList<DynamicFriendsFragmentBean_.ResultsEntity> tem = new ArrayList<>();
                for (int i=0;i<dynamicFriendsFragmentBean_.getResults().size();i++){
                    tem.add(dynamicFriendsFragmentBean_.getResults().get(i));
                }
                // Example: the first load builds the adapter from its rows; load-more for page 2
                // appends that page's rows; a later refresh at page 1 replaces all rows with the
                // new first page.
                if (adapter == null) {
                    adapter = new ListItemMessageLayoutAdapter(getActivity(),tem,1);
                    lv_long.setAdapter(adapter);
                } else {
                    if (pagenum == 1) {
                        adapter.setObjects(tem);
                    } else {
                        adapter.addObjects(tem);
                    }
                }
                lv_long.setVisibility(View.VISIBLE);
                tv_comment.setVisibility(View.GONE);
                // Page 1 swaps the whole data set, so the views are invalidated; appended pages
                // only need a change notice.
                if (pagenum==1)adapter.notifyDataSetInvalidated();
                else adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
                // On a network error the list keeps its rows, the indicators stop and tv_comment is shown.
                DynamicNationalFragment.this.onLoad();
                // Example: load-more moves longpagenum from 2 to 3; if page 3 fails it goes back
                // to 2, so the next load-more asks for 3 again. If a refresh has already reset
                // longpagenum to 1, the two values differ and it is left alone; page 1 is never
                // rolled back.
                if (pagenum > 1 && longpagenum == pagenum) longpagenum = pagenum - 1;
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

    public class longlistviewlisner implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            longpagenum = 1;
            getPyqDataFromserver(FragmentBottomTabPager.SEX, FragmentBottomTabPager.TIME,longpagenum);
            lv_long.setPullLoadEnable(true);
        }

        @Override
        public void onLoadMore() {
            // The page counter advances before the request is sent, and it is rolled back if
            // the request fails.
            longpagenum++;
            getPyqDataFromserver(FragmentBottomTabPager.SEX, FragmentBottomTabPager.TIME,longpagenum);
        }

    }

    /**
     * Writes one "pyq" row per group, taking post fields from its PyPyq and the distance from the
     * group. One ContentValues is reused, but every key is put again on each pass, so no value
     * carries over between rows.
     */
    public void insertGroupDb(List<PyqGroup> datalist) {
        ContentValues initValues = new ContentValues();
        for (PyqGroup data : datalist) {
            initValues.put("tel", data.getPyq().getIssuertel());
            initValues.put("name", data.getPyq().getNickname());
            initValues.put("sex", data.getPyq().getSex());
            initValues.put("address", data.getPyq().getAddress());
            initValues.put("msg", data.getPyq().getMessage());
            initValues.put("imgurls", data.getPyq().getImages());
            initValues.put("pyqid", data.getPyq().getId());
            initValues.put("logitude", data.getPyq().getLongtitude());
            initValues.put("latitude", data.getPyq().getLatitude());
            initValues.put("distance", data.getDistance());
            initValues.put("icon", data.getPyq().getIcon());
            // Publish time is stored as text in the pattern year-month-day hours:minutes:seconds
            // on a 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            initValues.put("publishtime", sdf.format(data.getPyq().getPublishtime()));
            PySQLite.getDbInstance(mContext).insertTable("pyq", initValues);
        }
    }

    /**
     * Writes a single post as one "pyq" row with the given distance.
     */
    public void insertDb(PyPyq data,long distance) {
        ContentValues initValues = new ContentValues();
        initValues.put("tel",data.getIssuertel());
        initValues.put("name", data.getNickname());
        initValues.put("sex", data.getSex());
        initValues.put("address", data.getAddress());
        initValues.put("msg", data.getMessage());
        initValues.put("imgurls", data.getImages());
        initValues.put("pyqid",data.getId());
        initValues.put("logitude", data.getLongtitude());
        initValues.put("latitude", data.getLatitude());
        initValues.put("icon", data.getIcon());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        initValues.put("publishtime", sdf.format(data.getPublishtime()));
        initValues.put("distance", distance);
        PySQLite.getDbInstance(mContext).insertTable("pyq", initValues);
    }

    /**
     * Same columns as the single-post form for each post in the list, with distance stored as 0.
     */
    public void insertDb(List<PyPyq> datalist) {
        ContentValues initValues = new ContentValues();
        for (PyPyq data : datalist) {
            initValues.put("tel",data.getIssuertel());
            initValues.put("name", data.getNickname());
            initValues.put("sex", data.getSex());
            initValues.put("address", data.getAddress());
            initValues.put("msg", data.getMessage());
            initValues.put("imgurls", data.getImages());
            initValues.put("pyqid",data.getId());
            initValues.put("logitude", data.getLongtitude());
            initValues.put("latitude", data.getLatitude());
            initValues.put("icon", data.getIcon());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            initValues.put("publishtime", sdf.format(data.getPublishtime()));
            initValues.put("distance", 0);
            PySQLite.getDbInstance(mContext).insertTable("pyq", initValues);
        }
    }

    /**
     * Ends both the refresh and the load-more indicator whichever one started the request, and
     * sets the header's refresh-time label.
     */
    private void onLoad() {
        lv_long.stopRefresh();
        lv_long.stopLoadMore();
        lv_long.setRefreshTime("刚刚");
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.d("动态-全国 隐藏",hidden);
        if (!hidden){
            mhandler.sendEmptyMessage(REFRESH);
        }
    }

}
