/*
 * Holds the result of one response as plain mutable objects. The outer object carries a code, a
 * message and a uuid string, plus one ResultsEntity. That entity describes a single post, with
 * three lists: praise entries, comments, and pictures. Each comment (ContentlistEntity) carries
 * its own list of replies (ReplylistEntity), so the data forms a two-level comment and reply tree.
 * No method validates or derives anything; every getter returns exactly what the matching setter
 * last stored.
 */
package com.privetix.lovedating.bean.responsebean;

import java.util.List;

/**
 * Top-level response holder. Code is a String, not a number, so comparisons against it must use
 * equals rather than ==, and a missing code reads as null.
 */
public class R3002_Bean {
    private String code;
    /**
     * Stays null until setResults is called, so callers must check it before reading any post
     * field.
     */
    private ResultsEntity results;
    private String message;
    private String uuid;
    /**
     * Stores the given reference as is. Later changes made through that same ResultsEntity object
     * show up here too.
     */
    public void setResults(ResultsEntity results) {
        this.results = results;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public ResultsEntity getResults() {
        return results;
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
    /**
     * Post payload. The int fields default to 0 when never set, so a real zero (for example
     * distance or age) cannot be told apart from an absent value. The String and List fields
     * default to null instead.
     */
    public static class ResultsEntity {
        private String icon;
        private String sex;
        private int havepraise;
        private String nickname;
        private int userid;
        private String mobiletel;
        private int dynamicid;
        /**
         * Typed as String here, while the R5003 result entity declares a field with the same name
         * as int. Values cannot be moved between the two without conversion.
         */
        private String characterindex;
        private String sign;
        /**
         * Held as int here, while R5003's entity keeps distance as a double. Copying from that one
         * into this one would need an explicit cast that drops the fraction, e.g. 2.7 becomes 2.
         */
        private int distance;
        private int commentcount;
        private String shareurl;
        private String publishtime;
        private String remarkname;
        private int age;
        private String dynamiccontent;
        /**
         * Kept separately from praisecountlist and never checked against its size. The two can
         * disagree, e.g. praisecount 5 with a list of 3 entries, and the code does not reconcile
         * them.
         */
        private int praisecount;
        /**
         * These three lists stay null until set. A list that is set but holds no entries is a
         * different state from null, and code that iterates them must handle both.
         */
        private List<PraisecountlistEntity> praisecountlist;
        private List<ContentlistEntity> contentlist;
        private List<PublishpictureEntity> publishpicture;
        /**
         * Both relation fields default to 0 when never set. The getters and setters that follow
         * pass the values through without any range check.
         */
        private int relation;
        private int oppositerelation;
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
        public void setCharacterindex(String characterindex) {
            this.characterindex = characterindex;
        }
        public void setSign(String sign) {
            this.sign = sign;
        }
        public void setDistance(int distance) {
            this.distance = distance;
        }
        /**
         * Like praisecount, this is a stored number only; nothing compares it with
         * contentlist.size().
         */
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
         * The list setters keep the caller's list object itself. Adding to or clearing that list
         * afterwards changes what the getter returns.
         */
        public void setPraisecountlist(List<PraisecountlistEntity> praisecountlist) {
            this.praisecountlist = praisecountlist;
        }
        public void setContentlist(List<ContentlistEntity> contentlist) {
            this.contentlist = contentlist;
        }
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
        public String getCharacterindex() {
            return characterindex;
        }
        public String getSign() {
            return sign;
        }
        public int getDistance() {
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
         * The list getters hand back the stored reference, which may be null. Modifying the
         * returned list modifies this entity's data directly.
         */
        public List<PraisecountlistEntity> getPraisecountlist() {
            return praisecountlist;
        }
        public List<ContentlistEntity> getContentlist() {
            return contentlist;
        }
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

        /**
         * One praise entry, pairing a display name with a numeric id. Both fields are passed
         * through unchanged.
         */
        public static class PraisecountlistEntity {
            private String praisename;
            private int praisesuerid;
            public void setPraisename(String praisename) {
                this.praisename = praisename;
            }
            public void setPraisesuerid(int praisesuerid) {
                this.praisesuerid = praisesuerid;
            }
            public String getPraisename() {
                return praisename;
            }
            public int getPraisesuerid() {
                return praisesuerid;
            }
        }
        /**
         * A single comment together with its replies. Author data sits in the from-user fields and
         * icon, and replies sit in replylist, which is null until setReplylist is called.
         */
        public static class ContentlistEntity {
            private int commentid;
            private String commentcontent;
            private String icon;
            private int fromuserid;
            private String fromusernickname;
            private String fromuserremarkname;
            private String datetime;
            /**
             * Each entry is a ReplylistEntity. A comment with no replies may carry either null or
             * an empty list here, depending on what the caller set.
             */
            private List<ReplylistEntity> replylist;
            public void setCommentid(int commentid) {
                this.commentid = commentid;
            }
            public void setCommentcontent(String commentcontent) {
                this.commentcontent = commentcontent;
            }
            public void setIcon(String icon) {
                this.icon = icon;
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
            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }
            public void setReplylist(List<ReplylistEntity> replylist) {
                this.replylist = replylist;
            }
            public int getCommentid() {
                return commentid;
            }
            public String getCommentcontent() {
                return commentcontent;
            }
            public String getIcon() {
                return icon;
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
            public String getDatetime() {
                return datetime;
            }
            public List<ReplylistEntity> getReplylist() {
                return replylist;
            }

            /**
             * Builds a debug string. It lists commentcontent before commentid, which differs from
             * the field order. Null strings appear inside the quotes as the text null. The
             * replylist part uses List's own toString, which calls each reply's toString;
             * ReplylistEntity does not override it, so each reply prints in Object's default form:
             * the class name, then @, then a hex hash code, rather than its field values.
             */
            @Override
            public String toString() {
                return "ContentlistEntity{" +
                        "commentcontent='" + commentcontent + '\'' +
                        ", commentid=" + commentid +
                        ", icon='" + icon + '\'' +
                        ", fromuserid=" + fromuserid +
                        ", fromusernickname='" + fromusernickname + '\'' +
                        ", fromuserremarkname='" + fromuserremarkname + '\'' +
                        ", datetime='" + datetime + '\'' +
                        ", replylist=" + replylist +
                        '}';
            }

            /**
             * One reply under a comment. It has a sender side (replyfuserid, replyfnickname,
             * replyfremarkname, replyicon) and a recipient side (replytouserid, replytonickname,
             * replytoremarkname). The two user ids are independent ints, and no check ties either
             * of them to the parent comment's fromuserid.
             */
            public static class ReplylistEntity {
                private int replyid;
                private String replycontent;
                private int replyfuserid;
                private String replyicon;
                private String replyfnickname;
                private String replyfremarkname;
                private int replytouserid;
                private String replytonickname;
                private String replytoremarkname;
                private String replydatetime;
                public void setReplyid(int replyid) {
                    this.replyid = replyid;
                }
                public void setReplycontent(String replycontent) {
                    this.replycontent = replycontent;
                }
                public void setReplyfuserid(int replyfuserid) {
                    this.replyfuserid = replyfuserid;
                }
                public void setReplyicon(String replyicon) {
                    this.replyicon = replyicon;
                }
                public void setReplyfnickname(String replyfnickname) {
                    this.replyfnickname = replyfnickname;
                }
                public void setReplyfremarkname(String replyfremarkname) {
                    this.replyfremarkname = replyfremarkname;
                }
                public void setReplytouserid(int replytouserid) {
                    this.replytouserid = replytouserid;
                }
                public void setReplytonickname(String replytonickname) {
                    this.replytonickname = replytonickname;
                }
                public void setReplytoremarkname(String replytoremarkname) {
                    this.replytoremarkname = replytoremarkname;
                }
                public void setReplydatetime(String replydatetime) {
                    this.replydatetime = replydatetime;
                }
                public int getReplyid() {
                    return replyid;
                }
                public String getReplycontent() {
                    return replycontent;
                }
                public int getReplyfuserid() {
                    return replyfuserid;
                }
                public String getReplyicon() {
                    return replyicon;
                }
                public String getReplyfnickname() {
                    return replyfnickname;
                }
                public String getReplyfremarkname() {
                    return replyfremarkname;
                }
                public int getReplytouserid() {
                    return replytouserid;
                }
                public String getReplytonickname() {
                    return replytonickname;
                }
                public String getReplytoremarkname() {
                    return replytoremarkname;
                }
                public String getReplydatetime() {
                    return replydatetime;
                }
            }
        }
        /**
         * One attached picture. The thumbnail URL and the full URL are separate strings; neither
         * is computed from the other, and each is null until set.
         */
        public static class PublishpictureEntity {
            private int photoid;
            private String thumbnailurl;
            private String photourl;
            public void setPhotoid(int photoid) {
                this.photoid = photoid;
            }
            public void setThumbnailurl(String thumbnailurl) {
                this.thumbnailurl = thumbnailurl;
            }
            public void setPhotourl(String photourl) {
                this.photourl = photourl;
            }
            public int getPhotoid() {
                return photoid;
            }
            public String getThumbnailurl() {
                return thumbnailurl;
            }
            public String getPhotourl() {
                return photourl;
            }
        }
    }

}
