package com.ixlaren.addressBook.request;

/**
 * The body of "modGroup": the group to change, with its new name or intro.
 */
public class ModGroupRequest {

    private String groupId;

    public String getGroupId() {
        return groupId;
    }
}
