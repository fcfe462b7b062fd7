package com.ixlaren.addressBook.request;

/**
 * The body of "setUser": the signed-in user's settings of the chat with a user; null fields stay as they are.
 */
public class SetUserRequest {

    private String userId;
    private Boolean top;
    private Integer disturb;
    private Boolean open;
    private Boolean group;
    private Boolean talk;
    private Boolean right;

    public String getUserId() {
        return userId;
    }

    public Boolean getTop() {
        return top;
    }

    public Integer getDisturb() {
        return disturb;
    }

    public Boolean getOpen() {
        return open;
    }

    public Boolean getGroup() {
        return group;
    }

    public Boolean getTalk() {
        return talk;
    }

    public Boolean getRight() {
        return right;
    }
}
