/*
 * Lists post notices and opens the detail screen for a tapped one. The list starts as a copy of
 * DynamicFragment.noticepyqdata. While the screen is between onResume and onStop, the static
 * handler parses each message's JSON string into a notice, appends it and gives the adapter a
 * fresh copy. Leaving by the back button or the back key removes the shown notices from the shared
 * list and sends message 4100 to DynamicFragment's handler when one exists.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.PyqNoticeAdapter;
import com.privetix.lovedating.bean.NoticePyqMsg;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PyqNoticeListActivity extends Activity implements View.OnClickListener {
	private ListView lv_pyq_notice;
	PyqNoticeAdapter adapter;
	Context mContext;
	private List<NoticePyqMsg> nearlistdata;
	String tel;
	/**
	 * Static, so senders reach the latest instance; it is assigned at the end of onCreate.
	 */
	static Handler mhandler;
	/**
	 * True from onResume to onStop; notices arriving while it is false are dropped.
	 */
	private boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		nearlistdata = new ArrayList<NoticePyqMsg>();
		// A private copy, so the later removeAll on the shared list removes exactly the notices
		// shown here.
		nearlistdata.addAll(DynamicFragment.noticepyqdata);
		mContext = this;
		setContentView(R.layout.activity_new_notice_pyq_list);
		initview();
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (adapter != null && flag) {
					String temp = (String) msg.obj;
					NoticePyqMsg data = JSON.parseObject(temp, NoticePyqMsg.class);
					nearlistdata.add(data);
					// The adapter receives a new list each time rather than nearlistdata itself.
					List<NoticePyqMsg> pydata = new ArrayList<NoticePyqMsg>();
					pydata.addAll(nearlistdata);
					adapter.setData(pydata);
				}
			}
		};
	}

	@Override
	protected void onStop() {
		super.onStop();
		flag = false;
	}
	
	private void initview() {
		TextView back = (TextView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		lv_pyq_notice = (ListView) findViewById(R.id.lv_pyq_notice);
		adapter = new PyqNoticeAdapter(this, nearlistdata);
		lv_pyq_notice.setAdapter(adapter);
		lv_pyq_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent publish = new Intent(PyqNoticeListActivity.this, PyqDetailActivity.class);
				NoticePyqMsg msg = (NoticePyqMsg) arg0.getAdapter().getItem(arg2);
				// Only the post id and notice type are passed, so the detail screen fetches the
				// post by id.
				publish.putExtra("pyqid", msg.getPyqId());
				publish.putExtra("type", msg.getType());
				startActivity(publish);
			}

		});
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			// The shown notices count as read: they are removed from the shared list and message
			// 4100 is sent to DynamicFragment, if it exists.
			DynamicFragment.noticepyqdata.removeAll(nearlistdata);
			nearlistdata.clear();
			if (DynamicFragment.mhandler != null) {
				Message hintmsg = DynamicFragment.mhandler.obtainMessage();
				hintmsg.what = 4100;
				hintmsg.sendToTarget();
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		flag = true;
	}
	@Override
	public void onBackPressed() {
		// The same cleanup as the back button, but here the notices are removed before finish is
		// called.
		DynamicFragment.noticepyqdata.removeAll(nearlistdata);
		nearlistdata.clear();
		finish();
		if (DynamicFragment.mhandler != null) {
			Message hintmsg = DynamicFragment.mhandler.obtainMessage();
			hintmsg.what = 4100;
			hintmsg.sendToTarget();
		}
	}
}
