/*
 * Target type for parsing a list of users tied to a date. Each entry carries the id, avatar,
 * nickname, sex, age and character index.
 */
package com.privetix.lovedating.bean;

import java.util.List;

/**
 * 约会的浏览者 / 报名者列表（fastjson 解析 results）
 */
public class DateDatailBrowser {

    /**
     * Stays null if the parsed JSON has no results key.
     */
    private List<ResultsEntity> results;

    public List<ResultsEntity> getResults() {
        return results;
    }

    public void setResults(List<ResultsEntity> results) {
        this.results = results;
    }

    /**
     * Static so the JSON parser can create it without an outer instance. The age is a plain number
     * here, not an index into an age range.
     */
    public static class ResultsEntity {

        private int userid;
        private String icon;
        private String nickname;
        private int sex; // 0 女
        private int age;
        private String characterindex; // 人品指数

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getCharacterindex() {
            return characterindex;
        }

        public void setCharacterindex(String characterindex) {
            this.characterindex = characterindex;
        }
    }
}
