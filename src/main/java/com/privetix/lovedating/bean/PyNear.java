/*
 * A nearby user from a tag search, with profile fields, position and distance.
 */
package com.privetix.lovedating.bean;

import java.util.Date;

/**
 * 按标签搜到的附近的人
 */
public class PyNear {

    private int id;
    private String tel;
    private String nickname;
    private String icon;
    private int sex; // 0 女
    /**
     * Integer rather than int so a missing age range stays null instead of becoming 0, which could
     * be a valid index.
     */
    private Integer agelayer; // 年龄段
    private String sign;
    /**
     * Kept as one raw string; callers split it on ";" themselves.
     */
    private String tags; // ";" 分隔
    private Date time;
    private double distance; // 公里
    private double latitude;
    /**
     * Latitude and longitude are raw coordinates, while distance is already computed and given in
     * kilometres.
     */
    private double longitude;
    private int flag;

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

    public Integer getAgelayer() {
        return agelayer;
    }

    public void setAgelayer(Integer agelayer) {
        this.agelayer = agelayer;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
