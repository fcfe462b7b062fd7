package com.ixlaren.message.service;

import com.ixlaren.message.model.Message;
import com.ixlaren.message.request.ListMessageRequest;

import java.util.List;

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

    /**
     * The newest stored message of the chat with the transport status (a TransportStatus code).
     */
    Message latestMsgOfUser(String chatId, String transportStatus);

    /**
     * The newest stored message of the chat with the transport status that is older than the
     * message startId (any, when startId is null) and whose msgType is none of excludedMsgTypes.
     */
    Message latestMsgOfUser(String chatId, String startId, String transportStatus, int[] excludedMsgTypes);

    /**
     * Deletes the stored messages of the chat.
     */
    void deleteAll(String chatId);

    /**
     * The messages of a chat from the server ("listMessage"), waiting for the answer; stored on
     * this device when save.
     */
    List<Message> list(ListMessageRequest request, boolean save);

    /**
     * The id of the newest message of the chat that came from the server, or null.
     */
    String getLastSessionSyncId(String chatId);
}
