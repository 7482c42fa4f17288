/*
 * The main user profile, shared by the friend, nearby and blacklist lists. Several fields are
 * indexes into string arrays, and the verification fields control whether the verification image
 * is shown directly or only after a question is answered.
 */
package com.privetix.lovedating.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户（好友、附近的人、黑名单）；fastjson 按 getter/setter 解析，放进 Intent 时序列化
 */
public class PyUser implements Serializable {

    /**
     * Fixed so that serialized users stay readable while the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    private String username; // 手机号
    private String name; // 昵称
    private String icon; // 头像
    private String sex; // "0" 女，"1" 男
    private String sign; // 签名
    /**
     * Comes from the server with the user; this class does not compute it from the coordinates.
     */
    private double distance; // 距离
    private Date modificationDate; // 最后活动时间
    private int login_statu; // >0 在线
    private int flag; // 关系
    /**
     * Integer so that an unknown age range stays null instead of pointing at array index 0.
     */
    private Integer age_layer; // 年龄段，R.array.ages 的下标
    private float rp; // 人品指数，0~1
    private double latitude;
    private double longitude;
    /**
     * The username already holds a phone number; this is a separate field that the JSON fills on
     * its own.
     */
    private String phone;
    private String email;
    private String authentication; // 认证图片
    private int authentication_visibility; // 1 时需回答问题才能看认证
    private String question; // 认证问题
    private String hometown; // 家乡
    private int marriage; // 婚姻状态，R.array.marriage 的下标
    private String profession; // 职业
    private String often_come; // 常驻地

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public int getLogin_statu() {
        return login_statu;
    }

    public void setLogin_statu(int login_statu) {
        this.login_statu = login_statu;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Integer getAge_layer() {
        return age_layer;
    }

    public void setAge_layer(Integer age_layer) {
        this.age_layer = age_layer;
    }

    public float getRp() {
        return rp;
    }

    public void setRp(float rp) {
        this.rp = rp;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public int getAuthentication_visibility() {
        return authentication_visibility;
    }

    public void setAuthentication_visibility(int authentication_visibility) {
        this.authentication_visibility = authentication_visibility;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getOften_come() {
        return often_come;
    }

    public void setOften_come(String often_come) {
        this.often_come = often_come;
    }
}
