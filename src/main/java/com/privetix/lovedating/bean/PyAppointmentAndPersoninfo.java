/*
 * Adds publisher profile fields (nickname, avatar, sex, age range, rp, distance) to an inherited
 * PyAppointment, so one object holds both the date and who posted it.
 */
package com.privetix.lovedating.bean;

import java.util.Date;

/**
 * 约会及发布者信息
 */
public class PyAppointmentAndPersoninfo extends PyAppointment {

    /**
     * A separate field from the inherited id; each is filled from its own JSON key.
     */
    private int appointment_id;
    private String nickname;
    private String icon;
    private int sex; // 0 女
    private int age_layer;
    private float rp;
    private double distance; // 公里
    /**
     * Kept apart from the inherited publishTime; the two names map to different keys and are
     * filled independently.
     */
    private Date publish_time;

    public int getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(int appointment_id) {
        this.appointment_id = appointment_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge_layer() {
        return age_layer;
    }

    public void setAge_layer(int age_layer) {
        this.age_layer = age_layer;
    }

    public float getRp() {
        return rp;
    }

    public void setRp(float rp) {
        this.rp = rp;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Date getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(Date publish_time) {
        this.publish_time = publish_time;
    }
}
