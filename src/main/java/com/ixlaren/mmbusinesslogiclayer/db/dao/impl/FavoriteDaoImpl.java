/*
 * Stores Favorite models as FavoriteOrm rows through AbstractOperateDao, which gets the greenDAO
 * table from getOperateDao and converts models with the injected transformer returned by
 * getTransformer. Adds a lookup by description and a bulk save of a list of favorites.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import com.google.inject.Inject;
import com.ixlaren.addressBook.dao.FavoriteDao;
import com.ixlaren.addressBook.model.Favorite;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.FavoriteOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.FavoriteOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.FavoriteOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;

import java.util.List;

public class FavoriteDaoImpl extends
        AbstractOperateDao<Favorite, FavoriteOrm, String, FavoriteOrmDao> implements FavoriteDao {


    /**
     * Guice injects this field, and getTransformer, getByDesc and saveFavorites all use this one
     * instance, so it is null until injection has run.
     */
    @Inject
    FavoriteOrmTransformer mFavoriteOrmTransformer;

    @Override
    protected FavoriteOrmDao getOperateDao(DaoSession daoSession) {
        return daoSession.getFavoriteOrmDao();
    }

    @Override
    protected ITransformer<Favorite, FavoriteOrm> getTransformer() {
        return mFavoriteOrmTransformer;
    }

    @Override
    public Favorite getByDesc(String desc) {
        return dbOperation(new DbOperation<Favorite>() {
            @Override
            public Favorite onDb(FavoriteOrmDao dao) {
                // limit(1) keeps unique() from throwing when several rows share a description; the
                // first row the query returns is the one used.
                FavoriteOrm favoriteOrm = dao.queryBuilder()
                        .where(FavoriteOrmDao.Properties.Description.eq(desc))
                        .limit(1).unique();
                // No matching row gives null, not an empty model.
                return favoriteOrm == null ? null : mFavoriteOrmTransformer.untransformed(favoriteOrm);
            }
        }, null);
    }

    @Override
    public List<Favorite> saveFavorites(List<Favorite> favorites) {
        // Hands the list to the base createList together with the same transformer that
        // getTransformer returns.
        return this.createList(favorites, mFavoriteOrmTransformer);
    }

}
