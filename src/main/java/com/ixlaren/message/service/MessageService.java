package com.ixlaren.message.service;

import com.ixlaren.message.model.Message;

/**
 * The messages of the IM connection and those stored on this device.
 */
public interface MessageService {

    boolean isConnected();

    /**
     * Records the time of a session the server reported; the newest time is kept.
     */
    void updateLastSessionTime(long sessionTime);

    long getLastSessionTime();

    /**
     * The stored message; null when there is none.
     */
    Message get(String id);

    Message create(Message message);

    Message update(Message message);
}
