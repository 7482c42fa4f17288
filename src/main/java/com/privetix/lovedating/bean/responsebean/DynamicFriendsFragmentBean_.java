/*
 * Models a response envelope made of a uuid, a code, a message and a list of result entries, each
 * entry describing one post with user fields, counts, relation values and pictures. Unlike
 * DynamicFriendsBean, the ids, age and characterindex are ints and distance is a double. Each
 * picture is a nested object with three URL strings and an int id, not a bare string. Every type
 * is a passive holder: setters store references as given and getters return them unchanged, so
 * lists stay shared with whoever passed them in.
 */
package com.privetix.lovedating.bean.responsebean;

import java.util.List;

public class DynamicFriendsFragmentBean_ {

    private String uuid;
    private String code;
    private String message;

    /**
     * This is null until setResults runs, so code that iterates it must check first.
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

    /**
     * Keeps the passed list itself, so later edits to that list show up here.
     */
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
     * A static nested class, so entries can be built without an enclosing envelope instance.
     */
    public static class ResultsEntity {
        private String icon;
        private String sex;
        private int havepraise;
        private String nickname;
        /**
         * This is numeric here while DynamicFriendsBean keeps userid as a String, so moving ids
         * between the two needs a conversion. An unset value reads 0.
         */
        private int userid;
        private String mobiletel;
        /**
         * An int id, unlike the String dynamicid in DynamicFriendsBean, so the two cannot be
         * compared without converting one of them.
         */
        private int dynamicid;
        private int characterindex;
        private String sign;
        /**
         * A primitive double, so 0.0 when absent, which looks the same as a real zero distance.
         */
        private double distance;
        private int commentcount;
        private String shareurl;
        private String publishtime;
        private String remarkname;
        /**
         * A primitive int, so a missing age reads 0 rather than null.
         */
        private int age;
        private String dynamiccontent;

        /**
         * Each element is a PublishpictureEntity carrying its own URLs and id, not the plain
         * strings used by DynamicFriendsBean.
         */
        private List<PublishpictureEntity> publishpicture;
        private int praisecount;
        /**
         * relation and oppositerelation are independent ints. Nothing here keeps them consistent,
         * and both default to 0.
         */
        private int relation;
        private int oppositerelation;
        /**
         * This has no counterpart in DynamicFriendsBean and stays null unless setCityname runs.
         */
        private String cityname;

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setHavepraise(int havepraise) {
            this.havepraise = havepraise;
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

        public void setDynamicid(int dynamicid) {
            this.dynamicid = dynamicid;
        }

        public void setCharacterindex(int characterindex) {
            this.characterindex = characterindex;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setCommentcount(int commentcount) {
            this.commentcount = commentcount;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public void setRemarkname(String remarkname) {
            this.remarkname = remarkname;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setDynamiccontent(String dynamiccontent) {
            this.dynamiccontent = dynamiccontent;
        }

        public void setPraisecount(int praisecount) {
            this.praisecount = praisecount;
        }

        /**
         * Stores the given reference, so passing null clears the pictures and a later change to
         * the caller's list shows here.
         */
        public void setPublishpicture(List<PublishpictureEntity> publishpicture) {
            this.publishpicture = publishpicture;
        }

        public String getIcon() {
            return icon;
        }

        public String getSex() {
            return sex;
        }

        public int getHavepraise() {
            return havepraise;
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

        public int getDynamicid() {
            return dynamicid;
        }

        public int getCharacterindex() {
            return characterindex;
        }

        public String getSign() {
            return sign;
        }

        public double getDistance() {
            return distance;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getRemarkname() {
            return remarkname;
        }

        public int getAge() {
            return age;
        }

        public String getDynamiccontent() {
            return dynamiccontent;
        }

        public int getPraisecount() {
            return praisecount;
        }

        /**
         * Returns the internal list, so a caller that modifies it changes this entry.
         */
        public List<PublishpictureEntity> getPublishpicture() {
            return publishpicture;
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

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        /**
         * A static nested class, so pictures can be built on their own without an enclosing entry.
         */
        public static class PublishpictureEntity {
            private String thumbnailurl;
            private String photourl;
            /**
             * A primitive id that reads 0 until setPhotoid runs.
             */
            private int photoid;
            /**
             * This is null until setOriginalurl runs. Each URL is set independently, so any of the
             * three may be absent while the others are filled.
             */
            private String originalurl;

            public void setThumbnailurl(String thumbnailurl) {
                this.thumbnailurl = thumbnailurl;
            }

            public void setPhotourl(String photourl) {
                this.photourl = photourl;
            }

            public void setPhotoid(int photoid) {
                this.photoid = photoid;
            }

            public String getThumbnailurl() {
                return thumbnailurl;
            }

            public String getPhotourl() {
                return photourl;
            }

            public int getPhotoid() {
                return photoid;
            }

            public String getOriginalurl() {
                return originalurl;
            }

            public void setOriginalurl(String originalurl) {
                this.originalurl = originalurl;
            }
        }
    }
}
