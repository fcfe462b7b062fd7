/*
 * Stores Invitation models as InvitationOrm rows with Long primary keys, adding lookups by message
 * id and by invitation id, deletion by invitation id, and a create that upserts on invitation id.
 * Each query runs inside the base dbOperation, with the injected transformer converting rows.
 * create copies the row id of a stored invitation with the same invitation id onto the model, so
 * saving replaces that row rather than adding a second one.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import android.text.TextUtils;

import com.google.inject.Inject;
import com.ixlaren.addressBook.dao.InvitationDao;
import com.ixlaren.addressBook.model.Invitation;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.InvitationOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.InvitationOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.InvitationOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;

import org.greenrobot.greendao.query.QueryBuilder;

public class InvitationDaoImpl extends
        AbstractOperateDao<Invitation, InvitationOrm, Long, InvitationOrmDao> implements InvitationDao {


    @Inject
    InvitationOrmTransformer mInvitationOrmTransformer;

    @Override
    protected ITransformer<Invitation, InvitationOrm> getTransformer() {
        return mInvitationOrmTransformer;
    }

    @Override
    protected InvitationOrmDao getOperateDao(DaoSession daoSession) {
        return daoSession.getInvitationOrmDao();
    }

    @Override
    public Invitation getByMsgId(final String msgId) {
        return dbOperation(new DbOperation<Invitation>() {
            @Override
            public Invitation onDb(InvitationOrmDao dao) {
                // limit(1) lets unique() return the first of several matching rows instead of
                // throwing; distinct() adds SELECT DISTINCT.
                InvitationOrm orm = dao.queryBuilder()
                        .where(InvitationOrmDao.Properties.MsgId.eq(msgId))
                        .limit(1).distinct().unique();
                return orm != null ? mInvitationOrmTransformer.untransformed(orm) : null;
            }
        }, null);
    }

    @Override
    public Invitation getByInvitationId(String invitationId) {
        return dbOperation(new DbOperation<Invitation>() {
            @Override
            public Invitation onDb(InvitationOrmDao dao) {
                InvitationOrm invitationOrm = dao.queryBuilder()
                        .where(InvitationOrmDao.Properties.InvitationId.eq(invitationId))
                        .limit(1).unique();
                return invitationOrm == null ? null : mInvitationOrmTransformer.untransformed(invitationOrm);
            }
        }, null);
    }

    @Override
    public void deleteByInvitationId(String invitationId) {
        dbOperation(new DbOperation<Void>() {
            @Override
            public Void onDb(InvitationOrmDao dao) {
                QueryBuilder<InvitationOrm> qb = dao.queryBuilder();
                // Removes every row with this invitation id in one SQL statement; entities already
                // held in greenDAO's identity scope are not detached.
                qb.where(InvitationOrmDao.Properties.InvitationId.eq(invitationId)).buildDelete().executeDeleteWithoutDetachingEntities();
                return null;
            }
        }, null);
    }

    @Override
    public Invitation create(final Invitation invitation) {
        return dbOperation(new DbOperation<Invitation>() {
            @Override
            public Invitation onDb(InvitationOrmDao dao) {
                String invitationId = invitation.getInvitationId();
                // A null or empty invitation id skips saving entirely, and the invitation is
                // returned unchanged.
                if (!TextUtils.isEmpty(invitationId)) {
                    //   replace
                    InvitationOrm old = dao.queryBuilder()
                            .where(InvitationOrmDao.Properties.InvitationId.eq(invitationId))
                            .limit(1).unique();
                    if (old != null) {
                        // The stored key is set on the caller's model before transforming, so the
                        // row built from it can carry that key and save() updates it rather than
                        // inserting.
                        final Long id = old.getId();
                        invitation.setId(id);
                    }
                    InvitationOrm orm = mInvitationOrmTransformer.transform(invitation);
                    if (orm != null) {
                        dao.save(orm);
                    }
                }
                // Returns the same object passed in; for a new row, the key assigned by the insert
                // is set on the orm, not on this model.
                return invitation;
            }
        }, new AlternativeAction<Invitation>() {
            @Override
            public Invitation onNull() {
                // The fallback returns the input invitation unchanged.
                return invitation;
            }
        });
    }

}
