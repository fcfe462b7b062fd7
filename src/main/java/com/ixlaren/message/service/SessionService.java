package com.ixlaren.message.service;

import com.ixlaren.message.model.Session;

/**
 * The chats of the recent list stored on this device.
 */
public interface SessionService {

    /**
     * The stored session; null when there is none.
     */
    Session get(String sessionId);

    /**
     * Stores the session without linking its last message.
     */
    Session createNotAssociate(Session session);
}
