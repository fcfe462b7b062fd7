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

import org.greenrobot.a.e.g;

/**
 * Mail rows keyed by Long, scoped by account, mail folder and unid.
 */
public class MailDaoImpl extends
        AbstractOperateDao<Mail, MailOrm, Long, MailOrmDao> implements MailDao {

    @Override
    public void delete(final String accountId, final String unid) {
        // Passing null for the folder leaves out the folder condition, so matches are taken from
        // every folder of the account.
        delete(accountId, null, unid);
    }

    @Override
    public Mail query(final String accountId, final String unid) {
        // A null unid returns null without touching the database. A null accountId adds no account
        // condition.
        if (unid != null) {
            return dbOperation(new DbOperation<Mail>() {
                @Override
                public Mail onDb(MailOrmDao daoSession) {
                    final g<MailOrm> qb = daoSession.queryBuilder();
                    qb.a(MailOrmDao.Properties.Unid.a(unid));
                    if (accountId != null) {
                        qb.a(MailOrmDao.Properties.AccountId.a(accountId));
                    }
                    final MailOrm ormMail = qb.a(1).d();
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
            public Void onDb(MailOrmDao daoSession) {
                final g<MailOrm> qb = daoSession.queryBuilder();
                // Each null argument leaves out its condition. With all three null, the query
                // carries no condition at all.
                if (accountId != null) {
                    qb.a(MailOrmDao.Properties.AccountId.a(accountId));
                }
                if (mailFolderId != null) {
                    qb.a(MailOrmDao.Properties.MailFolderId.a(mailFolderId));
                }
                if (unid != null) {
                    qb.a(MailOrmDao.Properties.Unid.a(unid));
                }
                qb.b().b();
                return null;
            }
        }, null);
    }

    @Override
    public List<Mail> query(final String accountId, final String mailFolderId, final String unidFrom, final String unidTo, final String query, final int limit, final boolean closePage) {
        return dbOperation(new DbOperation<List<Mail>>() {
            @Override
            public List<Mail> onDb(MailOrmDao daoSession) {
                final g<MailOrm> qb = daoSession.queryBuilder();
                if (accountId != null) {
                    qb.a(MailOrmDao.Properties.AccountId.a(accountId));
                }
                if (mailFolderId != null) {
                    qb.a(MailOrmDao.Properties.MailFolderId.a(mailFolderId));
                }
                // A sent date of 0 means no bound. This covers a null unidFrom, an unidFrom with
                // no matching row, and a stored date of 0.
                long unidFromSentTime = 0;
                if (unidFrom != null) {
                    // A separate builder with the same account and folder scope is used, so this
                    // lookup does not pick up the limit or date conditions being added to qb.
                    final MailOrm ormMailFrom = getQueryBuilder(daoSession, accountId, mailFolderId).a(MailOrmDao.Properties.Unid.a(unidFrom)).a(1).d();
                    if (ormMailFrom != null) {
                        // For example, if unidFrom matches a mail with sentDate 1700, a SentDate
                        // condition with 1700 is added below. If it matches nothing, no condition
                        // is added.
                        unidFromSentTime = ormMailFrom.getSentDate();
                    }
                }
                long unidToSentTime = 0;
                if (unidTo != null) {
                    final MailOrm ormMailTo = getQueryBuilder(daoSession, accountId, mailFolderId).a(MailOrmDao.Properties.Unid.a(unidTo)).a(1).d();
                    if (ormMailTo != null) {
                        unidToSentTime = ormMailTo.getSentDate();
                    }
                }
                // limit is applied only when positive.
                if (limit > 0) {
                    qb.a(limit);
                }
                if (unidFromSentTime > 0) {
                    qb.a(MailOrmDao.Properties.SentDate.c(unidFromSentTime));
                }
                if (unidToSentTime > 0) {
                    qb.a(MailOrmDao.Properties.SentDate.d(unidToSentTime));
                }
                // The query text is wrapped in %. An empty string gives "%%".
                if (query != null) {
                    qb.a(MailOrmDao.Properties.Subject.a("%" + query + "%"));
                }
                // closePage chooses which of the two SentDate orderings is used.
                if (closePage) {
                    qb.b(MailOrmDao.Properties.SentDate);
                } else {
                    qb.a(new org.greenrobot.a.g[]{MailOrmDao.Properties.SentDate});
                }
                List<MailOrm> ormList = qb.c();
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
     * Returns a fresh builder with only the account and folder conditions. Null arguments are left
     * out.
     */
    private g<MailOrm> getQueryBuilder(MailOrmDao daoSession, String accountId, String mailFolderId) {
        final g<MailOrm> qb = daoSession.queryBuilder();
        if (accountId != null) {
            qb.a(MailOrmDao.Properties.AccountId.a(accountId));
        }
        if (mailFolderId != null) {
            qb.a(MailOrmDao.Properties.MailFolderId.a(mailFolderId));
        }
        return qb;
    }

    @Override
    protected ITransformer<Mail, MailOrm> getTransformer() {
        // A new transformer is built on every call.
        return new MailOrmTransformer();
    }

    @Override
    protected MailOrmDao getOperateDao(DaoSession daoSession) {
        return daoSession.getMailOrmDao();
    }
}
