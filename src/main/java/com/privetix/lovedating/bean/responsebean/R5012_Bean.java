/*
 * Holds a parsed server reply whose results are engagement entries that also carry the publishing
 * user's profile: nickname, icon, sex, age, remark name, distance and two relation codes. The
 * outer bean matches R5011_Bean in shape, and each entry is a plain store of values with no logic,
 * checks or defaults beyond Java's zero and null.
 */
package com.privetix.lovedating.bean.responsebean;

import java.io.Serializable;
import java.util.List;

/**
 * code, message and results stay null until their setters run; getResults does not make an empty
 * list.
 */
public class R5012_Bean {

    private String code;
    private String message; 	//the method is success or failure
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
     * Serializable, so an entry can be passed on its own through Java serialization, such as
     * Intent extras; the outer bean is not.
     */
    public static class ResultsEntity implements Serializable{

		/**
		 * relation and oppositerelation form a pair of raw int codes, one for each direction
		 * between the two users; this class does not check or combine them.
		 */
		private int relation;
		private int signupcount;
        private String icon;
        /**
         * sex is a String here, not a number, so callers compare text.
         */
        private String sex;
        private String appointmenttime;
        private String nickname;
        /**
         * userid is an int, while characterindex below is kept as a String.
         */
        private int userid;
        private int type;
        private String characterindex;
        /**
         * The only floating-point field; it reads as 0.0 when the reply leaves it out, which
         * cannot be told apart from a real distance of zero.
         */
        private double distance;
        private int commentcount;
        private int oppositerelation;
        /**
         * publishtime and appointmenttime stay as unparsed strings.
         */
        private String publishtime;
        private String remarkname;
        private int browsecount;
        private int paytype;
        private int age;
        private String instruction;
        private int engagementid;  //活动id

        /**
         * A String in this bean, while the entry class in R5011_Bean keeps flag as an int.
         */
        private String flag;
        private String placeofdeparture;//活动出发地
        private String destination;//活动目的地

        /**
         * Returns null when no flag was set, since the field is an object type.
         */
        public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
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

		public void setSignupcount(int signupcount) {
            this.signupcount = signupcount;
        }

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

        public void setType(int type) {
            this.type = type;
        }

        public void setCharacterindex(String characterindex) {
            this.characterindex = characterindex;
        }

        public void setDistance(double distance) {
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

        public void setBrowsecount(int browsecount) {
            this.browsecount = browsecount;
        }

        public void setPaytype(int paytype) {
            this.paytype = paytype;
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

        public int getType() {
            return type;
        }

        public String getCharacterindex() {
            return characterindex;
        }

        /**
         * Returns the stored double unchanged; no unit conversion or rounding happens here.
         */
        public double getDistance() {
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

        public int getBrowsecount() {
            return browsecount;
        }

        public int getPaytype() {
            return paytype;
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
		 * Returns 0 when setRelation was never called, the same value an explicit 0 code would
		 * give.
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
