package com.ixlaren.message.service;

import com.google.inject.ImplementedBy;
import com.ixlaren.api.ActionListener;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.impl.SessionServiceImpl;

import java.util.List;

/**
 * The chats of the recent list stored on this device.
 */
@ImplementedBy(SessionServiceImpl.class)
public interface SessionService {

    /**
     * Stores the session linked to its last message.
     */
    Session create(Session session);

    /**
     * Stores the session without linking its last message.
     */
    Session createNotAssociate(Session session);

    Session update(Session session);

    /**
     * The stored session; null when there is none.
     */
    Session get(String sessionId);

    /**
     * Removes the chat from the server's recent list, then from this device (with its messages
     * when deleteLocalMessage).
     */
    void delete(String type, String sessionId, boolean deleteLocalMessage, ActionListener<Boolean> callback);

    /**
     * The sessions changed at or after the time (all when null), newest first.
     */
    List<Session> localList(Long chagedAt);

    void deleteSessionById(String sessionId);

    void clearAllSessions();

    List<Session> listBySessionType(String type);
}
