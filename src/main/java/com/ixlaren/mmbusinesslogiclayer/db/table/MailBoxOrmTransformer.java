/*
 * Converts a MailBox to a MailBoxOrm row and back. The row holds copies of id, account, folder and
 * count in their own columns next to the full model as JSON in DETAIL. On the way back, the
 * columns override the JSON.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.gdmail.model.MailBox;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;

/**
 * {@link MailBox} to and from its table row {@link MailBoxOrm}.
 */
public class MailBoxOrmTransformer extends AbstractTransformer<MailBox, MailBoxOrm> {

    @Override
    public MailBoxOrm transform(MailBox model) {
        if (model == null) {
            return null;
        }
        MailBoxOrm orm = new MailBoxOrm();
        orm.setId(model.getId());
        orm.setAccountId(model.getAccountId());
        orm.setMailFolderId(model.getFolderId());
        orm.setMailCount(model.getMailCount());
        // Serializes the whole model, so fields without their own column survive the round trip.
        orm.setDetail(GsonUtils.toJson(model));
        return orm;
    }

    @Override
    public MailBox untransformed(MailBoxOrm orm) {
        if (orm == null) {
            return null;
        }
        // A null DETAIL gives an empty MailBox that only the column values below fill in.
        MailBox model = orm.getDetail() == null ? new MailBox() : GsonUtils.<MailBox>toClass(orm.getDetail(), MailBox.class);
        model.setId(orm.getId());
        model.setAccountId(orm.getAccountId());
        model.setFolderId(orm.getMailFolderId());
        // A NULL count becomes 0; a stored 7 stays 7.
        model.setMailCount(orm.getMailCount() == null ? 0 : orm.getMailCount());
        return model;
    }
}
