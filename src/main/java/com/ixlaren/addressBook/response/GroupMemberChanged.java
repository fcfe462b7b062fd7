package com.ixlaren.addressBook.response;

/**
 * The user changed members of the group (removed them, made or unmade them admins): their ids
 * and names, each a comma-separated list in the same order.
 */
public class GroupMemberChanged extends ServerGroup {

    private String userIds;
    private String names;

    public String getUserIds() {
        return userIds;
    }

    public String getNames() {
        return names;
    }
}
