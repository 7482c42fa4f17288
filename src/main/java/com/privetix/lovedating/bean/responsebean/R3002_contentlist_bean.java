/*
 * Describes one comment between two users as a flat record with no nested lists. It carries the
 * comment id and text, the names on the sending and receiving sides, a datetime string, and two
 * relation codes. Every method is a direct getter or setter with no checks.
 */
package com.privetix.lovedating.bean.responsebean;

/**
 * A flat comment record. Unlike ContentlistEntity in R3002_Bean, it carries a receiving user and
 * relation codes but no icon and no reply list.
 */
public class R3002_contentlist_bean{
    private  int commentid;
    private  String commentcontent;
    private int fromuserid; //发送者UID
    private String fromusernickname;
    private String fromuserremarkname;
    /**
     * Declared long while fromuserid is int. An int id can be passed to setTouserid unchanged, but
     * storing getTouserid into an int needs a cast, and the cast silently truncates values above
     * Integer.MAX_VALUE.
     */
    private long  touserid;
    private String tousernickname;
    private String touserremarkname;
    /**
     * Kept as a plain string; no parsing or format check happens here.
     */
    private String datetime;
    /**
     * Both relation fields read 0 until their setters run, so a missing value looks the same as a
     * sent 0.
     */
    private int torelation;   //发送者和被关注者的关系
    private int tooppositerelation;  //被关注者和发送者的关系

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    public void setFromuserid(int fromuserid) {
        this.fromuserid = fromuserid;
    }

    public void setFromusernickname(String fromusernickname) {
        this.fromusernickname = fromusernickname;
    }

    public void setFromuserremarkname(String fromuserremarkname) {
        this.fromuserremarkname = fromuserremarkname;
    }

    public void setTouserid(long touserid) {
        this.touserid = touserid;
    }

    public void setTousernickname(String tousernickname) {
        this.tousernickname = tousernickname;
    }

    public void setTouserremarkname(String touserremarkname) {
        this.touserremarkname = touserremarkname;
    }


    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }


    public int getCommentid() {
        return commentid;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public int getFromuserid() {
        return fromuserid;
    }

    public String getFromusernickname() {
        return fromusernickname;
    }

    public String getFromuserremarkname() {
        return fromuserremarkname;
    }


    public long getTouserid() {
        return touserid;
    }

    public String getTousernickname() {
        return tousernickname;
    }

    public String getTouserremarkname() {
        return touserremarkname;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getTorelation() {
        return torelation;
    }

    public void setTorelation(int torelation) {
        this.torelation = torelation;
    }

    public int getTooppositerelation() {
        return tooppositerelation;
    }

    public void setTooppositerelation(int tooppositerelation) {
        this.tooppositerelation = tooppositerelation;
    }
}
