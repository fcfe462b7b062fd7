package com.ixlaren.message.dao;

import com.google.inject.ImplementedBy;
import com.ixlaren.message.model.Session;
import com.ixlaren.mmbusinesslogiclayer.db.dao.impl.SessionDaoImpl;

import java.util.List;

/**
 * The chats of the recent list stored on this device.
 */
@ImplementedBy(SessionDaoImpl.class)
public interface SessionDao {

    /**
     * Stores the session and its last message, linked: the session shows the stored message.
     */
    Session create(Session session);

    /**
     * Stores the session with a copy of its last message, not the message itself.
     */
    Session createNotAssociate(Session session);

    Session update(Session session);

    Session get(String sessionId);

    void delete(String type, String sessionId);

    void delete(String sessionId);

    /**
     * The sessions changed at or after the time (all when null), newest first.
     */
    List<Session> list(Long changedAt);

    void clearAllSessions();

    List<Session> listBySessionType(String type);
}
