/*
 * Loads the comments on one engagement from endpoint 5008 and shows them in a list, with a loading
 * text until the first answer and a no-comment text when the answer is empty, rejected or fails.
 * The engagement and publisher ids go into the fragment arguments, so they survive re-creation,
 * while the swipe layout passed in is only held in a field. Each onCreateView builds a fresh
 * adapter and starts a request. It also publishes a static handler through which other code can
 * ask the newest instance to fetch again with message 100, and refreshList fetches again directly.
 */
package com.privetix.lovedating.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.new_.DateCommentAdapter;
import com.privetix.lovedating.bean.responsebean.R5008_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 爱约的评论
 */
public class DateCommentlistFragment extends Fragment {
    private Context mContext;
    ListView lv_comment;
    TextView tv_comment;
    private TextView tv_loading;
    DateCommentAdapter adapter;
    private int userid;
    private int engagementid;
    private Handler mhandler;
    private SwipeRefreshLayout swipeLayout;
    private int appointment_id;
    private String datertel;
    public static Handler handler;

    public DateCommentlistFragment() {

    }

    /**
     * Sets no arguments, so onCreate leaves userid and engagementid at 0 and the request sends 0
     * for both.
     */
    public DateCommentlistFragment(String tel, int appointment_id, Handler handler) {
        this.appointment_id = appointment_id;
        this.mhandler = handler;
        this.datertel = tel;//邀约发布者
    }

    /**
     * Only this constructor saves the ids in the arguments. The framework re-creates a fragment
     * through the empty constructor and hands back its arguments, but swipeLayout is not kept
     * there and is null afterwards.
     */
    public DateCommentlistFragment(int userid, int engagementid, Handler handler, SwipeRefreshLayout swipeLayout) {
        this.userid = userid;
        this.engagementid = engagementid;
        this.mhandler = handler;
        this.swipeLayout = swipeLayout;
        Bundle args = new Bundle();
        args.putInt("userid", userid);
        args.putInt("engagementid", engagementid);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the fields start at 0, and the arguments are the only source of the
        // two ids.
        if (getArguments() != null) {
            userid = getArguments().getInt("userid");
            engagementid = getArguments().getInt("engagementid");
        }
        mContext = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_mydate_list, container, false);
        lv_comment = (ListView) parentView.findViewById(R.id.lv_comment);
        tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
        tv_loading = (TextView) parentView.findViewById(R.id.tv_loading);
        lv_comment.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no swipe layout, as after re-creation or with the three-argument
                // constructor, scrolling changes nothing.
                if (swipeLayout == null) {
                    return;
                }
                // Pull to refresh is enabled only while the first row is visible, so a downward
                // swipe inside a scrolled list scrolls it instead of refreshing.
                if (firstVisibleItem == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });
        lv_comment.setEmptyView(tv_comment);
        // A list has one empty view, so this call replaces tv_comment with tv_loading; tv_comment
        // is shown and hidden by hand below and in the callback.
        lv_comment.setEmptyView(tv_loading);
        tv_comment.setVisibility(View.GONE);
        tv_loading.setVisibility(View.VISIBLE);
        // The adapter must exist before the request, because the callback writes its result into
        // it.
        initList();
        try {
            GetAppointmentReply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reassigned on every view creation, so message 100 reaches the fragment whose view was
        // built last; other codes are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        try {
                            GetAppointmentReply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        return parentView;
    }

    /**
     * 初始化列表
     */
    public void initList(){
        adapter =new DateCommentAdapter(mContext);
        lv_comment.setAdapter(adapter);
    }

    /**
     * 刷新列表
     */
    public void refreshList(){
        try {
            GetAppointmentReply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口调用
     */
    public void GetAppointmentReply() throws Exception {
        // Posts the publisher id, the signed-in user id and the engagement id as strings. Parsing
        // the account id throws if it is not a whole number, and every caller catches that.
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5008"));
        params.addBodyParameter("publishuserid",userid+"");
        params.addBodyParameter("userid", Integer.parseInt(MyAccountManager.getUserId())+"");
        params.addBodyParameter("engagementid",engagementid+"");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the no-comment text in place of the loading text, so apart from the toast
                // a failed load looks like an empty list.
                Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
                tv_comment.setVisibility(View.VISIBLE);
                tv_loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                KLog.json("5008获取评论信息",result);
                try {
                    // Only answers that pass the status check are parsed; others go to
                    // CheckMessage and show the no-comment text.
                    if(CommonHelper.CheckResoult(new JSONObject(result))) {
                        R5008_Bean r5008_bean = JSON.parseObject(result,R5008_Bean.class);
                        List<R5008_Bean.ResultsEntity> jsonlist = new ArrayList<>();
                        // The results are copied into a new list before they are handed to the
                        // adapter. A null or empty list leaves the adapter's rows unchanged and
                        // shows the no-comment text.
                        if(r5008_bean.getResults() != null && r5008_bean.getResults().size()>0) {
                            for (R5008_Bean.ResultsEntity r : r5008_bean.getResults()) {
                                jsonlist.add(r);
                            }
                            adapter.setContacts(jsonlist);
                            adapter.notifyDataSetChanged();
                            tv_comment.setVisibility(View.GONE);
                            tv_loading.setVisibility(View.GONE);
                        }else{
                            tv_comment.setVisibility(View.VISIBLE);
                            tv_loading.setVisibility(View.GONE);
                        }
                    }else {
                        CommonHelper.CheckMessage(getActivity(),result);
                        tv_comment.setVisibility(View.VISIBLE);
                        tv_loading.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON also ends loading and shows the no-comment text.
                    e.printStackTrace();
                    tv_comment.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.GONE);
                }
            }
        });
    }
}
