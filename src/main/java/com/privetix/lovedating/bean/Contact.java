/*
 * Plain holder for one contact row, with name, two phone fields, avatar, a tag that marks
 * letter-group rows and a login status.
 */
package com.privetix.lovedating.bean;

/**
 * 联系人（好友列表、通讯录）
 */
public class Contact {

    private String name;
    private String phone;
    private String mobilephone;
    private String photoString; // 头像
    private String tag; // "$py_guo#" 为字母分组行
    private int loginstatus; // >0 在线

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getPhotoString() {
        return photoString;
    }

    public void setPhotoString(String photoString) {
        this.photoString = photoString;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLoginstatus() {
        return loginstatus;
    }

    public void setLoginstatus(int loginstatus) {
        this.loginstatus = loginstatus;
    }
}
