/*
 * Holds one USER row keyed by userId, with the name, the fullPY and shortPY strings and detail as
 * separate fields. UserOrmDao stores each in its own TEXT column: USER_ID, NAME, FULL_PY, SHORT_PY
 * and DETAIL.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A user of the address book. Table USER.
 */
public class UserOrm {

    /**
     * The primary key; inserting a user while it is null fails the NOT NULL constraint on USER_ID.
     */
    private String userId;
    private String name;
    private String fullPY;
    private String shortPY;
    /**
     * The whole user as the server sent it (JSON).
     */
    private String detail;

    public UserOrm() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullPY() {
        return fullPY;
    }

    public void setFullPY(String fullPY) {
        this.fullPY = fullPY;
    }

    public String getShortPY() {
        return shortPY;
    }

    public void setShortPY(String shortPY) {
        this.shortPY = shortPY;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
