/*
 * Holds one reply as plain data: the reply text, a sender and a receiver each described by tel,
 * name and icon, the appointment id it belongs to, a long time value and one more tel. There is no
 * logic; each getter returns what its setter last stored.
 */
package com.privetix.lovedating.bean;

import java.io.Serializable;

/**
 * 关于约会订单中的回复
 */
public class DateReply implements Serializable {
    /**
     * Fixed serialization version id. Changing it makes replies serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String reply_content;

    private String from_tel;
    private String from_name;
    /**
     * Ties the reply to its appointment by number. A primitive int reads 0 until set, so an unset
     * id and an id of 0 cannot be told apart.
     */
    private int appointment_id;
    private String to_tel;
    private String to_name;
    /**
     * A primitive long, so an unset value reads 0 rather than null. This class does not fix the
     * unit.
     */
    private long time;

    private String from_icon;

    private String to_icon;

    /**
     * This is separate from from_tel and to_tel. Nothing here links it to either, so the caller
     * decides which number it holds.
     */
    private String tel;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getFrom_tel() {
        return from_tel;
    }

    public void setFrom_tel(String from_tel) {
        this.from_tel = from_tel;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public int getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(int appointment_id) {
        this.appointment_id = appointment_id;
    }

    public String getTo_tel() {
        return to_tel;
    }

    public void setTo_tel(String to_tel) {
        this.to_tel = to_tel;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFrom_icon() {
        return from_icon;
    }

    public void setFrom_icon(String from_icon) {
        this.from_icon = from_icon;
    }

    public String getTo_icon() {
        return to_icon;
    }

    public void setTo_icon(String to_icon) {
        this.to_icon = to_icon;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
