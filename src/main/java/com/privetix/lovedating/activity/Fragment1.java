package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.map.AMapProxy;
import com.amap.api.maps2d.MapView;

public class Fragment1 extends Fragment implements View.OnClickListener {
	
	private Activity activity;
	
	private TextView  title;
	private MapView mapView;
	private ImageButton search;
	private ImageButton publish;
	private Bundle savedInstanceState;
	private AMapProxy amapProxy;
	
	public static Handler mhandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The saved state is kept here so onCreateView can pass it to mapView.onCreate.
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

		ViewGroup mapOuter = (ViewGroup) inflater.inflate(R.layout.fragment1, null);
		title = (TextView) mapOuter.findViewById(R.id.titlebar_title);
		mapView = (MapView) mapOuter.findViewById(R.id.hitch_hike_car_map);
		search = (ImageButton) mapOuter.findViewById(R.id.search_route);
		publish = (ImageButton) mapOuter.findViewById(R.id.publish_route);

		// MapView must be created before init() calls getMap() on it.
		mapView.onCreate(this.savedInstanceState);
		title.setOnClickListener(this);
		init();
		// Static and replaced on each view creation, so senders reach the latest title view;
		// messages run on the main thread.
		mhandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(msg.what == 0 ){
					title.setText("我是乘客");
				}else{
					title.setText("我是车主");
				}
				
			}
		};
		
		return mapOuter;
	}
	
	private void init() {
		// 只显示我的位置，不随地图移动加载用户
		amapProxy = new AMapProxy(mapView.getMap(), activity, null, AMapProxy.LEVEL_NO_CAMERA_CHANGE_LISTENER, null);
		amapProxy.setLocationIcon(R.drawable.my_position);
		
		search.setOnClickListener(this);
		publish.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The proxy is torn down before the map it wraps, then dropped.
		amapProxy.onDestroy();
		mapView.onDestroy();
		amapProxy = null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.titlebar_title:
			((FragmentBottomTabPager)activity).showRoleDialog();
			break;
			
		case R.id.search_route:
			//点击查询按钮跳转到查询页面
			Intent intent = new Intent(activity, RouteListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.publish_route:
			//点击发布按钮跳转到发布路线页面
			Intent intent2 = new Intent(activity, NewPublishRouteActivity.class);
			startActivity(intent2);
			break;
		}
		
	}

}
