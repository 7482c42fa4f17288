/*
 * Loads the routes for the current role from the server's SearchRoute endpoint and shows them in a
 * list, replacing the adapter on each load. The role is the stored usertype preference (0 or 1)
 * plus one. Tapping the title opens a dialog that saves a new role, tells Fragment1's handler when
 * it exists, relabels the title and reloads the list.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.RouteListAdapter;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpResponseHandler;

import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * 路线列表
 */
public class RouteListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private ListView xListView;//路线列表
	private RouteListAdapter adapter;
	private JSONArray jsonArr;
	private ImageButton back;
	
	private TextView title;
	private AlertDialog alert;
	private MyApplication app;
	/** 1:我是乘客 ,2:我是车主 */
	private int role;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_route_list);
		app = (MyApplication) getApplication();
		// A missing preference defaults to 0, so the screen starts as passenger (role 1).
		role = app.sPreferences.getInt("usertype", 0 ) + 1;
		jsonArr = new JSONArray();
		// The list only gets an adapter in onRefresh's success callback, so it stays empty until
		// the first reply arrives.
		adapter = new RouteListAdapter(this, jsonArr);
		initView();
		
	}

	private void initView() {
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText((role == 1) ? "我是乘客" : "我是车主");
		title.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
		xListView = (ListView) findViewById(R.id.route_list);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// flag carries the role, 1 for passenger and 2 for driver, so /SearchRoute?flag=2 asks for
		// the driver list.
		HttpUtil.get("/SearchRoute?flag=" + role , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	String jsonObj = new String(responseBody);
            	// A null parse result shows the no-routes toast and leaves any previously shown
            	// list in place.
            	jsonArr = JSON.parseArray(jsonObj);
            	if(jsonArr != null){
            		// Builds a fresh adapter over the new array on every load instead of updating
            		// the old one.
            		adapter = new RouteListAdapter(RouteListActivity.this, jsonArr);
            		xListView.setAdapter(adapter);
            	}else{
            		ToastUtil.showShortToast(RouteListActivity.this, "暂无路线请求");
            	}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	ToastUtil.showShortToast(RouteListActivity.this, "查询路线失败,请检查网络连接");
            }
        });
	}

	@Override
	public void onLoadMore() {
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_title:
			showRoleDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择身份对话框
	 */
	private void showRoleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] arrayFruit = new String[] { "我是乘客", "我是车主" };
		builder.setTitle("请您选择身份？").setItems(arrayFruit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				SharedPreferences.Editor edit = MyApplication.getApplication().sPreferences.edit();
				// which is 0 or 1, the same encoding onCreate reads back, so role becomes which +
				// 1 below.
				edit.putInt("usertype", which);
				edit.commit();
				if (Fragment1.mhandler != null) {
					Fragment1.mhandler.sendEmptyMessage(which);
				}
				title.post(new Runnable() {
					@Override
					public void run() {
						title.setText(arrayFruit[which]);
					}
				});
				// role must be updated before onRefresh, which reads it into the query.
				role = which + 1;
				onRefresh();
				// alert is assigned by create() below before the dialog can be shown or clicked,
				// so it is set when this runs.
				alert.cancel();
			}
		});
		alert = builder.create();
		alert.show();
	}

}
