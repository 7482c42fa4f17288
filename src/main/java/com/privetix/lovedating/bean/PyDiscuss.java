/*
 * A comment notice with the commenter's profile, an evaluation flag and the replies under it. It
 * is Serializable so a list of these can travel through an Intent.
 */
package com.privetix.lovedating.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论（评价、反馈）通知
 */
public class PyDiscuss implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int subposition; // <0 为评论本身，否则为其中的回复
    private String content;
    private String nickname;
    /**
     * Sex is a String here, while several other beans store it as an int.
     */
    private String sex;
    private String icon;
    private String issuetel; // 评论者手机号
    private String evaluate; // "1" 好评
    /**
     * Null when the JSON has no replies; callers must check before iterating.
     */
    private List<PyReply> replyList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubposition() {
        return subposition;
    }

    public void setSubposition(int subposition) {
        this.subposition = subposition;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIssuetel() {
        return issuetel;
    }

    public void setIssuetel(String issuetel) {
        this.issuetel = issuetel;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public List<PyReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<PyReply> replyList) {
        this.replyList = replyList;
    }
}
