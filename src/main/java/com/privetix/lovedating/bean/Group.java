package com.privetix.lovedating.bean;

/**
 * 通讯录人员关系
 */
public class Group {
    /**
     * Both relation ints default to 0 when never set; no meaning is checked here.
     */
    private int relation;
    private PyUser user;
    /**
     * Kept separately from relation; the class does not keep the two consistent.
     */
    private int reRelation;

    /**获取关系
     * @return the relation
     */
    public int getRelation() {
        return relation;
    }

    /**
     * @param relation
     *            the relation to set // 设置关系
     */
    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * 用户基本资料
     * @return the user
     */
    public PyUser getUser() {
        return user;
    }

    /**
     * @param user
     *            the user to set
     */
    public void setUser(PyUser user) {
        this.user = user;
    }


    /**
     * @return the reRelation
     */
    public int getReRelation() {
        return reRelation;
    }

    /**
     * @param reRelation
     *            the reRelation to set
     */
    public void setReRelation(int reRelation) {
        this.reRelation = reRelation;
    }

}
