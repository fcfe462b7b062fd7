/*
 * Read-only reply to a group creation: the creating user, the new group's id and name, and its
 * first members, plus the change id and time from SyncBiz. It extends SyncBiz directly rather than
 * ServerGroup, so it calls the group's name name rather than groupName.
 */
package com.ixlaren.addressBook.response;

import com.ixlaren.addressBook.model.Group;

import java.util.List;

/**
 * The user created a group with its first members.
 */
public class CreateGroup extends SyncBiz {

    private String userId;
    private String userName;
    private String groupId;
    private String name;
    private List<Group.GroupMember> members;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public List<Group.GroupMember> getMembers() {
        return members;
    }
}
