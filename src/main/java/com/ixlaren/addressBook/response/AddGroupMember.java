package com.ixlaren.addressBook.response;

import com.ixlaren.addressBook.model.Group;

import java.util.List;

/**
 * The user added members to the group.
 */
public class AddGroupMember extends ServerGroup {

    private List<Group.GroupMember> members;

    public List<Group.GroupMember> getMembers() {
        return members;
    }
}
