/*
 * Binds IdMapping models to the IdMappingOrm table with String keys and adds nothing to
 * AbstractOperateDao: every operation is inherited, with the base class using getOperateDao for
 * the table and the injected transformer for conversions.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import com.google.inject.Inject;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.IdMappingOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.IdMappingOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.IdMappingOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;
import com.ixlaren.resource.dao.IdMappingDao;
import com.ixlaren.resource.model.IdMapping;

public class IdMappingDaoImpl extends AbstractOperateDao<IdMapping, IdMappingOrm, String, IdMappingOrmDao> implements IdMappingDao {
    /**
     * Guice injects this, and getTransformer returns it as is, so it is null until injection has
     * run.
     */
    @Inject
    IdMappingOrmTransformer mTransformer;

    @Override
    protected ITransformer<IdMapping, IdMappingOrm> getTransformer() {
        return mTransformer;
    }

    @Override
    protected IdMappingOrmDao getOperateDao(DaoSession session) {
        return session.getIdMappingOrmDao();
    }

}
