/*
 * Converts a MailAccount to a MailAccountOrm row and back. The whole account goes into DETAIL as
 * JSON, and ACCOUNT_ID is also kept in its own key column.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.gdmail.model.MailAccount;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;

/**
 * {@link MailAccount} to and from its table row {@link MailAccountOrm}.
 */
public class MailAccountOrmTransformer extends AbstractTransformer<MailAccount, MailAccountOrm> {

    @Override
    public MailAccountOrm transform(MailAccount model) {
        if (model == null) {
            return null;
        }
        MailAccountOrm orm = new MailAccountOrm();
        orm.setAccountId(model.getAccountId());
        // The entire model, account id included, is serialized, so DETAIL is enough to rebuild
        // every field.
        orm.setDetail(GsonUtils.toJson(model));
        return orm;
    }

    @Override
    public MailAccount untransformed(MailAccountOrm orm) {
        if (orm == null) {
            return null;
        }
        // A null DETAIL yields an empty account. The ACCOUNT_ID column then overwrites whatever id
        // the JSON held, so the key column wins.
        MailAccount model = orm.getDetail() == null ? new MailAccount()
                : GsonUtils.<MailAccount>toClass(orm.getDetail(), MailAccount.class);
        model.setAccountId(orm.getAccountId());
        return model;
    }
}
