package com.ixlaren.gdmail.dao;

import com.google.inject.ImplementedBy;
import com.ixlaren.mmbusinesslogiclayer.db.dao.impl.MailDaoImpl;

import com.ixlaren.gdmail.model.Mail;

import java.util.List;

/**
 * Mails stored on this device.
 */
@ImplementedBy(MailDaoImpl.class)
public interface MailDao {

    void delete(String accountId, String unid);

    Mail query(String accountId, String unid);

    void delete(String accountId, String mailFolderId, String unid);

    /**
     * The mails of the folder sent after unidFrom's mail and before unidTo's (when found),
     * whose subject holds query, at most limit, newest first when closePage.
     */
    List<Mail> query(String accountId, String mailFolderId, String unidFrom, String unidTo, String query, int limit, boolean closePage);

    List<Mail> createList(List<Mail> mails);
}
