/*
 * Maps MailAccount models to MailAccountOrm rows with String keys, inheriting every operation from
 * AbstractOperateDao and supplying only the table and the transformer.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import com.ixlaren.gdmail.dao.MailAccountDao;
import com.ixlaren.gdmail.model.MailAccount;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailAccountOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailAccountOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.MailAccountOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;

public class MailAccountDaoImpl extends AbstractOperateDao<MailAccount, MailAccountOrm, String, MailAccountOrmDao> implements MailAccountDao {
    @Override
    protected MailAccountOrmDao getOperateDao(DaoSession session) {
        return session.getMailAccountOrmDao();
    }

    @Override
    protected ITransformer<MailAccount, MailAccountOrm> getTransformer() {
        // A new transformer is built on every call rather than held in a field, so each caller
        // gets its own instance.
        return new MailAccountOrmTransformer();
    }

}
