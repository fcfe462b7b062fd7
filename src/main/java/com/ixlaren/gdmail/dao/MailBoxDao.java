package com.ixlaren.gdmail.dao;

import com.google.inject.ImplementedBy;
import com.ixlaren.mmbusinesslogiclayer.db.dao.impl.MailBoxDaoImpl;

import com.ixlaren.gdmail.model.MailBox;

import java.util.List;

/**
 * Mail folders stored on this device.
 */
@ImplementedBy(MailBoxDaoImpl.class)
public interface MailBoxDao {

    void delete(String accountId, String mailFolderId);

    List<MailBox> query(String accountId, String mailFolderId);

    List<MailBox> recreateAll(String accountId, String mailFolderId, List<MailBox> models);
}
