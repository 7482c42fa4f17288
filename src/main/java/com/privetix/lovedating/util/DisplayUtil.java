package com.privetix.lovedating.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtil {  
      
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Activity attivity, float pxValue) {  
        // Metrics are read fresh from the activity's display on every call, so the result follows
        // the current window's density.
        DisplayMetrics dm = new DisplayMetrics();  
        attivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        float scale = dm.density;  
        // Adding 0.5f before the int cast rounds to nearest for positive input: 100 px at density
        // 1.5 gives 66.67 + 0.5 = 67.17, so 67 dp. Negative input is truncated toward zero, not
        // rounded.
        return (int) (pxValue / scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Activity attivity, float dipValue) {  
        DisplayMetrics dm = new DisplayMetrics();  
        attivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        float scale = dm.density;  
        // Same rounding the other way: 10 dp at density 1.5 gives 15.0 + 0.5, which truncates to
        // 15 px.
        return (int) (dipValue * scale + 0.5f);  
    }  
      
      
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp 
     */  
    public static int px2sp(Activity attivity, float pxValue) {  
        DisplayMetrics dm = new DisplayMetrics();  
        attivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // scaledDensity includes the user's font size setting, so sp results change with that
        // setting while dp results do not.
        float fontScale = dm.scaledDensity;  
        return (int) (pxValue / fontScale + 0.5f);  
    }  
      
    /** 
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素) 
     */  
    public static int sp2px(Activity attivity, float spValue) {  
        DisplayMetrics dm = new DisplayMetrics();  
        attivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        float fontScale = dm.scaledDensity;  
        // 14 sp with scaledDensity 3.0 gives 42.5, which truncates to 42 px.
        return (int) (spValue * fontScale + 0.5f);  
    }  
  
}  
  
/** 
 * 使用手机的DisplayMetrics参数的时候，一定要先Activity中先 
 * DisplayMetrics dm = new DisplayMetrics(); 
 * getWindowManager().getDefaultDisplay().getMetrics(dm); 
 * 你才可以使用dm中的参数 
 * 
 * 1.px与dpi: 
 * 例如有个图片120*120MDPI 
 * 120*120是px单位--像素单位 
 * 而MDPI可以理解为一个标准屏幕--1号屏幕 
 * 那么HDPI就是1号屏幕的1.5倍 
 * 则HDPI的像素为180*180 
 * 
 * 2.dp与px的换算公式： 
 * 屏幕密度是每英寸160的设备每个逻辑像素的实际大小为1dp 
 * 转换dp为px的公式为： 
 * float px = dp * (dpi / 160);  
 *  
 * */
