package com.ixlaren.gdmail.service;

import com.google.inject.ImplementedBy;
import com.ixlaren.api.ActionListener;
import com.ixlaren.gdmail.model.MailBox;
import com.ixlaren.gdmail.service.impl.MailBoxServiceImpl;
import com.ixlaren.http.Cancelable;

import java.util.List;

/**
 * The folders (mail boxes) of a mail account.
 */
@ImplementedBy(MailBoxServiceImpl.class)
public interface MailBoxService {

    /**
     * The folders kept on this device; a null folderId means all of the account's folders.
     */
    List<MailBox> localMailBoxes(String accountId, String folderId);

    /**
     * Asks the server for the account's folders (only folderId's when given) and keeps them on
     * this device.
     */
    Cancelable listMailBox(String accountId, String folderId, ActionListener<List<MailBox>> listener);
}
