/*
 * Converts a Mail to a MailOrm row and back. The searchable fields are copied into their own
 * columns, and the full mail is stored as JSON. Rebuilding starts from that JSON and then
 * overwrites it with the column values.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.gdmail.model.Mail;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;

/**
 * {@link Mail} to and from its table row {@link MailOrm}: the columns the queries use, the whole
 * mail as JSON in DETAIL.
 */
public class MailOrmTransformer extends AbstractTransformer<Mail, MailOrm> {

    @Override
    public MailOrm transform(Mail model) {
        if (model == null) {
            return null;
        }
        MailOrm orm = new MailOrm();
        orm.setId(model.getId());
        orm.setAccountId(model.getAccountId());
        orm.setMailFolderId(model.getFolderId());
        orm.setUnid(model.getUnid());
        orm.setSubject(model.getSubject());
        orm.setSentDate(model.getSentDate());
        // DETAIL receives the whole model, including the fields already copied into their own
        // columns.
        orm.setDetail(GsonUtils.toJson(model));
        return orm;
    }

    @Override
    public Mail untransformed(MailOrm orm) {
        if (orm == null) {
            return null;
        }
        // Without DETAIL, the mail is rebuilt only from the columns, with its other fields left at
        // their defaults.
        Mail model = orm.getDetail() == null ? new Mail() : GsonUtils.<Mail>toClass(orm.getDetail(), Mail.class);
        model.setId(orm.getId());
        model.setAccountId(orm.getAccountId());
        model.setFolderId(orm.getMailFolderId());
        model.setUnid(orm.getUnid());
        model.setSubject(orm.getSubject());
        // A NULL SENT_DATE becomes 0; a stored value is copied unchanged.
        model.setSentDate(orm.getSentDate() == null ? 0 : orm.getSentDate());
        return model;
    }
}
