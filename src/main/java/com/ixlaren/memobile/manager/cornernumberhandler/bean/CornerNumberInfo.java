/*
 * Immutable holder of one unread count, fixed at construction and read by the badge handlers.
 */
package com.ixlaren.memobile.manager.cornernumberhandler.bean;

/**
 * What the launcher badge should show.
 */
public class CornerNumberInfo {
    private final int unreadCount;

    public CornerNumberInfo(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
