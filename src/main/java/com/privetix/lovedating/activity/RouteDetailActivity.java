/*
 * Shows one route's details read from the "params" intent extra, which holds either a JSON array
 * with fields at fixed positions or a JSON object with named keys. getParams_2 parses whichever
 * form arrives, fills the labels and edit fields, and inflates one row per comma-separated path
 * point. The issuer's phone number is kept in tel and shown masked; tapping it opens a
 * confirmation dialog whose OK button places the call.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.view.PyDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 路线详情
 */
public class RouteDetailActivity extends Activity implements View.OnClickListener{

	private TextView title,empty,pay_aa,routeMode,departTime;//标题，剩余人数，是否aa制,路线模式,发车时间
	private EditText routeName,remark;//路线名称，备注栏
	private ImageButton back;//返回按钮
	private LinearLayout pathOuter;//途经点容器
	private ImageView userIcon;//用户头像
	private TextView userName,userTel;//昵称，电话
	/**
	 * Full issuer phone number saved by getParams_2; onClick reads it, so it is null until parsing
	 * has run.
	 */
	private String tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_route_detail);
		initView();
		setListener();
		// Runs after initView because it writes into the views found there.
		getParams_2();
		
	}

	private void initView() {
		title = (TextView) findViewById(R.id.titlebar_title);
		back = (ImageButton) findViewById(R.id.titlebar_back);
		routeName = (EditText) findViewById(R.id.edit_route_name);
		routeMode = (TextView) findViewById(R.id.edit_route_mode);
		departTime = (TextView) findViewById(R.id.depart_time);
		empty = (TextView) findViewById(R.id.edit_empty);
		pay_aa = (TextView) findViewById(R.id.pay_aa);
		pathOuter = (LinearLayout) findViewById(R.id.path_outer);
		remark = (EditText) findViewById(R.id.remark);
		userName = (TextView) findViewById(R.id.user_name);
		userIcon = (ImageView) findViewById(R.id.user_icon);
		userTel = (TextView) findViewById(R.id.user_tel);
		title.setText("路线详情");
	}

	private void setListener() {
		back.setOnClickListener(this);
		userTel.setOnClickListener(this);
	}
	
	 /*
     * 获取传递过来的数据,将数据显示
     */
    private void getParams_2(){
    	Intent intent = getIntent();
        String jsonStr = intent.getStringExtra("params");
    	JSONObject jsonObj;
    	String nickname, routename , departtime, issuertel, pathpoint, remark,pay_aa,mode,empty;
    	//解析json数组
    	if(jsonStr.contains("[")){
    		JSONArray obj = JSON.parseArray(jsonStr);
    		nickname = obj.getString(0);
    		obj.getString(1);
    		routename = obj.getString(2);
    		departtime = obj.getString(3);
    		issuertel = obj.getString(4);
    		tel = issuertel;
    		pathpoint = obj.getString(5);
    		remark = obj.getString(6);
    		pay_aa = obj.getString(7);
    		mode = obj.getString(8);
    		empty = obj.getString(9);
    	}else{
    		//接受json对象用key接受
        	jsonObj = (JSONObject) JSON.parse(jsonStr);
    		nickname = jsonObj.getString("nickname");
    		routename = jsonObj.getString("routename");
    		departtime = jsonObj.getString("departtime");
    		issuertel = jsonObj.getString("issuertel");
    		tel = issuertel;
    		pathpoint = jsonObj.getString("pathpoint");
    		remark = jsonObj.getString("remark");
    		pay_aa = jsonObj.getString("pay_aa");
    		mode = jsonObj.getString("mode");
    		empty = jsonObj.getString("empty");
    	}
    	userName.setText("昵称:" + nickname);
    	// Keeps the first three and last four characters, so 12345678901 shows as 123****8901; a
    	// number shorter than four characters throws StringIndexOutOfBoundsException.
    	userTel.setText("电话:" + issuertel.substring(0, 3) + "****" + issuertel.substring(issuertel.length() - 4) + "(点击拨号)");
		this.routeName.setText(routename);
		// Any mode other than exactly "once", null included, is shown as periodic.
		this.routeMode.setText("once".equals(mode) ? "单次" : "周期");//路线模式:单次,周期
		// departtime must be epoch milliseconds as decimal text; null or any other text makes
		// parseLong throw NumberFormatException. The time is formatted in the device's default
		// time zone.
		long time = Long.parseLong(departtime);
		this.departTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)));
		this.empty.setText(empty == null ? "3人" : empty + "人");//剩余人数如果为null,默认填充3人
		this.remark.setText(remark);
		// The pay_aa value is only attached as the view's tag; the text shown is not changed here.
		this.pay_aa.setTag(pay_aa);
			if(pathpoint.contains(",")){//有途经点,必须包含","
				String [] pathPointArr = pathpoint.split(",");
				// With "A,B,C" three rows are added: A gets the start icon, C the end icon and B
				// the waypoint icon; with "A,B" only the start and end icons appear.
				for(int i = 0 ; i < pathPointArr.length; i++){
					View view = getLayoutInflater().inflate(R.layout.include_path_point, null);
					ImageView ic = (ImageView)view.findViewById(R.id.path_icon);
					TextView tv = (TextView)view.findViewById(R.id.path_edit);
					ImageButton ib = (ImageButton)view.findViewById(R.id.path_addpathpoint);
					// Hides the row layout's add-point button on this screen.
					ib.setVisibility(View.GONE);
					String point = pathPointArr[i];
					tv.setText(point);
					//如果是第一个路线
					if(i == 0){
						ic.setImageResource(R.drawable.pathpoint_from);
					}else if(i == pathPointArr.length - 1){//如果是最后一个路线
						ic.setImageResource(R.drawable.pathpoint_to);
					}else{//途经点
						ic.setImageResource(R.drawable.default_path_pathinfo_taxi_normal);
					}
					pathOuter.addView(view);
				}
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回按钮
		case R.id.titlebar_back:
			finish();
			break;
		//用户电话
		case R.id.user_tel:
			final PyDialog dialog = new PyDialog(this, R.layout.dialog_blue_route_call, "拨打电话");
			dialog.show();
			final TextView tv = (TextView)dialog.getWindow().findViewById(R.id.call_tv);
			// Uses the same first-three, last-four masking as the label set in getParams_2.
			tv.setText("确定要拨打电话到"+ tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4) + "吗?");
			dialog.setItemOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.call_cancle){
						dialog.dismiss();
					}else{
						dialog.dismiss();
						// ACTION_CALL dials at once without showing the dialer, and it needs the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));  
						startActivity(intent);
					}
				}
			}, R.id.call_cancle, R.id.call_ok);
			break;
		}
	}
}
