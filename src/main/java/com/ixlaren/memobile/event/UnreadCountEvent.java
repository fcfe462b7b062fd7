package com.ixlaren.memobile.event;

/**
 * The total of unread messages changed.
 */
public class UnreadCountEvent {
    private final int unreadCount;

    public UnreadCountEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
