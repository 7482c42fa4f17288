/*
 * One friend-circle post: publisher identity, Base64 body, a ";"-joined image list, location, like
 * data, a reply list and a comment count. It is Serializable so a post can be passed whole to
 * another screen. The parser maps JSON keys to the getter and setter names, so renaming a property
 * changes which key it reads.
 */
package com.privetix.lovedating.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 一条朋友圈
 */
public class PyPyq implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String issuertel; // 发布者手机号
    private String nickname;
    private String sex;
    private String address;
    private String message; // Base64 的正文
    /**
     * A single string; an empty or null value means the post has no images.
     */
    private String images; // 图片地址，";" 分隔
    private Date publishtime;
    private String icon;
    private double latitude;
    /**
     * The property is spelled longtitude, so the JSON key and the accessors use that exact
     * spelling.
     */
    private double longtitude;
    /**
     * The like count is an int, while the commentnum field below is a String and must be parsed
     * before any arithmetic.
     */
    private int zan; // 点赞数
    /**
     * Kept as one raw string from the server; this class does not split it.
     */
    private String zan_users; // 点赞者
    /**
     * Each element is a PyPyqReply2, which must itself be Serializable for the post to go through
     * an Intent.
     */
    private List<PyPyqReply2> replyList; // 回复
    /**
     * Integer so that a missing age range stays null instead of defaulting to 0.
     */
    private Integer agelayer; // 年龄段
    private int flag;
    private String commentnum; // 评论数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIssuertel() {
        return issuertel;
    }

    public void setIssuertel(String issuertel) {
        this.issuertel = issuertel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public Date getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(Date publishtime) {
        this.publishtime = publishtime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public String getZan_users() {
        return zan_users;
    }

    public void setZan_users(String zan_users) {
        this.zan_users = zan_users;
    }

    public List<PyPyqReply2> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<PyPyqReply2> replyList) {
        this.replyList = replyList;
    }

    public Integer getAgelayer() {
        return agelayer;
    }

    public void setAgelayer(Integer agelayer) {
        this.agelayer = agelayer;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }
}
