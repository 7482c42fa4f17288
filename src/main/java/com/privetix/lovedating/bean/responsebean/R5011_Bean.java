/*
 * Holds one parsed server reply made of a string code, a message and a list of result entries,
 * each entry describing one engagement with its counts, times, places and integer codes. Both
 * classes only store and return values, with no parsing, checks or derived fields.
 */
package com.privetix.lovedating.bean.responsebean;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts as null until its setter runs, so getResults returns null, not an empty list,
 * when no results were set.
 */
public class R5011_Bean {

    private String code;
    private String message;
    private List<ResultsEntity> results;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResults(List<ResultsEntity> results) {
        this.results = results;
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
     * Implements Serializable, so single entries can travel through Java serialization, such as
     * Intent extras, while the outer bean cannot.
     */
    public static class ResultsEntity implements Serializable{

        /**
         * Count fields are plain ints and read as 0 when never set.
         */
        private int signupcount;
        private int commentcount;
        /**
         * Both times stay as raw strings; nothing here parses or checks their format.
         */
        private String appointmenttime;
        private String publishtime;
        private int browsecount;
        /**
         * paytype, type and object are kept as raw ints; this class gives them no meaning or
         * allowed range.
         */
        private int paytype;
        private String instruction;
        private int engagementid;
        private int type;
        private String destination;
        private String placeofdeparture;
	    private int object;

        /**
         * An int here, while the entry class of R5012_Bean keeps flag as a String, so the two
         * cannot share code that reads it.
         */
        private int   flag;

        public void setSignupcount(int signupcount) {
            this.signupcount = signupcount;
        }

        public void setCommentcount(int commentcount) {
            this.commentcount = commentcount;
        }

        public void setAppointmenttime(String appointmenttime) {
            this.appointmenttime = appointmenttime;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public void setBrowsecount(int browsecount) {
            this.browsecount = browsecount;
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

        public void setType(int type) {
            this.type = type;
        }

        public int getSignupcount() {
            return signupcount;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public String getAppointmenttime() {
            return appointmenttime;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public int getBrowsecount() {
            return browsecount;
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

        public int getType() {
            return type;
        }

        public String getPlaceofdeparture() {
            return placeofdeparture;
        }

        public void setPlaceofdeparture(String placeofdeparture) {
            this.placeofdeparture = placeofdeparture;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

		/**
		 * Returns the raw int set by setObject, or 0 if it was never set.
		 */
		public int getObject() {
			return object;
		}

		public void setObject(int object) {
			this.object = object;
		}

    }
}
