/*
 * Fragment that shows the dates the logged-in user has signed up for, fetched from the /50/5012
 * endpoint with the user id and current coordinates. onCreateView builds the list and its adapter,
 * and onResume then requests the data every time the fragment comes back into view, so the list
 * refreshes after returning from a detail screen. The response is checked, parsed into R5012_Bean
 * and handed to the adapter; tapping a row opens ActivityOthersDate with that entry.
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
import com.privetix.lovedating.adapter.new_.DatelistAdapter2;
import com.privetix.lovedating.bean.responsebean.R5012_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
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

public class MyApplyDateFragment extends Fragment {
	
	DatelistAdapter2 adapter;
	ListView lv_comment;
	TextView tv_comment;
	private Context mContext;
	private int kind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once in onCreate and reused for the adapter, toasts and intents.
		mContext =getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_mydate_list,
				container, false);
		lv_comment=(ListView)parentView.findViewById(R.id.lv_comment);
		tv_comment= (TextView)parentView.findViewById(R.id.tv_comment);
		// ListView shows this TextView whenever the adapter is empty, including after a response
		// with a null results field.
		lv_comment.setEmptyView(tv_comment);
		initList();
		return parentView;
	}

	public void initList(){
		adapter=new DatelistAdapter2(mContext);
		lv_comment.setAdapter(adapter);
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(mContext, ActivityOthersDate.class);
				// The clicked adapter item is passed on under the "data2" key.
				intent.putExtra("data2", adapter.getItem(position));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Needs initList to have run, because the success callback writes to adapter.
	 */
	public void GetMyApplyAppointment() throws Exception{
		org.xutils.http.RequestParams r5012 = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5012"));
		r5012.addBodyParameter("userid", MyAccountManager.getUserId());
		r5012.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
		r5012.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
		HttpUtil.XutilsPost(r5012, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				KLog.json("获取我报名的约会",s);
				try {
					// CheckResoult decides success from the parsed JSON; when it fails,
					// CheckMessage handles the raw response text.
					if (CommonHelper.CheckResoult(new JSONObject(s))) {
						R5012_Bean r5012_data = JSON.parseObject(s, R5012_Bean.class);
						// A new list is built on each response, so the adapter's contents are
						// replaced rather than appended to.
						List<R5012_Bean.ResultsEntity> beans = new ArrayList<>();
						// A null results field means no sign-ups. The adapter is then
						// cleared and a hint is shown.
						if (r5012_data.getResults() != null){
							for (R5012_Bean.ResultsEntity bean : r5012_data.getResults())
								beans.add(bean);

							adapter.setObjects(beans);
							adapter.notifyDataSetChanged();
						}
						else{
							adapter.setObjects(beans);
							adapter.notifyDataSetChanged();
							Toast.makeText(mContext,"还没有报名任何约会哦",Toast.LENGTH_SHORT).show();
						}
					}else {
						CommonHelper.CheckMessage(mContext, s);
					}
				}catch (JSONException e){
					Toast.makeText(mContext,"网络连接超时",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(mContext,"网络连接超时",Toast.LENGTH_SHORT).show();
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
	 * Only valid after onCreateView has created the adapter; the redraw applies the new mode to
	 * visible rows.
	 */
	public void setModeDelete(boolean modedelete) {
		adapter.setModeDelete(modedelete);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			GetMyApplyAppointment();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
