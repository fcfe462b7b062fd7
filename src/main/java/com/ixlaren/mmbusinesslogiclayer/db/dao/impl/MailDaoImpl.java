/*
 * Stores Mail rows and offers deletion and lookup by account, folder and unid, plus a paged
 * listing ordered by sent date. A null filter argument is left out of the where clause, and the
 * given conditions are ANDed. The paged query first looks up the boundary mails named by unid and
 * turns their sent dates into bounds, using getQueryBuilder so those lookups share the main
 * query's account and folder filters. getTransformer builds a new MailOrmTransformer on each call.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import com.ixlaren.gdmail.dao.MailDao;
import com.ixlaren.gdmail.model.Mail;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MailDaoImpl extends
        AbstractOperateDao<Mail, MailOrm, Long, MailOrmDao> implements MailDao {

    @Override
    public void delete(final String accountId, final String unid) {
        // A null folder makes the delete span every folder of the account; with accountId also
        // null it removes all rows with that unid.
        delete(accountId, null, unid);
    }

    @Override
    public Mail query(final String accountId, final String unid) {
        // A null unid returns null without touching the database; a null accountId searches all
        // accounts.
        if (unid != null) {
            return dbOperation(new DbOperation<Mail>() {
                @Override
                public Mail onDb(MailOrmDao dao) {
                    final QueryBuilder<MailOrm> qb = dao.queryBuilder();
                    qb.where(MailOrmDao.Properties.Unid.eq(unid));
                    if (accountId != null) {
                        qb.where(MailOrmDao.Properties.AccountId.eq(accountId));
                    }
                    // limit(1) makes unique() return the first match when several rows share the
                    // unid.
                    final MailOrm ormMail = qb.limit(1).unique();
                    if (ormMail != null) {
                        return getTransformer().untransformed(ormMail);
                    } else {
                        return null;
                    }
                }


            }, null);
        }
        return null;
    }

    @Override
    public void delete(final String accountId, final String mailFolderId, final String unid) {
        dbOperation(new DbOperation<Void>() {
            @Override
            public Void onDb(MailOrmDao dao) {
                // With all three arguments null no condition is added and every mail row is
                // deleted.
                final QueryBuilder<MailOrm> qb = dao.queryBuilder();
                if (accountId != null) {
                    qb.where(MailOrmDao.Properties.AccountId.eq(accountId));
                }
                if (mailFolderId != null) {
                    qb.where(MailOrmDao.Properties.MailFolderId.eq(mailFolderId));
                }
                if (unid != null) {
                    qb.where(MailOrmDao.Properties.Unid.eq(unid));
                }
                qb.buildDelete().executeDeleteWithoutDetachingEntities();
                return null;
            }
        }, null);
    }

    @Override
    public List<Mail> query(final String accountId, final String mailFolderId, final String unidFrom, final String unidTo, final String query, final int limit, final boolean closePage) {
        return dbOperation(new DbOperation<List<Mail>>() {
            @Override
            public List<Mail> onDb(MailOrmDao dao) {
                final QueryBuilder<MailOrm> qb = dao.queryBuilder();
                if (accountId != null) {
                    qb.where(MailOrmDao.Properties.AccountId.eq(accountId));
                }
                if (mailFolderId != null) {
                    qb.where(MailOrmDao.Properties.MailFolderId.eq(mailFolderId));
                }
                // Zero means no lower bound; it stays zero if unidFrom is null, not found, or has
                // a sent date that is not positive.
                long unidFromSentTime = 0;
                if (unidFrom != null) {
                    // A separate builder is needed because adding the unid condition to qb would
                    // narrow the main result to that one mail.
                    final MailOrm ormMailFrom = getQueryBuilder(dao, accountId, mailFolderId).where(MailOrmDao.Properties.Unid.eq(unidFrom)).limit(1).unique();
                    if (ormMailFrom != null) {
                        unidFromSentTime = ormMailFrom.getSentDate();
                    }
                }
                long unidToSentTime = 0;
                if (unidTo != null) {
                    final MailOrm ormMailTo = getQueryBuilder(dao, accountId, mailFolderId).where(MailOrmDao.Properties.Unid.eq(unidTo)).limit(1).unique();
                    if (ormMailTo != null) {
                        unidToSentTime = ormMailTo.getSentDate();
                    }
                }
                // A zero or negative limit returns all matching rows.
                if (limit > 0) {
                    qb.limit(limit);
                }
                // Both bounds are strict, so the boundary mails are excluded: with unidFrom sent
                // at 1000 and unidTo at 5000, mails sent at 1001 through 4999 remain.
                if (unidFromSentTime > 0) {
                    qb.where(MailOrmDao.Properties.SentDate.gt(unidFromSentTime));
                }
                if (unidToSentTime > 0) {
                    qb.where(MailOrmDao.Properties.SentDate.lt(unidToSentTime));
                }
                if (query != null) {
                    qb.where(MailOrmDao.Properties.Subject.like("%" + query + "%"));
                }
                // closePage sorts newest first, otherwise oldest first; together with the limit,
                // this picks the mails nearest the upper or the lower end of the range.
                if (closePage) {
                    qb.orderDesc(MailOrmDao.Properties.SentDate);
                } else {
                    qb.orderAsc(MailOrmDao.Properties.SentDate);
                }
                List<MailOrm> ormList = qb.list();
                // A null result is replaced by an empty list before conversion.
                if (ormList == null) {
                    ormList = new ArrayList<>();
                }
                return getTransformer().untransformed(ormList);
            }
        }, new AlternativeAction<List<Mail>>() {
            @Override
            public List<Mail> onNull() {
                return new ArrayList<>();
            }
        });
    }

    /**
     * Builds a query with only the account and folder filters, null meaning unfiltered, for the
     * boundary-mail lookups.
     */
    private QueryBuilder<MailOrm> getQueryBuilder(MailOrmDao dao, String accountId, String mailFolderId) {
        final QueryBuilder<MailOrm> qb = dao.queryBuilder();
        if (accountId != null) {
            qb.where(MailOrmDao.Properties.AccountId.eq(accountId));
        }
        if (mailFolderId != null) {
            qb.where(MailOrmDao.Properties.MailFolderId.eq(mailFolderId));
        }
        return qb;
    }

    @Override
    protected ITransformer<Mail, MailOrm> getTransformer() {
        return new MailOrmTransformer();
    }

    @Override
    protected MailOrmDao getOperateDao(DaoSession daoSession) {
        return daoSession.getMailOrmDao();
    }
}
