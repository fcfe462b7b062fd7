package com.ixlaren.addressBook.response;

/**
 * A group change the server pushed: who made it (user) in which group, with the change's id and time.
 */
public abstract class ServerGroup extends SyncBiz {

    private String userId;
    private String userName;
    private String groupId;
    private String groupName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
