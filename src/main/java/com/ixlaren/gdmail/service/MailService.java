/*
 * Declares the mail operations of an account's folders in two kinds. The local* methods read what
 * is kept on this device and return it at once. Every other method returns a Cancelable and
 * answers later through its ActionListener.
 */
package com.ixlaren.gdmail.service;

import com.google.inject.ImplementedBy;
import com.ixlaren.api.ActionListener;
import com.ixlaren.gdmail.model.Mail;
import com.ixlaren.gdmail.model.MailAddress;
import com.ixlaren.gdmail.model.MailEditor;
import com.ixlaren.gdmail.model.PageMails;
import com.ixlaren.gdmail.model.TrashBoxAction;
import com.ixlaren.gdmail.service.impl.MailServiceImpl;
import com.ixlaren.http.Cancelable;

import java.util.List;

/**
 * 邮件业务服务接口: the mails of a folder (kept on this device too), the trash box, sending and
 * the recent contacts.
 */
@ImplementedBy(MailServiceImpl.class)
public interface MailService {

    /**
     * Returns the kept mails directly, with no server call and no listener; limit and timeDesc
     * shape the list returned.
     */
    List<Mail> localMails(String accountId, String folderId, String fromUnid, String toUnid, int limit, boolean timeDesc);

    /**
     * Same as the overload above, with one more keyword argument.
     */
    List<Mail> localMails(String accountId, String folderId, String fromUnid, String toUnid, String keyword, int limit, boolean timeDesc);

    Mail localMail(String accountId, String unid);

    /**
     * Answers through the listener. The Cancelable returned can stop the request before the answer
     * comes.
     */
    Cancelable listMail(String accountId, String folderId, String fromID, long fromDate, int count, ActionListener<List<Mail>> listener);

    /**
     * Same as the overload above, with one more boolean, earlier.
     */
    Cancelable listMail(String accountId, String folderId, String fromID, long fromDate, int count, boolean earlier, ActionListener<List<Mail>> listener);

    Cancelable searchMail(String accountId, String folderId, int pageIndex, int pageSize, String searchKey, ActionListener<List<Mail>> listener);

    /**
     * next is a Boolean object, so callers may pass null as well as true or false.
     */
    Cancelable listPageMail(String accountId, String folderId, int folderMailCount, Boolean next, int page, int pageSize, ActionListener<PageMails> listener);

    Cancelable mail2TrashBox(String accountId, String mailUnid, ActionListener<Boolean> listener);

    /**
     * List form of the single-unid call above. One request and one Boolean answer cover all the
     * UNIDs.
     */
    Cancelable mail2TrashBox(String accountId, List<String> UNIDs, ActionListener<Boolean> listener);

    Cancelable trashBoxMailOperation(String accountId, String folderId, String unid, TrashBoxAction action, ActionListener<Boolean> listener);

    /**
     * List form of the single-unid call above. The same TrashBoxAction applies to every unid
     * given.
     */
    Cancelable trashBoxMailOperation(String accountId, String folderId, List<String> UNIDs, TrashBoxAction action, ActionListener<Boolean> listener);

    Cancelable sendOrSaveDraftMail(MailEditor mailEditor, ActionListener<Boolean> listener);

    Cancelable listRecentContacts(int size, ActionListener<List<MailAddress>> listener);
}
