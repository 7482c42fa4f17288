package com.privetix.lovedating.bean;

import java.util.Date;

public class PyRoutePush {

    private int id; // 路由推送Id
    private String from_str; // 出发地点
    /**
     * Latitude and longitude are separate doubles defaulting to 0.0, so an unset point reads as
     * 0,0 rather than as missing.
     */
    private double from_coor_lat;
    private double from_coor_lng; // 出发地点经纬度
    private String to_str; // 目的地
    private double to_coor_lat;
    private double to_coor_lng; // 目的地经纬度
    private int role; // 角色
    /**
     * Date objects are stored and returned by reference, not copied; changing a returned Date
     * changes this record.
     */
    private Date publish_time; // 发布时间
    /**
     * No check that end_time follows publish_time; both may be null.
     */
    private Date end_time; // 截止时间
    /**
     * Undocumented int flag defaulting to 0; no values are validated.
     */
    private int flag;
    /**
     * Stored as an int, so any fractional distance is lost before it reaches this field.
     */
    private int from_distance; // 出发距离
    /**
     * A float amount; binary floating point cannot hold most decimal fractions exactly, e.g. 0.1
     * is stored approximately.
     */
    private float money; // 金额
    private String tel; // 电话号码

    /**获取路由id
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set // 设置路由id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the from_str // 获取出发地点
     */
    public String getFrom_str() {
        return from_str;
    }

    /**
     * @param from_str
     *            the from_str to set // 设置出发地点
     */
    public void setFrom_str(String from_str) {
        this.from_str = from_str;
    }

    /**
     * @return the from_coor_lat // 获取出发地点经纬度
     */
    public double getFrom_coor_lat() {
        return from_coor_lat;
    }

    /**
     * @param from_coor_lat
     *            the from_coor_lat to set // 设置出发地点经纬度
     */
    public void setFrom_coor_lat(double from_coor_lat) {
        this.from_coor_lat = from_coor_lat;
    }

    /**
     * @return the from_coor_lng // 获取出发地点经纬度
     */
    public double getFrom_coor_lng() {
        return from_coor_lng;
    }

    /**
     * @param from_coor_lng
     *            the from_coor_lng to set // 设置出发地点经纬度
     */
    public void setFrom_coor_lng(double from_coor_lng) {
        this.from_coor_lng = from_coor_lng;
    }

    /**
     * @return the to_coor_lat // 获取目的地经纬度（纬）
     */
    public double getTo_coor_lat() {
        return to_coor_lat;
    }

    /**
     * @param to_coor_lat
     *            the to_coor_lat to set // 设置目的地经纬度（纬）
     */
    public void setTo_coor_lat(double to_coor_lat) {
        this.to_coor_lat = to_coor_lat;
    }

    /**
     * @return the to_coor_lng // 获取目的地经纬度（经）
     */
    public double getTo_coor_lng() {
        return to_coor_lng;
    }

    /**
     * @param to_coor_lng
     *            the to_coor_lng to set // 设置目的地经纬度（经）
     */
    public void setTo_coor_lng(double to_coor_lng) {
        this.to_coor_lng = to_coor_lng;
    }

    /**
     * @return the to_str // 获取目的地
     */
    public String getTo_str() {
        return to_str;
    }

    /**
     * @param to_str
     *            the to_str to set // 设置目的地
     */
    public void setTo_str(String to_str) {
        this.to_str = to_str;
    }

    /**
     * @return the role // 获取角色
     */
    public int getRole() {
        return role;
    }

    /**
     * @param role
     *            the role to set // 设置角色
     */
    public void setRole(int role) {
        this.role = role;
    }

    /**
     * 路由发布时间
     *
     * @return the publish_time
     */
    public Date getPublish_time() {
        return publish_time;
    }

    /**
     * @param publish_time
     *            the publish_time to set // 设置路由发布时间
     */
    public void setPublish_time(Date publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * @return the flag
     */
    public int getFlag() {
        return flag;
    }

    /**
     * @param flag
     *            the flag to set
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * @return the tel
     */
    public String getTel() {
        return tel;
    }

    /**
     * @param tel
     *            the tel to set
     */
    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * @return the from_distance
     */
    public int getFrom_distance() {
        return from_distance;
    }

    /**
     * @param from_distance
     *            the from_distance to set
     */
    public void setFrom_distance(int from_distance) {
        this.from_distance = from_distance;
    }

    /**
     * @return the money
     */
    public float getMoney() {
        return money;
    }

    /**
     * @param money
     *            the money to set
     */
    public void setMoney(float money) {
        this.money = money;
    }

    /**
     * @return the end_time
     */
    public Date getEnd_time() {
        return end_time;
    }

    /**
     * @param end_time
     *            the end_time to set
     */
    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }
}
