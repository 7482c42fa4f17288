/*
 * Holds a response with a single posting-detail record, using a code, a message and a results
 * object. It has no uuid field, unlike the R3002 and R5003 wrappers. The nested entity covers
 * largely the same posting fields as R5003's list entries, and adds mobiletel. Several fields
 * differ in type or are declared after the methods. All methods are direct getters and setters.
 */
package com.privetix.lovedating.bean.responsebean;

/**
 * No uuid field exists here, so code written against the other response wrappers cannot read one
 * from this class.
 */
public class R5006_Bean {
    private String code;
    /**
     * Null until setResults is called. Callers must check it before touching any detail field.
     */
    private ResultsEntity results;
    private String message;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setResults(ResultsEntity results) {
        this.results = results;
    }

    public String getMessage() {
        return message;
    }

    public ResultsEntity getResults() {
        return results;
    }

    /**
     * Unlike R5003's entity, this one does not implement Serializable, so the two cannot be used
     * interchangeably where serialization is needed.
     */
    public static class ResultsEntity {
        private int engagementid;
        private String destination;
        private String nickname;
        private int signupflag;
        private int commentcount;
        private int browsecount;
        private String sex;
        private String icon;
        private String remarkname;
        private int userid;
        /**
         * Present here but absent from R5003's entity. Copying between the two leaves this field
         * null.
         */
        private String mobiletel;
        /**
         * An int, unlike R5003's double distance. A value such as 3.9 copied in via a cast becomes
         * 3.
         */
        private int distance;
        private int type;
        private String placeofdeparture;
        private int age;
        private String appointmenttime;
        /**
         * A String, unlike R5003's int characterindex. Values need conversion in either direction.
         */
        private String characterindex;
        private String publishtime;
        private String instruction;
        /**
         * A stored counter. Like commentcount and browsecount, it reads 0 when never set.
         */
        private int signupcount;

        public void setSignupcount(int signupcount) {
            this.signupcount = signupcount;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPlaceofdeparture(String placeofdeparture) {
            this.placeofdeparture = placeofdeparture;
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

        public void setMobiletel(String mobiletel) {
            this.mobiletel = mobiletel;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCharacterindex(String characterindex) {
            this.characterindex = characterindex;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public void setDistance(int distance) {
            this.distance = distance;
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

        public void setSignupflag(int signupflag) {
            this.signupflag = signupflag;
        }

        public void setBrowsecount(int browsecount) {
            this.browsecount = browsecount;
        }

        public void setAge(int age) {
            this.age = age;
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

        public String getPlaceofdeparture() {
            return placeofdeparture;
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

        public String getMobiletel() {
            return mobiletel;
        }

        public int getType() {
            return type;
        }

        public String getCharacterindex() {
            return characterindex;
        }

        public String getDestination() {
            return destination;
        }

        public int getDistance() {
            return distance;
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

        public int getSignupflag() {
            return signupflag;
        }

        public int getBrowsecount() {
            return browsecount;
        }

        public int getAge() {
            return age;
        }

        public String getInstruction() {
            return instruction;
        }

        public int getEngagementid() {
            return engagementid;
        }

        /**
         * Declared after the methods, which Java permits. These three ints start at 0, just like
         * the fields at the top of the class.
         */
        private int paytype;
        private int relation;
        private int oppositerelation;

        public int getPaytype() {
            return paytype;
        }

        public void setPaytype(int paytype) {
            this.paytype = paytype;
        }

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

        /**
         * A String flag alongside the int signupflag; the two are stored and read independently.
         */
        private String flag;
        public String getFlag() {
            return flag;
        }
        public void setFlag(String flag) {
            this.flag = flag;
        }
        /**
         * A raw int with no interpretation in this class; it reads 0 until setObject is called.
         */
        private int object;
        public int getObject() {
            return object;
        }
        public void setObject(int object) {
            this.object = object;
        }
    }
}
