/*
 * Loads who viewed one engagement from endpoint 5007 and lists them. A loading text shows until
 * the answer, and a no-data text shows when the answer is empty or rejected. The engagement and
 * publisher ids are kept in the fragment arguments and read back in onCreate, while the swipe
 * layout is only held in a field and is null after re-creation. The single request starts from
 * onCreateView once the adapter is in place.
 */
package com.privetix.lovedating.activity;

import android.content.Context;
import android.os.Bundle;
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
import com.privetix.lovedating.adapter.DateBrowserAdapter;
import com.privetix.lovedating.bean.DateDatailBrowser;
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
 * 爱约的浏览
 */
public class DatebrowserlistFragment extends Fragment {
    private Context mContext;
    ListView lv_comment;
    TextView tv_comment;
    private TextView tv_loading;
    DateBrowserAdapter adapter;
    private int engagementid;
    private int userid;
    private SwipeRefreshLayout swipeLayout;
    /**
     * The engagement id comes first, then the publisher id, the reverse of the comment list's
     * constructor. Both go into the arguments so they outlive re-creation.
     */
    public DatebrowserlistFragment(int engagementid,int userid,SwipeRefreshLayout swipeLayout){
        this.engagementid = engagementid;
        this.userid =userid;
        this.swipeLayout=swipeLayout;
        Bundle args = new Bundle();
        args.putInt("engagementid", engagementid);
        args.putInt("userid", userid);
        setArguments(args);
    }
    public DatebrowserlistFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor has no arguments and sends 0 for both ids.
        if (getArguments() != null) {
            engagementid = getArguments().getInt("engagementid");
            userid = getArguments().getInt("userid");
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
                // Without a swipe layout, scrolling has no effect.
                if (swipeLayout == null) {
                    return;
                }
                // Pull to refresh stays on only while the first row is visible, so swiping down in
                // a scrolled list scrolls it back up.
                if (firstVisibleItem==0){
                    swipeLayout.setEnabled(true);
                }else{
                    swipeLayout.setEnabled(false);
                }
            }
        });
        // Only tv_loading is the list's empty view; the callback shows or hides tv_comment by
        // hand.
        lv_comment.setEmptyView(tv_loading);
        tv_comment.setVisibility(View.GONE);
        tv_loading.setVisibility(View.VISIBLE);
        initList();
        try {
            // Passes the fields restored from the arguments, which the method's parameters shadow.
            GetWhoBrowseMyAppointment(userid,engagementid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentView;
    }

    public void initList(){
        adapter =new DateBrowserAdapter(mContext);
        lv_comment.setAdapter(adapter);
    }
    public void GetWhoBrowseMyAppointment(int userid, int engagementid) throws Exception {
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5007"));
        // Sends the signed-in user id as stored, type fixed to 0, and the publisher and engagement
        // ids as decimal strings.
        params.addBodyParameter("userid",MyAccountManager.getUserId());
        params.addBodyParameter("type","0");
        params.addBodyParameter("publishuserid",userid+"");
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
                // The callback can arrive after the fragment has left its activity; without one
                // there is no context for the toast, so nothing is shown.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
                tv_comment.setVisibility(View.VISIBLE);
                tv_loading.setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(String result) {
                KLog.json("5007获取谁看过我",result);
                try {
                    //返回结果
                    if(CommonHelper.CheckResoult(new JSONObject(result))) {
                        List<DateDatailBrowser.ResultsEntity>jsonlist=new ArrayList<>();
                        // Parsed only after the status check passes; a rejected answer goes to
                        // CheckMessage and shows the no-data text.
                        DateDatailBrowser dateDatailBrowser = JSON.parseObject(result, DateDatailBrowser.class);
                        // A missing results list is treated as an empty one.
                        for (int i = 0; dateDatailBrowser.getResults() != null && i < dateDatailBrowser.getResults().size(); i++) {
                            jsonlist.add(dateDatailBrowser.getResults().get(i));
                        }
                        // At least one viewer replaces the adapter's rows and hides both texts;
                        // none keeps the previous rows and shows the no-data text.
                        if (jsonlist!=null&&jsonlist.size()>=1) {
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
                    // Unlike the comment list, a JSON error leaves both texts as they were, so the
                    // loading text can stay on screen.
                    e.printStackTrace();
                }
            }
        });
    }

}
