/*
 * A route saved by the user: departure time, number of free seats, waypoints and a remark. It is
 * Serializable for passing between screens.
 */
package com.privetix.lovedating.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 我的路线
 */
public class PyRoute implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private Date departtime; // 出发时间
    /**
     * A count of free seats, not a flag.
     */
    private int empty; // 空位
    private String pathpoint; // 途经点，"," 分隔
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDeparttime() {
        return departtime;
    }

    public void setDeparttime(Date departtime) {
        this.departtime = departtime;
    }

    public int getEmpty() {
        return empty;
    }

    public void setEmpty(int empty) {
        this.empty = empty;
    }

    public String getPathpoint() {
        return pathpoint;
    }

    public void setPathpoint(String pathpoint) {
        this.pathpoint = pathpoint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
