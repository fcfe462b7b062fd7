/*
 * Pairs a corporation id with an int relation value; before any setter runs they are null and 0.
 */
package com.ixlaren.business.db.tables;

/**
 * 关联企业
 */

public class RelationCorp {
    // 企业id
    private String corpId;
    // 关联关系
    private int relation;

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
