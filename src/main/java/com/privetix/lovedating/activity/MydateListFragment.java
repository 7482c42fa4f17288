/*
 * Lists the dates the user has published. It posts userid to the list service, parses the reply
 * with fastjson into R5011_Bean, and hands the entries to MydatelistAdapter. tv_comment shows
 * while the list is empty. The list is fetched in onCreateView and again in every onResume, so the
 * first display sends two requests. The host activity switches delete mode through setModeDelete.
 */
package com.privetix.lovedating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.new_.MydatelistAdapter;
import com.privetix.lovedating.bean.responsebean.R5011_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 我的约会列表
 */
public class MydateListFragment extends Fragment {
    ListView lv_comment;
    TextView tv_comment;
    MydatelistAdapter adapter;
    /**
     * Taken from getActivity in onCreate, and used for the adapter, toasts and intents.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        KLog.d();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d();
        View parentView = inflater.inflate(R.layout.fragment_mydate_list, container, false);

        lv_comment = (ListView) parentView.findViewById(R.id.lv_comment);
        tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
        lv_comment.setEmptyView(tv_comment);
        // The adapter must exist before the request starts, because the success callback writes
        // into it.
        initList();
        try {
            GetMyAppointment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentView;
    }

    public void initList() {
        adapter = new MydatelistAdapter(mContext);
        lv_comment.setAdapter(adapter);
    }

    public void GetMyAppointment() throws Exception {
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5011"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.json("获取我的约会", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // CheckResoult decides whether the reply counts as success. Otherwise
                    // CheckMessage handles the reply.
                    if (CommonHelper.CheckResoult(jsonObject)) {

                        // A fresh list is built on each reply, so entries from an earlier reply
                        // are not mixed in.
                        List<R5011_Bean.ResultsEntity> beans = new ArrayList<R5011_Bean.ResultsEntity>();
                        R5011_Bean r5011_bean = JSON.parseObject(result, R5011_Bean.class);
                        // A result of zero entries, or none at all, clears the old list.
                        if (r5011_bean != null) {
                            if (r5011_bean.getResults() != null) {
                                beans.addAll(r5011_bean.getResults());
                            }
                            // If the whole bean parses to null, this step is skipped and the old
                            // rows stay on screen.
                            adapter.setObjects(beans);
                            adapter.notifyDataSetChanged();

                            // The click listener is set again on each successful reply. A tap
                            // opens ActivityOthersDate with the tapped entry under "data1".
                            lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(mContext, ActivityOthersDate.class);
                                    intent.putExtra("data1", adapter.getItem(position));
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        CommonHelper.CheckMessage(getActivity(), result);

                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON shows the timeout message.
                    Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * adapter is created in onCreateView, so this needs the view to exist. The host calls it only
     * for a visible fragment.
     */
    public void setModeDelete(boolean delete) {
        adapter.setModeDelete(delete);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.d();
        try {
            // Reloads each time the fragment resumes, such as after returning from
            // ActivityOthersDate, so changes made on the server appear.
            GetMyAppointment();
        } catch (Exception e) {
            // Only exceptions thrown while the request is being started land here. Failures in the
            // reply are handled by the callbacks.
            Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
        }
    }
}
