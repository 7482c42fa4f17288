/*
 * A reply under a friend-circle post, linked to its post by pyq_id, with sender and addressee
 * given as phone and name pairs.
 */
package com.privetix.lovedating.bean;

import java.io.Serializable;

/**
 * 朋友圈的一条回复
 */
public class PyPyqReply2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int pyq_id;
    private String from_tel;
    private String from_name;
    /**
     * The to_tel and to_name pair names whoever the reply answers.
     */
    private String to_tel;
    private String to_name;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPyq_id() {
        return pyq_id;
    }

    public void setPyq_id(int pyq_id) {
        this.pyq_id = pyq_id;
    }

    public String getFrom_tel() {
        return from_tel;
    }

    public void setFrom_tel(String from_tel) {
        this.from_tel = from_tel;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getTo_tel() {
        return to_tel;
    }

    public void setTo_tel(String to_tel) {
        this.to_tel = to_tel;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
