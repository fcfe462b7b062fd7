package com.ixlaren.message.service.impl;

import com.google.inject.Inject;
import com.ixlaren.global.service.IMServiceEntrance;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrmTransformer;
import com.ixlaren.settings.TransportListener;

/**
 * Messages are stored in the MESSAGE table of the open database; without one nothing is stored
 * or found.
 */
public class MessageServiceImpl extends IMServiceEntrance implements MessageService {

    @Inject
    TransportListener transportListener;

    @Inject
    MessageOrmTransformer messageOrmTransformer;

    private static MessageOrmDao dao() {
        DaoSession session = DbContext.session();
        return session == null ? null : session.getMessageOrmDao();
    }

    @Override
    public boolean isConnected() {
        return transportService.isConnected();
    }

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
        return dao == null || id == null ? null : messageOrmTransformer.untransformed(dao.load(id));
    }

    @Override
    public Message create(Message message) {
        MessageOrmDao dao = dao();
        if (dao != null && message != null && message.getId() != null) {
            dao.insertOrReplace(messageOrmTransformer.transform(message));
        }
        return message;
    }

    @Override
    public Message update(Message message) {
        return create(message);
    }
}
