/*
 * A plain holder for one folder of a mail account: which account owns it, the folder's id and how
 * many mails it holds, each read and set through its own getter and setter.
 */
package com.ixlaren.gdmail.model;

/**
 * A folder of a mail account and how many mails it holds.
 */
public class MailBox {

    /**
     * A boxed Long, so it can be null, while mailCount starts at zero.
     */
    private Long id;
    private String accountId;
    private String folderId;
    private int mailCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getMailCount() {
        return mailCount;
    }

    public void setMailCount(int mailCount) {
        this.mailCount = mailCount;
    }
}
