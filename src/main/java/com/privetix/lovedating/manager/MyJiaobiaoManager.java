/*
 * Keeps two integer counters and a list of MyMessageBean in a private SharedPreferences file named
 * jiaobiao. The list is written as a fastjson array string and parsed back on read.
 */
package com.privetix.lovedating.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.bean.eventbean.MyMessageBean;
import com.privetix.lovedating.util.KLog;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class MyJiaobiaoManager {

    private static SharedPreferences getshare() {
        SharedPreferences share = MyApplication.context.getSharedPreferences("jiaobiao", Activity.MODE_PRIVATE);
        return share;
    }
    public static int getWodepingjia() {
        return  getshare().getInt("wodepingjia",0);
    }
    public static void setWodepingjia(int j) {
        getshare().edit().putInt("wodepingjia",j).commit();
    }
    public static int getDongtai() {
        return  getshare().getInt("Dongtai",0);
    }
    public static void setDongtai(int j) {
        getshare().edit().putInt("Dongtai",j).commit();
    }


    /**
     * The list is serialized twice, once for the log and once for storage; the stored form is a
     * JSON array that getDynamic parses back.
     */
    public static void setDynamic(List<MyMessageBean> listdata) {
        KLog.json("动态角标", JSONArray.toJSONString(listdata));
        getshare().edit().putString("Dynamic", JSONArray.toJSONString(listdata)).commit();
    }

    public static List<MyMessageBean> getDynamic() {
        // Defaults to "[]" so that with nothing stored the parse gives an empty list rather than
        // failing on a missing value.
        String message = getshare().getString("Dynamic", "[]");
        List<MyMessageBean> listdata = JSONArray.parseArray(message, MyMessageBean.class);
        return listdata;
    }
}
