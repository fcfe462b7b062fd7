package com.ixlaren.addressBook.response;

/**
 * A friend change (accepted, removed): the friend's id and name, with the change's id and time.
 */
public class PrimaryFriend extends SyncBiz {

    private String userId;
    private String name;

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
}
