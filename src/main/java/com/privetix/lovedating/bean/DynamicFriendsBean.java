/*
 * Models a response envelope made of a uuid, a code, a message and a list of result entries. Each
 * entry describes one post with fields such as dynamicid, userid, nickname, sign, publishtime,
 * dynamiccontent, shareurl and a list of picture strings. Nearly every entry field is a String,
 * including age, distance and characterindex; only havepraise and the praise and comment counts
 * are ints. Every method is a plain accessor that stores or returns a reference unchanged.
 */
package com.privetix.lovedating.bean;

import java.util.List;

public class DynamicFriendsBean {

    private String uuid;
    /**
     * code is kept as text, so a success check compares strings, not numbers.
     */
    private String code;
    private String message;

    /**
     * This is null until setResults runs, so callers must guard before iterating it.
     */
    private List<ResultsEntity> results;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes made through
     * either reference are shared.
     */
    public void setResults(List<ResultsEntity> results) {
        this.results = results;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultsEntity> getResults() {
        return results;
    }

    /**
     * A static nested class, so entries can be created without an enclosing DynamicFriendsBean
     * instance.
     */
    public static class ResultsEntity {
        private String dynamicid;
        private String userid;
        private String sex;
        private String icon;
        private String sign;
        private String nickname;
        private String publishtime;
        /**
         * age, characterindex and distance are Strings here, so callers must parse them before any
         * arithmetic. A non-numeric value only fails at that parse.
         */
        private String age;
        private String characterindex;
        private String distance;
        private String remarkname;
        private String dynamiccontent;
        /**
         * havepraise, praisecount and commentcount are primitive ints, so a value that was never
         * set reads 0, the same as a real zero.
         */
        private int havepraise;
        private int praisecount;
        private int commentcount;
        private String shareurl;
        /**
         * These are plain strings, not picture objects. The list is null when never set.
         */
        private List<String> publishpicture;

        public void setDynamicid(String dynamicid) {
            this.dynamicid = dynamicid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setCharacterindex(String characterindex) {
            this.characterindex = characterindex;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setRemarkname(String remarkname) {
            this.remarkname = remarkname;
        }

        public void setDynamiccontent(String dynamiccontent) {
            this.dynamiccontent = dynamiccontent;
        }

        public void setHavepraise(int havepraise) {
            this.havepraise = havepraise;
        }

        public void setPraisecount(int praisecount) {
            this.praisecount = praisecount;
        }

        public void setCommentcount(int commentcount) {
            this.commentcount = commentcount;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        /**
         * Stores the given reference, so passing null clears the pictures.
         */
        public void setPublishpicture(List<String> publishpicture) {
            this.publishpicture = publishpicture;
        }

        public String getDynamicid() {
            return dynamicid;
        }

        public String getUserid() {
            return userid;
        }

        public String getSex() {
            return sex;
        }

        public String getIcon() {
            return icon;
        }

        public String getSign() {
            return sign;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getAge() {
            return age;
        }

        public String getCharacterindex() {
            return characterindex;
        }

        public String getDistance() {
            return distance;
        }

        public String getRemarkname() {
            return remarkname;
        }

        public String getDynamiccontent() {
            return dynamiccontent;
        }

        public int getHavepraise() {
            return havepraise;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public String getShareurl() {
            return shareurl;
        }

        /**
         * Returns the internal list, so a caller that modifies it changes this entry too.
         */
        public List<String> getPublishpicture() {
            return publishpicture;
        }
    }
}
