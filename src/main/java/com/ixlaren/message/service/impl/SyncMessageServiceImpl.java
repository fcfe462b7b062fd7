/*
 * Synchronizes recent conversations from the server into local storage and reports progress to a
 * listener. dispatchSyncing cancels any running sync and schedules a SyncingTask, which fetches
 * the latest-contact list through remoteList, then processes each entry on a worker. Each worker
 * fetches that session's recent messages, drops consumed ones, stores the session with its newest
 * message and reports it. Once every worker has counted down a shared latch, the task reports
 * entries that were never stored and moves the stored last-session time back so a later sync can
 * ask for them again.
 */
package com.ixlaren.message.service.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.JimActionListener;
import com.ixlaren.api.JimRequest;
import com.ixlaren.api.JimResponse;
import com.ixlaren.api.service.BaseService;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.common.log.JimLog;
import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.JimServiceException;
import com.ixlaren.global.service.IMServiceEntrance;
import com.ixlaren.message.model.CallbackConsumedMessage;
import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.request.ListMessageRequest;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.message.service.SyncMessageService;
import com.ixlaren.message.util.MsgUtils;
import com.ixlaren.message.util.SessionParser;
import com.ixlaren.threadPool.ThreadPool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

@Singleton
public class SyncMessageServiceImpl extends IMServiceEntrance implements SyncMessageService {

    /**
     * Lets every listener notification pass through SyncingTask.callback, which applies the cancel
     * flag and the null-listener check in one place.
     */
    private interface Callback {
        void callback(SyncingListener listener);
    }

    /**
     * Runs one full sync pass. run() blocks its own thread on mLatch until the per-session workers
     * it submitted to mExecutor have finished or the task is canceled.
     */
    private static class SyncingTask implements Runnable {

        /**
         * Volatile because cancel() is called from the thread running dispatchSyncing while
         * workers read the flag inside callback().
         */
        private volatile boolean isCanceled;

        /**
         * Created inside run() only after the remote list arrives, so cancel() must allow for it
         * still being null.
         */
        private CountDownLatch mLatch;
        private SyncMessageService syncMessageService;
        private MessageService messageService;
        private SessionService sessionService;
        private SyncingListener listener;
        private Executor mExecutor;

        private SyncingTask(SyncMessageService syncMessageService, MessageService messageService, SessionService sessionService, SyncingListener listener, Executor executor) {
            this.syncMessageService = syncMessageService;
            this.messageService = messageService;
            this.sessionService = sessionService;
            this.listener = listener;
            mExecutor = executor;
        }

        @Override
        public void run() {
            callback(SyncingListener::onStart);
            // The stored last-session time is passed to remoteList as the fromTime of the request.
            final long latestMsgTime = messageService.getLastSessionTime();

            long start = System.currentTimeMillis();

            List<JsonObject> lastSessionObjList;
            try {
                PlainActionFuture<List<JsonObject>> lastSessionsFuture = PlainActionFuture.newFuture();

                syncMessageService.remoteList(latestMsgTime, lastSessionsFuture);
                lastSessionObjList = lastSessionsFuture.actionGet();
                JimLog.debug("remoteList elapse: " + (System.currentTimeMillis() - start));

            } catch (Throwable ex) {
                // A failed or thrown fetch ends the pass here with a failure notice followed by
                // onComplete, and no workers start.
                callback(listener -> listener.onListSessionFailed(ex));
                callbackComplete();
                return;
            }
            if (lastSessionObjList == null) {
                lastSessionObjList = new ArrayList<>();
            }

            start = System.currentTimeMillis();
            // Holds every entry not yet stored. Workers remove entries concurrently, so a
            // copy-on-write list is used. Entries that return early or throw are never removed, so
            // they count as failed at the end.
            final List<JsonObject> exceptionLastSessionsObjList = new CopyOnWriteArrayList<>(lastSessionObjList);

            final int size = lastSessionObjList.size();

            // One count per session. With zero sessions, await() returns at once, the failure list
            // is empty and only onComplete is sent.
            mLatch = new CountDownLatch(size);

            final List<JsonObject> sessionObjList = lastSessionObjList;
            for (int i = 0; i < size; i++) {
                final int position = i;
                mExecutor.execute(() -> {
                    // Progress is reported as 1-based position over total, but workers may run in
                    // any order, so positions can arrive out of sequence.
                    callback(listener -> listener.onProgress(position + 1, size));

                    JsonObject lastSessionObj = sessionObjList.get(position);
                    try {
                        // Removing "lastMessage" from a copy keeps it out of the Session mapping
                        // on the next step, while the shared object held in the failure list
                        // keeps it.
                        JsonObject sessionObj = new JsonObject();
                        for (Map.Entry<String, JsonElement> entry : lastSessionObj.entrySet()) {
                            sessionObj.add(entry.getKey(), entry.getValue());
                        }
                        JsonElement lastMessageJE = sessionObj.remove("lastMessage");
                        if (lastMessageJE == null || !(lastMessageJE instanceof JsonObject)) {
                            return;
                        }

                        // The copy without "lastMessage" is mapped to Session. Returning when
                        // mapping yields null leaves the entry in the failure list.
                        Session session = GsonUtils.toClass(sessionObj, Session.class);
                        if (session == null) {
                            return;
                        }

                        JsonObject lastMessageObj = (JsonObject) lastMessageJE;

                        String lastMsgId;
                        String lastMsgType;
                        String lastChatId;
                        try {
                            lastMsgId = GsonUtils.toStr(GsonUtils.parse(lastMessageObj, "id"), null);
                            lastMsgType = GsonUtils.toStr(GsonUtils.parse(lastMessageObj, "type"), null);
                            if (lastMsgId == null ||
                                    lastMsgType == null) {
                                return;
                            }
                            String sourceId = GsonUtils.toStr(GsonUtils.parse(lastMessageObj, "sourceId"), null);
                            String sourceName = GsonUtils.toStr(GsonUtils.parse(lastMessageObj, "sourceName"), null);
                            String targetId = GsonUtils.toStr(GsonUtils.parse(lastMessageObj, "targetId"), null);
                            String targetName = GsonUtils.toStr(GsonUtils.parse(lastMessageObj, "targetName"), null);
                            String groupId = GsonUtils.toStr(GsonUtils.parse(lastMessageObj, "groupId"), null);
                            String groupName = GsonUtils.toStr(GsonUtils.parse(lastMessageObj, "groupName"), null);
                            // Derives the chat id from the last message's sender, target and group
                            // fields. A null result or a null chat id skips the session and leaves
                            // it in the failure list.
                            SessionParser.SessionInfo noTrustInfo = SessionParser.parse(
                                    lastMsgType, sourceId, sourceName, targetId, targetName, groupId, groupName);
                            if (noTrustInfo == null) {
                                return;
                            }
                            lastChatId = noTrustInfo.chatId;
                            if (lastChatId == null) {
                                return;
                            }
                        } catch (Throwable ex) {
                            JimLog.error("unacceptable lastSessionObj", ex);
                            return;
                        }

                        // Wrapped in a new ArrayList so the parsed last message can be appended. A
                        // failed or null listing becomes an empty list, so the session still
                        // proceeds with only its last message.
                        List<Message> messages = new ArrayList<>(listMessageWithSessionObj(messageService, lastMsgType,
                                session.getUnread(), lastChatId, lastMsgId));
                        Message lastMessage = MsgUtils.parseMultipleSessionBiz(session.getBiz(), lastMessageObj);
                        if (lastMessage != null) {
                            messages.add(lastMessage);
                        }

                        // Drop null and callback-consumed messages, then the messages they invalidate
                        List<String> invalidateCallbacks = new ArrayList<>();
                        Iterator<Message> it = messages.iterator();
                        while (it.hasNext()) {
                            Message candidateMsg = it.next();
                            boolean removeMsg = candidateMsg == null || candidateMsg instanceof CallbackConsumedMessage;
                            if (candidateMsg != null && removeMsg) {
                                // Reached only for CallbackConsumedMessage instances. The returned
                                // id names another message that must also be dropped in the second
                                // pass.
                                String callbackId = ((CallbackConsumedMessage) candidateMsg).retrieveSelfReadSelfDestructData();
                                if (callbackId != null) {
                                    invalidateCallbacks.add(callbackId);
                                }
                            }
                            if (removeMsg) {
                                it.remove();
                            }
                        }
                        // Second pass: removes any remaining message whose id was recorded above,
                        // e.g. an id "m7" returned by a consumed message removes message "m7".
                        if (!invalidateCallbacks.isEmpty()) {
                            Iterator<Message> iterator = messages.iterator();
                            while (iterator.hasNext()) {
                                Message next = iterator.next();
                                if (invalidateCallbacks.contains(next.getId())) {
                                    iterator.remove();
                                }
                            }
                        }

                        // The newest message is taken as the list's final element. This is the
                        // appended last message whenever that one survived filtering.
                        Message latestMessage = messages.isEmpty() ? null : messages.get(messages.size() - 1);
                        if (latestMessage == null) {
                            // A session whose messages were all filtered out counts as handled,
                            // not failed, so it does not pull the reset time back.
                            exceptionLastSessionsObjList.remove(lastSessionObj);
                            JimLog.debug("unacceptable sync lastMessage is empty,no session will be update!");
                            return;
                        }

                        SessionParser.SessionInfo lastSessionInfo = SessionParser.parse(latestMessage);
                        session.setType(lastMsgType);
                        session.setSessionId(lastSessionInfo.chatId);
                        session.setSessionName(lastSessionInfo.chatName);
                        // Keeps a positive server-supplied session time. Otherwise, e.g. a value
                        // of 0, it falls back to the newest message's time.
                        session.setSessionTime(session.getSessionTime() <= 0 ? latestMessage.getTime() : session.getSessionTime());
                        session.setLastMessage(latestMessage);

                        sessionService.createNotAssociate(session);
                        // Removed only after the session is stored, so an exception in
                        // createNotAssociate leaves it marked as failed.
                        exceptionLastSessionsObjList.remove(lastSessionObj);

                        callback(listener -> listener.onSessionQuery(session, messages));
                    } catch (Throwable ex) {
                        JimLog.error("sm er!", ex);
                    } finally {
                        // Runs on every path, including early returns and exceptions, so the latch
                        // always reaches zero and run() does not hang.
                        mLatch.countDown();
                    }
                });
            }

            try {
                mLatch.await();
            } catch (InterruptedException ex) {
                // After an interrupt the pass continues as if every worker had finished, treating
                // any unfinished entries as failed.
                JimLog.error("unacceptable interrupted.", ex);
            }
            JimLog.debug("listMessage elapse: " + (System.currentTimeMillis() - start));

            // Snapshot so the lambda below captures a stable count.
            List<JsonObject> remaining = new ArrayList<>(exceptionLastSessionsObjList);
            if (remaining.isEmpty()) {
                callbackComplete();
            } else {
                // Finds the smallest positive "lastMessage/time" among failed entries. Missing or
                // non-positive times default to -1 and are ignored. Example: failed times 1500 and
                // 1200 give 1200.
                long resetLastSessionTime = 0;
                for (JsonObject object : remaining) {
                    long time = GsonUtils.toLong(GsonUtils.parse(object, "lastMessage/time"), -1L);
                    if (time > 0) {
                        if (resetLastSessionTime == 0) {
                            resetLastSessionTime = time;
                        } else {
                            if (time < resetLastSessionTime) {
                                resetLastSessionTime = time;
                            }
                        }
                    }
                }
                if (resetLastSessionTime > 0) {
                    // Stores one less than the earliest failed time, e.g. 1199 for 1200. If no
                    // failed entry has a usable time, the stored time is left unchanged.
                    messageService.updateLastSessionTime(resetLastSessionTime - 1);
                }
                callback(listener -> listener.onSessionQueryFailed(remaining.size()));
                callbackComplete();
            }
        }

        /**
         * Synchronized so notifications from concurrent workers reach the listener one at a time
         * and never overlap with callbackComplete clearing it.
         */
        private synchronized void callback(Callback callback) {
            if (!isCanceled) {
                if (listener != null) {
                    callback.callback(listener);
                }
            }
        }

        /**
         * Clears the listener after onComplete so any later worker notification is dropped. The
         * nested call re-enters the same monitor.
         */
        private synchronized void callbackComplete() {
            callback(SyncingListener::onComplete);
            listener = null;
        }

        /**
         * Canceling only suppresses further notifications and drains the latch so run() stops
         * waiting. Workers already queued still run and still store sessions.
         */
        private void cancel() {
            if (!isCanceled) {
                isCanceled = true;
            }
            if (mLatch != null) {
                while (mLatch.getCount() > 0) {
                    mLatch.countDown();
                }
            }
        }
    }

    @Inject
    MessageService messageService;

    @Inject
    SessionService sessionService;

    @Inject
    ThreadPool threadPool;

    private SyncingTask mLastSyncingTask;


    @Override
    public void remoteList(Long fromTime, ActionListener<List<JsonObject>> callback) {
        // Requests "listLastContact" entries newer than fromTime. Each entry is a raw JSON object
        // that the sync task reads apart itself.
        JimRequest request = JimRequest.newRequest("listLastContact");
        request.putData("fromTime", fromTime);
        ((BaseService) messageService).execute(request, new JimActionListener() {

            @Override
            public void onResponse(JimResponse jimResponse) {
                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }
                // A TypeToken keeps the generic element type, which a plain class literal cannot
                // express for Gson.
                Type jsonObjectType = new TypeToken<List<JsonObject>>(){}.getType();
                List<JsonObject> list = jimResponse.asClass("list", jsonObjectType);
                // A null or empty list is delivered as an immutable empty list. run() only
                // replaces a null list.
                if (list == null || list.isEmpty()) {
                    callback.onResponse(Collections.emptyList());
                    return;
                }
                callback.onResponse(list);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    @Override
    public void dispatchSyncing(SyncingListener listener) {
        // Only one sync runs at a time from here. A new dispatch cancels the previous task before
        // replacing it.
        if (mLastSyncingTask != null) {
            mLastSyncingTask.cancel();
            mLastSyncingTask = null;
        }

        // The "scaling" executor runs both the task and its per-session workers.
        Executor executor = threadPool.executor("scaling");
        mLastSyncingTask = new SyncingTask(this, messageService, sessionService, listener, executor);
        executor.execute(mLastSyncingTask);
    }

    /**
     * Never throws and never returns null: a null request, a null result or any exception yields
     * an empty mutable list.
     */
    private static List<Message> listMessageWithSessionObj(MessageService messageService, String type, int unread, String chatId, String lastMessageId) {
        List<Message> lastMessages;

        ListMessageRequest request = buildListMsgRequest(messageService, type, unread, chatId, lastMessageId);
        if (request != null) {
            try {
                lastMessages = messageService.list(request, false);
                if (lastMessages == null) {
                    lastMessages = new ArrayList<>();
                }
            } catch (Throwable ex) {
                lastMessages = new ArrayList<>();
            }
        } else {
            lastMessages = new ArrayList<>();
        }
        return lastMessages;
    }

    private static ListMessageRequest buildListMsgRequest(MessageService messageService, String type, int unread, String chatId, String lastMessageId) {
        // The stored sync id becomes the lower bound unless it is missing or already equals the
        // last message id, in which case an empty fromId is sent.
        String merchantFromId = messageService.getLastSessionSyncId(chatId);
        if (merchantFromId == null || merchantFromId.equals(lastMessageId)) {
            merchantFromId = "";
        }

        ListMessageRequest request = new ListMessageRequest();
        request.setId(chatId);
        request.setType(type);
        request.setBoth(true);
        request.setFromId(merchantFromId);
        request.setToId(lastMessageId);
        // Unread count plus a margin of 100
        request.setLimit(String.valueOf(unread + 100));
        request.setOrder("desc");
        request.setMd5(null);
        return request;
    }

    /**
     * Walks back through successfully sent local messages for the session to find the newest id
     * usable as a sync point, skipping TIPS messages whose id contains no "-".
     */
    @Override
    public String latestSyncIdFromMessageTable(String sessionId) {
        String latestId = null;
        Message message;
        String startId = null;
        do {
            // Each lookup passes the previous skipped id as startId to continue further back.
            message = messageService.latestMsgOfUser(sessionId, startId, TransportStatus.SUCCESS.code(), localSavedMsgType());
            if (message != null) {
                String msgId = message.getId();
                // prevent loop circle, if msgId == startId return latestMsgId.
                if (msgId.equals(startId)) {
                    // latestId is assigned only just before the break, so this path returns null.
                    // For example, if a skipped TIPS id "a1" comes back again, the search gives
                    // up.
                    return latestId;
                }
                boolean continueReverse = false;
                // Skip TIPS messages whose id has no "-" and search further back
                if (MsgType.create(message.getMsgType()) == MsgType.TIPS && !msgId.contains("-")) {
                    startId = msgId;
                    continueReverse = true;
                }
                if (!continueReverse){
                    latestId = msgId;
                    break;
                }
            }
        } while (message != null);
        // Null when the session has no matching message at all.
        return latestId;
    }

    /**
     * A new array on each call, holding the three local message type codes passed to
     * latestMsgOfUser.
     */
    private static int[] localSavedMsgType() {
        return new int[] {
                MsgType.LOCAL_TIPS.getKeyCode()
                ,MsgType.INVALIDATE.getKeyCode()
                ,MsgType.TEMP_TIPS.getKeyCode()
        };
    }
}
