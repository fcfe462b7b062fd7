/*
 * Converts Favorite models to FavoriteOrm rows and back by copying id, description and create time
 * field by field. In both directions a null argument gives a null result.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;
import com.ixlaren.addressBook.model.Favorite;

/**
 * {@link Favorite} to and from its table row {@link FavoriteOrm}.
 */
public class FavoriteOrmTransformer extends AbstractTransformer<Favorite, FavoriteOrm> {

    @Override
    public FavoriteOrm transform(Favorite model) {
        if (model == null) {
            return null;
        }
        FavoriteOrm orm = new FavoriteOrm();
        orm.setId(model.getId());
        orm.setDescription(model.getDescription());
        orm.setCreateTime(model.getCreateTime());
        return orm;
    }

    @Override
    public Favorite untransformed(FavoriteOrm orm) {
        if (orm == null) {
            return null;
        }
        Favorite model = new Favorite();
        model.setId(orm.getId());
        model.setDescription(orm.getDescription());
        // A NULL CREATE_TIME column comes back as 0 in the model rather than null.
        model.setCreateTime(orm.getCreateTime() == null ? 0 : orm.getCreateTime());
        return model;
    }
}
