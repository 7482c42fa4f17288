/*
 * Stores the last known latitude, longitude, city code and city name as strings in a private
 * SharedPreferences file named mylocation, and each setter commits synchronously.
 */
package com.privetix.lovedating.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.privetix.lovedating.activity.MyApplication;

public class MyLocationConstnatManager {
    private static SharedPreferences getShare(){
        SharedPreferences share=MyApplication.context.getSharedPreferences("mylocation",Activity.MODE_PRIVATE);

        return share;
    }
    public static String getLatitude(){

        // Coordinates are kept as strings and default to "0", so callers parsing them get zero
        // rather than an exception when nothing has been saved.
        return  getShare().getString("LATITUDE", "0");
    }

    public static String getLongitude(){

        return  getShare().getString("LONGITUDE", "0");
    }

    public static void setLatitude(String Latitude){
        getShare().edit().putString("LATITUDE",Latitude).commit();
    }

    public static void setLongitude(String Longitude){
        getShare().edit().putString("LONGITUDE",Longitude).commit();
    }
    /**
     * 设置当前的城市编码
     * @param cityCode
     */
    public static void setCityCode(String cityCode){
        getShare().edit().putString("CITYCODE",cityCode).commit();

    }
    /**
     * 获取当前的城市编码
     * @return
     */
    public static String getCityCode(){
        // With no code saved yet this returns a fixed default city code; getCityName likewise
        // falls back to a fixed default name.
        return getShare().getString("CITYCODE","0531");
    }
    /**
     * 设置当前的城市名
     * @param cityName
     */
    public static  void setCityName(String cityName){
        getShare().edit().putString("CITYNAME",cityName).commit();
    };
    /**
     * 获取当前的城市名
     * @return
     */
    public static String getCityName(){
        return getShare().getString("CITYNAME","济南市");
    };
}
