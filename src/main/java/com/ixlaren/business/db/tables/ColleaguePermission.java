/*
 * Holds one user's colleague permission flags as ints. With the no-argument constructor each flag
 * starts at 1 and userId stays null, while the five-argument constructor sets every field at once.
 */
package com.ixlaren.business.db.tables;

public class ColleaguePermission {

    /**
     * 当前用户ID
     */
    private String userId;
    /**
     * 是否允许跟同事聊天，默认为1
     */
    private int talkPermission = 1;
    /**
     * 是否允许跟同事创建群组
     */
    private int groupPermission = 1;
    /**
     * 允许被同事的群组添加权限
     */
    private int openPermission = 1;
    /**
     * 工作权限（控制看到他联系人，看不到的该同事就屏蔽掉）
     */
    private int rightPermission = 1;

    public ColleaguePermission(){}

    /**
     * Stores each value as given with no range check, so any int, including 0 or a negative
     * number, ends up in the flags.
     */
    public ColleaguePermission(String userId, int talkPermission, int groupPermission, int openPermission, int rightPermission) {
        this.userId = userId;
        this.talkPermission = talkPermission;
        this.groupPermission = groupPermission;
        this.openPermission = openPermission;
        this.rightPermission = rightPermission;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTalkPermission() {
        return talkPermission;
    }

    public void setTalkPermission(int talkPermission) {
        this.talkPermission = talkPermission;
    }

    public int getGroupPermission() {
        return groupPermission;
    }

    public void setGroupPermission(int groupPermission) {
        this.groupPermission = groupPermission;
    }

    public int getOpenPermission() {
        return openPermission;
    }

    public void setOpenPermission(int openPermission) {
        this.openPermission = openPermission;
    }

    public int getRightPermission() {
        return rightPermission;
    }

    public void setRightPermission(int rightPermission) {
        this.rightPermission = rightPermission;
    }
}
