/*
 * Turns a past moment into a Chinese relative-time label such as "刚刚", "N分钟前", "N小时前" or "N天前" by
 * measuring how long ago it was against the system clock.
 */
package com.privetix.lovedating.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/**
	 * 参数date：时间点
	 * 作用：计算时间差
	 * */
	public static String getTimeInterval(Date date){
		// Both the current time and the argument are formatted to second precision and parsed
		// back, so milliseconds are dropped before the difference is taken.
		Date curDate = new Date(System.currentTimeMillis());
		// 获取系统的日期
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowStr = df.format(curDate);
		String resultDate = null;
	
		if(date!=null){
			String time = df.format(date);
			try {
				Date now = df.parse(nowStr);
				Date dt = df.parse(time);
				long diff = now.getTime() - dt.getTime();
				// Whole days come first, then leftover hours, then leftover minutes. For example,
				// a difference of 1h30m gives day 0 and hours 1, so the label is "1小时前". Only the
				// largest non-zero unit appears in the result.
				long day = diff / (1000 * 60 * 60 * 24);
				long hours = (diff-day*(1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
				long minute = (diff-day*( 60 * 60 * 24*1000) -hours*(1000 * 60 * 60))/ (1000 * 60);
	
				System.out.println(day + "天" + hours + "小时" + minute + "分");
				resultDate = day + "天" + hours + "小时" + minute + "分";
				if(day ==0){
					if(hours == 0) {
						if(minute == 0) {
							resultDate = "刚刚";
						}else{
							resultDate = minute+"分钟前";
						}
					}else{
						resultDate = hours+"小时前";
					}
				}else{
					resultDate = day+"天前";
				}
			} catch (Exception e) {
			}
		}else{
			// A null date is treated as happening right now.
			resultDate = "刚刚";
		}
		return resultDate;
	}
}
