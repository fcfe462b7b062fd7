/*
 * Stores chat sessions in the session table through greenDAO, converting between Session models
 * and SessionOrm rows with the injected transformers. Writes go through save. When linking is
 * asked for, save also writes the session's last message into the message table and puts only that
 * message's id on the session row. Reads go through read, which loads the message back by that id
 * and attaches it. create links, createNotAssociate does not, and update follows what the stored
 * row already does. Each public method runs inside dbOperation, so with no open database lists
 * come back empty, get gives null and saves return their input.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import com.google.inject.Inject;
import com.ixlaren.message.dao.SessionDao;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.db.table.SessionOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.SessionOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.SessionOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Session rows keyed by session id. A linked session (create) keeps its last message in MESSAGE
 * and reads it from there; an unlinked one (createNotAssociate) keeps its own copy.
 */
public class SessionDaoImpl extends AbstractOperateDao<Session, SessionOrm, String, SessionOrmDao> implements SessionDao {

    /**
     * Converts Session to SessionOrm and back; getTransformer also returns it for the inherited
     * list and createList.
     */
    @Inject
    SessionOrmTransformer mSessionOrmTransformer;

    /**
     * Converts a linked session's last message between Message and MessageOrm for its row in the
     * message table.
     */
    @Inject
    MessageOrmTransformer mMessageOrmTransformer;

    @Override
    protected SessionOrmDao getOperateDao(DaoSession daoSession) {
        return daoSession.getSessionOrmDao();
    }

    @Override
    protected ITransformer<Session, SessionOrm> getTransformer() {
        return mSessionOrmTransformer;
    }

    /**
     * Writes the session row, replacing one with the same key, and returns the given session
     * unchanged on every path: a null from the transformer, no open database or a failed write.
     * With associate set and a last message that has an id, the message row is written and its id
     * is put on the session row, so a later read resolves it. A last message without an id is
     * never linked.
     */
    private Session save(final Session session, final boolean associate) {
        return dbOperation(new DbOperation<Session>() {
            @Override
            public Session onDb(SessionOrmDao dao) {
                SessionOrm orm = mSessionOrmTransformer.transform(session);
                if (orm == null) {
                    return session;
                }
                Message last = session.getLastMessage();
                if (associate && last != null && last.getId() != null) {
                    // The message row is written before the session row as a separate write, not
                    // in one transaction with it.
                    DbContext.session().getMessageOrmDao().insertOrReplace(mMessageOrmTransformer.transform(last));
                    orm.setLastMessageId(last.getId());
                }
                dao.insertOrReplace(orm);
                return session;
            }
        }, new AlternativeAction<Session>() {
            @Override
            public Session onNull() {
                return session;
            }
        });
    }

    /**
     * Builds the model from the row, and when the row names a last message id, loads that message
     * from the message table and sets it. A missing message row leaves the last message the
     * transformer produced. This method reads DbContext.session() directly, so it is only called
     * from inside dbOperation, where a session was open.
     */
    private Session read(SessionOrm orm) {
        Session session = mSessionOrmTransformer.untransformed(orm);
        if (session != null && orm.getLastMessageId() != null) {
            MessageOrm message = DbContext.session().getMessageOrmDao().load(orm.getLastMessageId());
            if (message != null) {
                session.setLastMessage(mMessageOrmTransformer.untransformed(message));
            }
        }
        return session;
    }

    /**
     * Keeps query order and drops rows the transformer turns into null, so the result can be
     * shorter than the input.
     */
    private List<Session> read(List<SessionOrm> orms) {
        List<Session> sessions = new ArrayList<>();
        for (SessionOrm orm : orms) {
            Session session = read(orm);
            if (session != null) {
                sessions.add(session);
            }
        }
        return sessions;
    }

    @Override
    public Session create(Session session) {
        return save(session, true);
    }

    @Override
    public Session createNotAssociate(Session session) {
        return save(session, false);
    }

    /**
     * A linked session stays linked.
     */
    @Override
    public Session update(final Session session) {
        // The session counts as linked only when a stored row exists for this id and has a last
        // message id. A null session, a null id, no open database or a failed lookup make
        // dbOperation give null or FALSE, and any of these means unlinked. For example, a stored
        // row with last message id m1 makes the new last message go to the message table again and
        // stay linked.
        Boolean linked = session == null || session.getSessionId() == null ? Boolean.FALSE : dbOperation(new DbOperation<Boolean>() {
            @Override
            public Boolean onDb(SessionOrmDao dao) {
                SessionOrm old = dao.load(session.getSessionId());
                return old != null && old.getLastMessageId() != null;
            }
        }, null);
        return save(session, Boolean.TRUE.equals(linked));
    }

    @Override
    public Session get(final String sessionId) {
        // A null id returns null without touching the database; a missing row, no database or a
        // failed load also give null.
        return sessionId == null ? null : dbOperation(new DbOperation<Session>() {
            @Override
            public Session onDb(SessionOrmDao dao) {
                SessionOrm orm = dao.load(sessionId);
                return orm == null ? null : read(orm);
            }
        }, null);
    }

    @Override
    public void delete(final String type, final String sessionId) {
        dbOperation(new DbOperation<Void>() {
            @Override
            public Void onDb(SessionOrmDao dao) {
                // Matches on session id, and also on type when a type is given; a null type
                // deletes the row with that id whatever its type.
                QueryBuilder<SessionOrm> builder = dao.queryBuilder().where(SessionOrmDao.Properties.SessionId.eq(sessionId));
                if (type != null) {
                    builder.where(SessionOrmDao.Properties.Type.eq(type));
                }
                // The bulk delete bypasses greenDAO's identity scope, so detachAll drops the
                // cached entities afterwards; without it a later load could return a deleted
                // session from the cache.
                builder.buildDelete().executeDeleteWithoutDetachingEntities();
                dao.detachAll();
                return null;
            }
        }, null);
    }

    @Override
    public void delete(String sessionId) {
        // Deletes whatever the type.
        delete(null, sessionId);
    }

    @Override
    public List<Session> list(final Long changedAt) {
        return dbOperation(new DbOperation<List<Session>>() {
            @Override
            public List<Session> onDb(SessionOrmDao dao) {
                QueryBuilder<SessionOrm> builder = dao.queryBuilder();
                // changedAt is an inclusive lower bound on session time, so 1000 keeps rows timed
                // 1000 and later; null lists every session. The newest session comes first in both
                // cases.
                if (changedAt != null) {
                    builder.where(SessionOrmDao.Properties.SessionTime.ge(changedAt));
                }
                return read(builder.orderDesc(SessionOrmDao.Properties.SessionTime).list());
            }
        }, new AlternativeAction<List<Session>>() {
            @Override
            public List<Session> onNull() {
                return new ArrayList<>();
            }
        });
    }

    @Override
    public void clearAllSessions() {
        dbOperation(new DbOperation<Void>() {
            @Override
            public Void onDb(SessionOrmDao dao) {
                // Empties only the session table; message rows that linked sessions pointed to
                // stay in the message table.
                dao.deleteAll();
                return null;
            }
        }, null);
    }

    @Override
    public List<Session> listBySessionType(final String type) {
        return dbOperation(new DbOperation<List<Session>>() {
            @Override
            public List<Session> onDb(SessionOrmDao dao) {
                // Each session of the given type, newest first, with its linked last message
                // resolved by read.
                return read(dao.queryBuilder().where(SessionOrmDao.Properties.Type.eq(type))
                        .orderDesc(SessionOrmDao.Properties.SessionTime).list());
            }
        }, new AlternativeAction<List<Session>>() {
            @Override
            public List<Session> onNull() {
                return new ArrayList<>();
            }
        });
    }
}
