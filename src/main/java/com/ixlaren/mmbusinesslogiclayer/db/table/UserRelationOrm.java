package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * How the current user relates to another (friend and so on). Table USER_RELATION_ORM.
 */
public class UserRelationOrm {

    private String userId;
    private Integer relation;

    public UserRelationOrm() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }
}
