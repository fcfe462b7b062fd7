package com.ixlaren.mmbusinesslogiclayer.db.dao;

import android.util.Pair;

import org.greenrobot.greendao.AbstractDao;

/**
 * A DAO whose rows have a display name: the name and id of each row written go to NameIdCache.
 */
public abstract class AbstractNameIdDao<M, O, K, D extends AbstractDao<O, K>> extends AbstractOperateDao<M, O, K, D> {

    /**
     * The row's name (first) and id (second).
     */
    protected abstract Pair<String, String> getNameId(O orm);

    protected void updateMemoryCache(O orm) {
        Pair<String, String> nameId = getNameId(orm);
        if (nameId != null) {
            NameIdCache.cacheNameId(nameId.second, nameId.first, true);
        }
    }
}
