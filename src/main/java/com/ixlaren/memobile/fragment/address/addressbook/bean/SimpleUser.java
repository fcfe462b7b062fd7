package com.ixlaren.memobile.fragment.address.addressbook.bean;

import java.io.Serializable;

/**
 * A user named in a notice: id and display name.
 */
public class SimpleUser implements Serializable {
    private final String userId;
    private final String userName;

    public SimpleUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
