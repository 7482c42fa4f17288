/*
 * A date the user published, with its type, end flag, JSON description and apply, browse and reply
 * counters. It is Serializable so it can be passed whole between components, and
 * PyAppointmentAndPersoninfo extends it with publisher details.
 */
package com.privetix.lovedating.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 我发布的约会
 */
public class PyAppointment implements Serializable {

    /**
     * Fixed so that serialized copies stay readable while the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String tel;
    private int type; // 1~5
    private int flag; // -1 已结束
    private String description; // JSON
    private int apply_count;
    private int browse_count;
    private int reply_count;
    /**
     * Java Date, so the JSON parser must turn the server's time value into a Date.
     */
    private Date publishTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getApply_count() {
        return apply_count;
    }

    public void setApply_count(int apply_count) {
        this.apply_count = apply_count;
    }

    public int getBrowse_count() {
        return browse_count;
    }

    public void setBrowse_count(int browse_count) {
        this.browse_count = browse_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }
}
