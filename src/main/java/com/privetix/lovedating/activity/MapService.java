/*
 * Runs a bound service that tracks the device through network-based location updates and saves
 * each good fix into the shared preferences. Updates are set up on a background thread in init.
 * Every fix with error code 0 writes coordinates and place names, and for a logged-in user with a
 * stored phone number it may upload the position. Bound clients reach the instance through
 * MyBinder and can call getPyUserList to ask the server for users inside the map's screen area.
 * onDestroy stops the updates.
 */
package com.privetix.lovedating.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MapService extends Service implements AMapLocationListener {
	private SharedPreferences sPresperences;
	private SharedPreferences.Editor editor;
	/**
	 * Display size read once in onCreate. getPyUserList uses it as the bottom-right screen point.
	 */
	private int ScreenWidth, ScreenHeight;
	private Projection projection;
	private IBinder binder = new MyBinder();
	private LocationManagerProxy mLocationManagerProxy;
	private static final long UPLOAD_POSITION_TIME = 60000;// 60秒更新一次
	/**
	 * Toggled on each successful fix while logged in, so uploads go out on every other fix.
	 */
	private boolean needUpdatePosition = true;

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		ScreenWidth = wm.getDefaultDisplay().getWidth();
		ScreenHeight = wm.getDefaultDisplay().getHeight();
		init();
	}

	// 初始化过程
	private void init() {
        new Thread(){
        	public void run(){
        		 sPresperences = MyApplication.getApplication().sPreferences;
                 // The editor is assigned before location updates are requested on this thread, so
                 // it exists by the first callback.
                 editor=sPresperences.edit();
		        //初始化定位，只采用网络定位
		       
                 mLocationManagerProxy = LocationManagerProxy.getInstance(MapService.this);
		        //每隔60秒回调一次
		        mLocationManagerProxy.requestLocationData("lbs", UPLOAD_POSITION_TIME, 15, MapService.this);
		        // Arguments: network provider "lbs", a 60000 ms interval and 15 as the distance
		        // filter. GPS is turned off after the request.
		        mLocationManagerProxy.setGpsEnable(false);
        	}
        }.start();

	}

	/***
	 * 得到车主或者代驾列表
	 * @param selectedFieldstring
	 * @param userTel
	 * @param map
	 * @param brand
	 * @param center
	 * @param ResponseHandler
	 */
	public void getPyUserList (String selectedFieldstring,final String userTel,AMap map, String brand,LatLng center,AsyncHttpResponseHandler ResponseHandler){
		 projection=map.getProjection();
		 
		// Converts the screen corners (0,0) and (ScreenWidth,ScreenHeight) through the map's
		// current projection, so the search box follows the current pan and zoom.
		final LatLng leftTop =  projection.fromScreenLocation(new Point(0, 0));
		final LatLng rightBot =  projection.fromScreenLocation(new Point(ScreenWidth, ScreenHeight));

		//得到代驾或者车主列表
		RequestParams params = new RequestParams();
		// Each corner is sent as "latitude,longitude" text.
		params.put("leftTop", leftTop.latitude+","+leftTop.longitude);
		params.put("rightBottom",rightBot.latitude+","+rightBot.longitude);
		params.put("userTel", userTel);
		params.put("brand", brand);
		if(selectedFieldstring!= null){
			params.put("selectedField",selectedFieldstring);
		}
		// The caller's handler receives the reply, and this method keeps nothing from it.
		HttpUtil.get("/SearchUserWhoHasCar", params, ResponseHandler);
	}
	
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		
		// Only fixes with error code 0 are stored. Any other result leaves the stored values as
		// they were.
		if (amapLocation != null&&amapLocation.getAMapException().getErrorCode() == 0) {
			// 定位成功回调信息，设置相关消息
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			
			String address = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet();
			String cityCode = amapLocation.getCityCode();
			String cityName = amapLocation.getCity();
			
			
			editor.putString("latitude",geoLat+"");
			// Stored under the key "logitude", and readers must use that exact key.
			editor.putString("logitude",geoLng+""); 
			editor.putString("address", address);
			editor.putString("cityCode", cityCode);
			editor.putString("cityName", cityName);
			//得到市和县
			String city_district = amapLocation.getCity()  + amapLocation.getDistrict();// 市 + 县
			editor.putString("city_district", city_district);
			// commit writes synchronously, so the values are saved before the upload check below.
			editor.commit();
			
			//定位成功后才上传自己的定位
			String userTel = sPresperences.getString("usertel", null);
			
			// With no stored "usertel" or nobody logged in the flag is reset to true, so the first fix
			// after login uploads at once.
			if(userTel != null && MyAccountManager.getLoginState() && needUpdatePosition){
				// Example with a logged-in user: fix 1 uploads and clears the flag, fix 2 only
				// sets it back, and fix 3 uploads again. With 60-second fixes that is about one
				// upload every two minutes.
				updateMyPosition(userTel, geoLat, geoLng);
				needUpdatePosition = false;
			}else{
				needUpdatePosition = true;
			}
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The proxy is created on the init thread, so it can still be null if the service is
		// destroyed first.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(MapService.this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	/**
	 * 更新自己的地理位置到服务器
	 */
	public void updateMyPosition(String userTel,final double latitude,final double longitude){
		
		// Values are joined into the query string as they are. Both callbacks are empty, so the
		// result is ignored.
		HttpUtil.get("/UpdateUserPosition?tel="+userTel+"&latitude="+latitude+"&longitude="+longitude, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			
			}
		});
	}

	/**
	 * Lets a client in the same process get this service object directly after binding.
	 */
	public class MyBinder extends Binder {
		public MapService getService() {
			return MapService.this;
		}
	}
}
