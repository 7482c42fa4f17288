/*
 * One pushed friend-circle notification. PyqNoticeAdapter reads only nickname, content, time and
 * icon from it; pyqId and type are carried but not shown there.
 */
package com.privetix.lovedating.bean;

/**
 * 朋友圈的未读通知（推送的 JSON）
 */
public class NoticePyqMsg {

    private int pyqId;
    private int type;
    private String nickname;
    private String icon;
    private String content;
    private String time;

    public int getPyqId() {
        return pyqId;
    }

    public void setPyqId(int pyqId) {
        this.pyqId = pyqId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
