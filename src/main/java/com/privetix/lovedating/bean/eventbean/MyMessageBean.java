/*
 * Carries three values, userid, type and pushid, each with its own getter and setter. No method
 * touches more than one field.
 */
package com.privetix.lovedating.bean.eventbean;

public class MyMessageBean {

    /**
     * 用来接收点击推送返回的值
     */

    private String userid;
    /**
     * A primitive int, so it reads 0 until setType runs and 0 doubles as unset.
     */
    private int type;
    private String pushid;

    public void setType(int type) {
        this.type = type;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public int getType() {

        return type;
    }

    public String getPushid() {
        return pushid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
