/*
 * Manages MailBox rows filtered by account id and mail folder id, where a null argument drops that
 * filter. delete and query build the same optional where clauses, and recreateAll combines them:
 * it deletes the matching rows first, then inserts the given models through the base createList.
 * The order matters, since deleting after creating would remove the new rows too.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import com.ixlaren.gdmail.dao.MailBoxDao;
import com.ixlaren.gdmail.model.MailBox;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailBoxOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailBoxOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailBoxOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MailBoxDaoImpl extends
        AbstractOperateDao<MailBox, MailBoxOrm, Long, MailBoxOrmDao> implements MailBoxDao {


    @Override
    protected ITransformer<MailBox, MailBoxOrm> getTransformer() {
        return new MailBoxOrmTransformer();
    }

    @Override
    protected MailBoxOrmDao getOperateDao(DaoSession session) {
        return session.getMailBoxOrmDao();
    }

    @Override
    public void delete(final String accountId, final String mailFolderId) {
        dbOperation(new DbOperation<Void>() {

            @Override
            public Void onDb(MailBoxOrmDao dao) {
                final QueryBuilder<MailBoxOrm> qb = dao.queryBuilder();
                // Successive where calls are ANDed; with both ids null no condition is added and
                // the delete removes every mail box row.
                if (accountId != null) {
                    qb.where(MailBoxOrmDao.Properties.AccountId.eq(accountId));
                }
                if (mailFolderId != null) {
                    qb.where(MailBoxOrmDao.Properties.MailFolderId.eq(mailFolderId));
                }
                qb.buildDelete().executeDeleteWithoutDetachingEntities();
                return null;
            }
        }, null);
    }

    @Override
    public List<MailBox> query(final String accountId, final String mailFolderId) {
        return dbOperation(new DbOperation<List<MailBox>>() {

            @Override
            public List<MailBox> onDb(MailBoxOrmDao dao) {

                // Same filter rules as delete: a null id adds no condition, and with both null
                // every row is returned.
                final QueryBuilder<MailBoxOrm> qb = dao.queryBuilder();
                if (accountId != null) {
                    qb.where(MailBoxOrmDao.Properties.AccountId.eq(accountId));
                }
                if (mailFolderId != null) {
                    qb.where(MailBoxOrmDao.Properties.MailFolderId.eq(mailFolderId));
                }
                List<MailBoxOrm> ormList = qb.list();
                // A null result is replaced by an empty list so that untransformed always receives
                // a list.
                if (ormList == null) {
                    ormList = new ArrayList<>();
                }
                return getTransformer().untransformed(ormList);
            }

        }, new AlternativeAction<List<MailBox>>() {
            @Override
            public List<MailBox> onNull() {
                // The fallback gives an empty list.
                return new ArrayList<>();
            }
        });
    }

    @Override
    public List<MailBox> recreateAll(String accountId, String mailFolderId, List<MailBox> models) {
        // Example: accountId "a" with a null folder deletes every box of account a across all
        // folders before inserting; both null clears the table first.
        delete(accountId, mailFolderId);
        return createList(models);
    }
}
