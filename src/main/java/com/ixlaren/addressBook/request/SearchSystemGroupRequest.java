package com.ixlaren.addressBook.request;

/**
 * The paging of "searchSystemGroup": the members of a system group from the start offset on.
 */
public class SearchSystemGroupRequest {

    private String groupId;
    private int start;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
