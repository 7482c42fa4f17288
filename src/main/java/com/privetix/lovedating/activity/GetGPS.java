/*
 * Subscribes to AMap location updates when constructed, using the "lbs" provider at most every
 * 5000 ms or 10 m of movement. Each usable fix is stored in MyLocationConstnatManager as latitude
 * and longitude strings, plus the city code and city name when present. The instance is also the
 * listener for reverse-geocode results, which overwrite the stored city code and name when they
 * arrive.
 */
package com.privetix.lovedating.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.util.KLog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 获取最新的位置信息
 */
public class GetGPS implements  GeocodeSearch.OnGeocodeSearchListener{
	private LocationManagerProxy mAMapLocationManager;
	private AMap aMap = new AMap();

	GeocodeSearch geocoderSearch;
	private double latitude;
	private double longitude;
	public GetGPS(Context context){
		mAMapLocationManager = LocationManagerProxy.getInstance(context);
		mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, aMap);
		
		
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	// 获取经纬度
	class AMap implements AMapLocationListener {

	    /**
	     * Only the AMapLocation overload below does any work; this overload and the other provider
	     * callbacks ignore their events.
	     */
	    public void onLocationChanged(Location arg0) {
	        
	    }

		public void onStatusChanged(String provider, int status, Bundle extra) {

	    }

		public void onProviderEnabled(String provider) {
		    
	    }

		public void onProviderDisabled(String provider) {

	    }

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {

			// The fields are set before the check, so they keep even a 0.0 reading. Nothing is
			// stored unless both latitude and longitude are non-zero. For example, lat 0.0 with
			// lon 116.3 saves nothing.
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			// 获取经纬度
			if (latitude != 0.0) {
				double lat = amapLocation.getLatitude();
				double lon = amapLocation.getLongitude();
				if (lat != 0.0 && lon != 0.0) {
					KLog.d("经纬度", "lat:" + lat + ",long" + lon);
					MyLocationConstnatManager.setLatitude(lat+"");
					MyLocationConstnatManager.setLongitude(lon+"");
					KLog.d("city", amapLocation.getCity());
					KLog.d("citycode", amapLocation.getCityCode());
					// A null city code or city name leaves the previously stored value unchanged.
					if (amapLocation.getCityCode()!=null) {//如果有城市码，直接保存起来
						MyLocationConstnatManager.setCityCode(amapLocation.getCityCode());
					}
					if (amapLocation.getCity()!=null) {//如果有城市名称，直接保存起来
						KLog.d("cityname", amapLocation.getCity());
						MyLocationConstnatManager.setCityName(amapLocation.getCity());
					}
				}

			}
		}

		/**
		 * Stops the updates and releases the proxy. The field is then null, so this instance
		 * receives no more fixes.
		 */
		public void destroyAMapLocationListener(){
			mAMapLocationManager.removeUpdates(aMap);
			mAMapLocationManager.destory();
			mAMapLocationManager = null;
		}
	}
	
	
	//逆向解析地址
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (result!=null) {
			String citycode=result.getRegeocodeAddress().getCityCode();
			String cityname=result.getRegeocodeAddress().getCity();
			KLog.d("cityname", cityname);
			KLog.d("citycode", citycode+"");
			// A null city code, or one equal to "0000", is not stored. The city name is stored
			// whenever it is not null.
			if (citycode!=null&&!citycode.equals("0000")) {
				MyLocationConstnatManager.setCityCode(citycode);
			}
			if (cityname!=null) {
				MyLocationConstnatManager.setCityName(cityname);
			}
			
		}
	}
	/**
	 * Forward-geocode results are ignored.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}
	
	
}
