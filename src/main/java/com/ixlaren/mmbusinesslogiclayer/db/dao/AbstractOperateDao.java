package com.ixlaren.mmbusinesslogiclayer.db.dao;

import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;
import com.ixlaren.mmutilitylayer.log.VLogger;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A DAO of model M stored as entity O (key K) by the greenDAO DAO D of the open database. Every
 * operation runs through dbOperation: without an open database, or when the operation fails, the
 * alternative's value is returned (null without one).
 */
public abstract class AbstractOperateDao<M, O, K, D extends AbstractDao<O, K>> {

    protected abstract D getOperateDao(DaoSession daoSession);

    protected abstract ITransformer<M, O> getTransformer();

    protected <T> T dbOperation(DbOperation<T> operation, AlternativeAction<T> alternative) {
        DaoSession session = DbContext.session();
        if (session != null) {
            try {
                return operation.onDb(getOperateDao(session));
            } catch (Exception e) {
                VLogger.e(e, getClass().getSimpleName() + "#dbOperation failed");
            }
        }
        return alternative == null ? null : alternative.onNull();
    }

    /**
     * All stored models.
     */
    public List<M> list() {
        return dbOperation(new DbOperation<List<M>>() {
            @Override
            public List<M> onDb(D dao) {
                return getTransformer().untransformed(dao.loadAll());
            }
        }, new AlternativeAction<List<M>>() {
            @Override
            public List<M> onNull() {
                return new ArrayList<>();
            }
        });
    }

    /**
     * Stores the models with this DAO's transformer, replacing those with the same key.
     */
    public List<M> createList(List<M> models) {
        return createList(models, getTransformer());
    }

    /**
     * Stores the models, replacing those with the same key, in one transaction.
     */
    protected List<M> createList(final List<M> models, final ITransformer<M, O> transformer) {
        return dbOperation(new DbOperation<List<M>>() {
            @Override
            public List<M> onDb(D dao) {
                if (models != null && !models.isEmpty()) {
                    dao.insertOrReplaceInTx(transformer.transform(models));
                }
                return models;
            }
        }, new AlternativeAction<List<M>>() {
            @Override
            public List<M> onNull() {
                return models;
            }
        });
    }

    /**
     * Work done on the DAO of the open database.
     */
    protected abstract class DbOperation<T> {
        public abstract T onDb(D dao);
    }

    /**
     * The value given when the database is not open or the work failed.
     */
    protected interface AlternativeAction<T> {
        T onNull();
    }
}
