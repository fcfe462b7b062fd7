/*
 * Copies id and mappingId between IdMapping and IdMappingOrm in both directions, and returns null
 * for a null argument. No field is given a default, so null values pass through unchanged.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;
import com.ixlaren.resource.model.IdMapping;

/**
 * {@link IdMapping} to and from its table row {@link IdMappingOrm}.
 */
public class IdMappingOrmTransformer extends AbstractTransformer<IdMapping, IdMappingOrm> {

    @Override
    public IdMappingOrm transform(IdMapping model) {
        if (model == null) {
            return null;
        }
        IdMappingOrm orm = new IdMappingOrm();
        orm.setId(model.getId());
        orm.setMappingId(model.getMappingId());
        return orm;
    }

    @Override
    public IdMapping untransformed(IdMappingOrm orm) {
        if (orm == null) {
            return null;
        }
        IdMapping model = new IdMapping();
        model.setId(orm.getId());
        model.setMappingId(orm.getMappingId());
        return model;
    }
}
