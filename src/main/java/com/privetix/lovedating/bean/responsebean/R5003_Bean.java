/*
 * Holds a response whose payload is a list of posting records. The outer object has a message, a
 * code and a uuid. Each ResultsEntity holds one posting's publisher profile, counters, places and
 * times, a pay type, and two relation codes. Only the nested entity implements Serializable, so a
 * single entry can be serialized on its own, while the outer wrapper cannot.
 */
package com.privetix.lovedating.bean.responsebean;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper without Serializable. Passing the whole response through Java serialization would throw
 * NotSerializableException, whereas individual ResultsEntity objects can be serialized.
 */
public class R5003_Bean {
    private String message;
    private String code;
    private String uuid;
    /**
     * Null until setResults is called. An empty list and null are different states that callers
     * must both handle.
     */
    private List<ResultsEntity> results;
    public void setMessage(String message) {
        this.message = message;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public void setResults(List<ResultsEntity> results) {
        this.results = results;
    }
    public String getMessage() {
        return message;
    }
    public String getCode() {
        return code;
    }
    public String getUuid() {
        return uuid;
    }
    public List<ResultsEntity> getResults() {
        return results;
    }



    /**
     * Serializable works here because the class is static (so it carries no hidden outer-instance
     * reference) and every field is a primitive or a String. No serialVersionUID is declared, so
     * the runtime derives one from the class shape; adding, removing or retyping a field makes
     * earlier serialized forms unreadable.
     */
    public static class ResultsEntity implements Serializable{
        private int engagementid;
        private String instruction;
        private String sex;
        private int userid;
        private String remarkname;
        private String nickname;
        private int commentcount;
        /**
         * Object and type are raw ints with no mapping in this class. Their meaning depends
         * entirely on what produced the value.
         */
        private int object; // 对象
        private int browsecount;
        private int type;   //约拍类别
        private String placeofdeparture; //出发地
        private String destination; // 目的地（具体描述）
        private String icon;
        private int age;
        private String publishtime; // 约拍发布时间
        /**
         * A double here, unlike the int distance in R5006's and R3002's entities, so fractional
         * values survive in this bean.
         */
        private double distance;
        private int paytype;    //报酬方式
        /**
         * An int here, while the same-named field is a String in R5006 and R3002. Moving values
         * between them needs explicit conversion, e.g. Integer.parseInt, which throws on
         * non-numeric text.
         */
        private int characterindex;
        private String appointmenttime; // 约拍时间
        /**
         * A String flag, kept separately from the int signupflag declared further down; nothing
         * links the two.
         */
        private String flag;
        /**
         * A stored count only; it is not derived from any list in this class.
         */
        private int signupcount;

        /**
         * Appears before the relation fields are declared. Java allows members in any order, so
         * this placement has no effect on behavior.
         */
        public void setSignupcount(int signupcount) {
            this.signupcount = signupcount;
        }

        private int relation;
        private int oppositerelation;

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setAppointmenttime(String appointmenttime) {
            this.appointmenttime = appointmenttime;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setObject(int object) {
            this.object = object;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCharacterindex(int characterindex) {
            this.characterindex = characterindex;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setCommentcount(int commentcount) {
            this.commentcount = commentcount;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public void setRemarkname(String remarkname) {
            this.remarkname = remarkname;
        }

        public void setBrowsecount(int browsecount) {
            this.browsecount = browsecount;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setPaytype(int paytype) {
            this.paytype = paytype;
        }

        public void setInstruction(String instruction) {
            this.instruction = instruction;
        }

        public void setEngagementid(int engagementid) {
            this.engagementid = engagementid;
        }

        public int getSignupcount() {
            return signupcount;
        }

        public String getIcon() {
            return icon;
        }

        public String getSex() {
            return sex;
        }

        public String getAppointmenttime() {
            return appointmenttime;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUserid() {
            return userid;
        }

        public int getObject() {
            return object;
        }

        public int getType() {
            return type;
        }

        public int getCharacterindex() {
            return characterindex;
        }

        public double getDistance() {
            return distance;
        }

        public String getFlag() {
            return flag;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getRemarkname() {
            return remarkname;
        }

        public int getBrowsecount() {
            return browsecount;
        }

        public int getAge() {
            return age;
        }

        public int getPaytype() {
            return paytype;
        }

        public String getInstruction() {
            return instruction;
        }

        public int getEngagementid() {
            return engagementid;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public String getPlaceofdeparture() {
            return placeofdeparture;
        }

        public void setPlaceofdeparture(String placeofdeparture) {
            this.placeofdeparture = placeofdeparture;
        }

        /**
         * Declared among the methods, but it is still an ordinary instance field that defaults to
         * 0. It is independent of signupcount; nothing updates one when the other changes.
         */
        private int signupflag;

        public int getSignupflag() {
            return signupflag;
        }

        public void setSignupflag(int signupflag) {
            this.signupflag = signupflag;
        }

        /**
         * The relation pair behaves like the rest: it reads 0 until set, and values pass through
         * with no range check.
         */
        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public int getOppositerelation() {
            return oppositerelation;
        }

        public void setOppositerelation(int oppositerelation) {
            this.oppositerelation = oppositerelation;
        }
    }
}
