package com.ixlaren.message.service;

import com.google.gson.JsonObject;
import com.google.inject.ImplementedBy;
import com.ixlaren.api.ActionListener;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.impl.SyncMessageServiceImpl;

import java.util.List;

/**
 * Brings the recent chats and their messages from the server after a time on this device.
 */
@ImplementedBy(SyncMessageServiceImpl.class)
public interface SyncMessageService {

    /**
     * What a sync run reports, in this order: onStart; onListSessionFailed, or onProgress and
     * onSessionQuery per chat then onSessionQueryFailed with the count of chats that failed; then
     * onComplete.
     */
    interface SyncingListener {
        void onStart();

        void onListSessionFailed(Throwable e);

        void onProgress(int position, int size);

        void onSessionQuery(Session session, List<Message> messages);

        void onSessionQueryFailed(int failedCount);

        void onComplete();
    }

    /**
     * The server's recent chats ("listLastContact") changed after the time, each with its last
     * message.
     */
    void remoteList(Long fromTime, ActionListener<List<JsonObject>> callback);

    /**
     * Starts a sync run; a run still going is canceled and reports nothing more.
     */
    void dispatchSyncing(SyncingListener listener);

    /**
     * The id of the newest message of the chat that the server has, as stored on this device.
     */
    String latestSyncIdFromMessageTable(String sessionId);
}
