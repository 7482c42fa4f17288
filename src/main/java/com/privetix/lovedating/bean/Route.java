/*
 * A route being published, built up through setters only and turned into one row of the local
 * route table by toContentValues.
 */
package com.privetix.lovedating.bean;

import android.content.ContentValues;

/**
 * 发布的路线，发布成功后存入本地 route 表
 */
public class Route {

    private String routename;
    private String mode;
    private String starttime;
    private String remark;
    private String route; // 途经点 JSON
    private String usertel;
    private String empty;
    /**
     * Only the setter and this field exist, so the value never leaves the object.
     */
    private String pay_aa; // route 表没有这一列，只留在对象里
    private int flag;

    public void setRoutename(String routename) {
        this.routename = routename;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setUsertel(String usertel) {
        this.usertel = usertel;
    }

    public void setEmpty(String empty) {
        this.empty = empty;
    }

    public void setPay_aa(String pay_aa) {
        this.pay_aa = pay_aa;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** route 表的一行（publishtime 由表默认值填） */
    public ContentValues toContentValues() {
        // Keys must match the route table's column names. usertel is written under "tel",
        // starttime and empty go in as strings, and pay_aa is left out.
        ContentValues values = new ContentValues();
        values.put("tel", usertel);
        values.put("routename", routename);
        values.put("mode", mode);
        values.put("starttime", starttime);
        values.put("empty", empty);
        values.put("route", route);
        values.put("remark", remark);
        // flag is the only int column written; all the others are strings and may be null.
        values.put("flag", flag);
        return values;
    }
}
