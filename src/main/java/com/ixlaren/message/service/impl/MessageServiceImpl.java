/*
 * Stores and finds messages in the local table and fetches a chat's history from the server. Each
 * local call looks up the DAO anew through dao(), and a null DAO turns it into a no-op or a null
 * result. ofChat builds the chat filter that latestMsgOfUser and deleteAll share. list sends a
 * request, blocks on a future for the answer, then may write each message through create. The last
 * session time lives in transportListener's time flag, and the sync id is read through a Provider
 * of the sync service.
 */
package com.ixlaren.message.service.impl;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.ixlaren.JimServiceException;
import com.ixlaren.api.JimActionListener;
import com.ixlaren.api.JimRequest;
import com.ixlaren.api.JimResponse;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.global.service.IMServiceEntrance;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.request.ListMessageRequest;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.message.service.SyncMessageService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.settings.TransportListener;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages are stored in the MESSAGE table of the open database; without one nothing is stored
 * or found.
 */
public class MessageServiceImpl extends IMServiceEntrance implements MessageService {

    @Inject
    TransportListener transportListener;

    @Inject
    MessageOrmTransformer messageOrmTransformer;

    @Inject
    Provider<SyncMessageService> syncMessageService;

    /**
     * Not cached, so every call uses whatever database session is open at that moment.
     */
    private static MessageOrmDao dao() {
        DaoSession session = DbContext.session();
        return session == null ? null : session.getMessageOrmDao();
    }

    @Override
    public boolean isConnected() {
        return transportService.isConnected();
    }

    /**
     * The lock makes the compare and set one step. With the flag at 100, a call with 90 leaves it
     * unchanged and a call with 120 raises it; an equal value writes nothing.
     */
    @Override
    public synchronized void updateLastSessionTime(long sessionTime) {
        if (sessionTime > transportListener.getTimeFlag()) {
            transportListener.setTimeFlag(sessionTime);
        }
    }

    @Override
    public long getLastSessionTime() {
        return transportListener.getTimeFlag();
    }

    @Override
    public Message get(String id) {
        MessageOrmDao dao = dao();
        // A null id returns null without a lookup.
        return dao == null || id == null ? null : messageOrmTransformer.untransformed(dao.load(id));
    }

    @Override
    public Message create(Message message) {
        MessageOrmDao dao = dao();
        // A message without an id is not stored but is still returned. insertOrReplace overwrites
        // a row with the same id, which is why update can simply delegate here.
        if (dao != null && message != null && message.getId() != null) {
            dao.insertOrReplace(messageOrmTransformer.transform(message));
        }
        return message;
    }

    @Override
    public Message update(Message message) {
        return create(message);
    }

    /**
     * The chat's messages: a group's by GROUP_ID, a user's those from or to that user.
     */
    private static QueryBuilder<MessageOrm> ofChat(MessageOrmDao dao, String chatId) {
        QueryBuilder<MessageOrm> builder = dao.queryBuilder();
        // Group rows match on GROUP_ID. Any other type matches when the chat id is either the
        // sender or the receiver, so a one-to-one chat holds both directions.
        builder.whereOr(builder.and(MessageOrmDao.Properties.Type.eq("group"), MessageOrmDao.Properties.GroupId.eq(chatId)),
                builder.and(MessageOrmDao.Properties.Type.notEq("group"),
                        builder.or(MessageOrmDao.Properties.SourceId.eq(chatId), MessageOrmDao.Properties.TargetId.eq(chatId))));
        return builder;
    }

    @Override
    public Message latestMsgOfUser(String chatId, String transportStatus) {
        // An empty array excludes no message type.
        return latestMsgOfUser(chatId, null, transportStatus, new int[0]);
    }

    @Override
    public Message latestMsgOfUser(String chatId, String startId, String transportStatus, int[] excludedMsgTypes) {
        MessageOrmDao dao = dao();
        if (dao == null || chatId == null) {
            return null;
        }
        QueryBuilder<MessageOrm> builder = ofChat(dao, chatId);
        // When startId is unknown or its row has no time, no time bound is added, and the search
        // starts at the newest message.
        if (startId != null) {
            MessageOrm start = dao.load(startId);
            if (start != null && start.getTime() != null) {
                builder.where(MessageOrmDao.Properties.Time.lt(start.getTime()));
            }
        }
        if (excludedMsgTypes != null && excludedMsgTypes.length > 0) {
            List<Integer> types = new ArrayList<>();
            for (int type : excludedMsgTypes) {
                types.add(type);
            }
            builder.where(MessageOrmDao.Properties.MsgType.notIn(types));
        }
        // The transport status is compared in memory, not in the query. Every matching row is
        // loaded newest first, and the first whose parsed status equals the wanted one is
        // returned; null when none matches.
        TransportStatus wanted = TransportStatus.create(transportStatus);
        for (MessageOrm orm : builder.orderDesc(MessageOrmDao.Properties.Time).list()) {
            Message message = messageOrmTransformer.untransformed(orm);
            if (TransportStatus.create(message.getTransportStatus()) == wanted) {
                return message;
            }
        }
        return null;
    }

    @Override
    public void deleteAll(String chatId) {
        MessageOrmDao dao = dao();
        if (dao != null && chatId != null) {
            // The bulk delete leaves deleted rows cached in the DAO. detachAll drops them so a
            // later load cannot return a deleted message.
            ofChat(dao, chatId).buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        }
    }

    @Override
    public List<Message> list(ListMessageRequest request, boolean save) {
        JimRequest jimRequest = JimRequest.newRequest("listMessage");
        // Each field of the request, as Gson serialises it, becomes a data field of the request
        // under the same name.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> field
                : GsonUtils.gson().toJsonTree(request).getAsJsonObject().entrySet()) {
            jimRequest.putData(field.getKey(), field.getValue());
        }
        final PlainActionFuture<List<Message>> future = PlainActionFuture.newFuture();
        execute(jimRequest, new JimActionListener() {
            @Override
            public void onResponse(JimResponse jimResponse) {
                // A failed answer is raised as a JimServiceException carrying the server's code
                // and message.
                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }
                List<Message> list = jimResponse.asClass("list", new TypeToken<List<Message>>() {
                }.getType());
                // A missing list becomes an empty one, so a successful call never yields null.
                future.onResponse(list == null ? new ArrayList<Message>() : list);
            }

            @Override
            public void onFailure(Throwable e) {
                future.onFailure(e);
            }
        });
        // Blocks the calling thread until the answer or the failure arrives.
        List<Message> messages = future.actionGet();
        if (save) {
            // Saving goes through create, so messages without an id are skipped and existing ones
            // are replaced.
            for (Message message : messages) {
                create(message);
            }
        }
        return messages;
    }

    @Override
    public String getLastSessionSyncId(String chatId) {
        // The Provider resolves the sync service at call time, not when this object is built.
        return syncMessageService.get().latestSyncIdFromMessageTable(chatId);
    }
}
