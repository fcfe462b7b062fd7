/*
 * Maps an Invitation model to an InvitationOrm row and back, one field at a time. Null input gives
 * null output in both directions.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.addressBook.model.Invitation;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;

/**
 * {@link Invitation} to and from its table row {@link InvitationOrm}.
 */
public class InvitationOrmTransformer extends AbstractTransformer<Invitation, InvitationOrm> {

    @Override
    public InvitationOrm transform(Invitation model) {
        // A null model maps to a null row, so callers can pass an absent invitation without a
        // check.
        if (model == null) {
            return null;
        }
        InvitationOrm orm = new InvitationOrm();
        orm.setId(model.getId());
        orm.setInvitationId(model.getInvitationId());
        orm.setInvitationName(model.getInvitationName());
        orm.setMsgId(model.getMsgId());
        orm.setMessage(model.getMessage());
        orm.setTime(model.getTime());
        return orm;
    }

    @Override
    public Invitation untransformed(InvitationOrm orm) {
        if (orm == null) {
            return null;
        }
        Invitation model = new Invitation();
        model.setId(orm.getId());
        model.setInvitationId(orm.getInvitationId());
        model.setInvitationName(orm.getInvitationName());
        model.setMsgId(orm.getMsgId());
        model.setMessage(orm.getMessage());
        // A NULL TIME column becomes 0 rather than null, so the model never receives null here;
        // for example, a row stored without a time reads back with time 0.
        model.setTime(orm.getTime() == null ? 0 : orm.getTime());
        return model;
    }
}
