package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.message.model.Session;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;

/**
 * {@link Session} to and from its table row {@link SessionOrm}: id, type and time as columns, the
 * whole session (with its last message) as JSON in DETAIL. LAST_MESSAGE_ID is set by the DAO when
 * the session is linked to its last message.
 */
public class SessionOrmTransformer extends AbstractTransformer<Session, SessionOrm> {

    @Override
    public SessionOrm transform(Session model) {
        if (model == null || model.getSessionId() == null) {
            return null;
        }
        SessionOrm orm = new SessionOrm();
        orm.setSessionId(model.getSessionId());
        orm.setType(model.getType());
        orm.setSessionTime(model.getSessionTime());
        orm.setDetail(GsonUtils.toJson(model));
        return orm;
    }

    @Override
    public Session untransformed(SessionOrm orm) {
        if (orm == null) {
            return null;
        }
        Session model = orm.getDetail() == null ? new Session() : GsonUtils.<Session>toClass(orm.getDetail(), Session.class);
        model.setSessionId(orm.getSessionId());
        model.setType(orm.getType());
        model.setSessionTime(orm.getSessionTime() == null ? 0 : orm.getSessionTime());
        return model;
    }
}
