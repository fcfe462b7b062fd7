package com.ixlaren.addressBook.model;

import java.util.List;

/**
 * A group chat the signed-in user belongs to, with the user's settings of it.
 */
public class Group {

    /**
     * A member of a group as the server's group events name them.
     */
    public static class GroupMember {

        private String userId;
        private String userName;
        /**
         * "1" for an admin of the group, "0" for a plain member.
         */
        private String role;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return userName;
        }

        public String getRole() {
            return role;
        }
    }

    private String groupId;
    private String name;
    private String intro;
    private int count;
    private List<GroupMember> members;
    private boolean top;
    private long topTime;
    private int disturb;
    private boolean showName;
    private boolean fixed;
    /**
     * A group the server keeps for everyone (not one the user can change).
     */
    private boolean system;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMember> members) {
        this.members = members;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
