/*
 * Holds a response whose payload is a list of comments on a posting. Each entry records the
 * posting id, a publish time and the comment text. It also holds the sending user's id, icon and
 * names, the receiving user's id and names, and two relation codes, much like the flat comment
 * record in R3002_contentlist_bean. All methods are direct getters and setters.
 */
package com.privetix.lovedating.bean.responsebean;

import java.util.List;

public class R5008_Bean {
    private String message;
    private String code;
    private String uuid;
    /**
     * Null until setResults is called. Each element is one comment entry, kept in whatever order
     * the caller supplied.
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
     * One comment entry. Every int field reads 0 until set, so an unset touserid cannot be told
     * apart from a sent 0.
     */
    public static class ResultsEntity {
        private int engagementid;
        private String publishtime;
        /**
         * Holds the comment text under the name as spelled. Renaming the field or its accessors
         * changes the bean property name that the getter and setter expose.
         */
        private String engagementcomnet;

        private int fromuserid;
        private String fromusericon;
        private String fromusernickname;
        /**
         * Named fromuserremark, while the receiving side uses touserremarkname. The two accessor
         * names are not symmetric, which matters when mapping fields by name.
         */
        private String fromuserremark;
        /**
         * An int here but a long in R3002_contentlist_bean. Copying from that class into this one
         * needs a cast that truncates ids above Integer.MAX_VALUE.
         */
        private int touserid;
        private String tousernickname;
        private String touserremarkname;

        /**
         * Same pair of relation fields as in R3002_contentlist_bean, stored without interpretation
         * or range checks.
         */
        private int torelation;
        private int tooppositerelation;

        public void setEngagementid(int engagementid) {
            this.engagementid = engagementid;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public void setEngagementcomnet(String engagementcomnet) {
            this.engagementcomnet = engagementcomnet;
        }

        public void setFromuserid(int fromuserid) {
            this.fromuserid = fromuserid;
        }

        public void setFromusericon(String fromusericon) {
            this.fromusericon = fromusericon;
        }

        public void setFromusernickname(String fromusernickname) {
            this.fromusernickname = fromusernickname;
        }

        public void setFromuserremark(String fromuserremark) {
            this.fromuserremark = fromuserremark;
        }

        public void setTouserid(int touserid) {
            this.touserid = touserid;
        }

        public void setTousernickname(String tousernickname) {
            this.tousernickname = tousernickname;
        }

        public void setTouserremarkname(String touserremarkname) {
            this.touserremarkname = touserremarkname;
        }

        public int getEngagementid() {
            return engagementid;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getEngagementcomnet() {
            return engagementcomnet;
        }

        public int getFromuserid() {
            return fromuserid;
        }

        public String getFromusericon() {
            return fromusericon;
        }

        public String getFromusernickname() {
            return fromusernickname;
        }

        public String getFromuserremark() {
            return fromuserremark;
        }

        public int getTouserid() {
            return touserid;
        }

        public String getTousernickname() {
            return tousernickname;
        }

        public String getTouserremarkname() {
            return touserremarkname;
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
}
