/*
 * Holds one MAIL_ORM row: a generated id, the account, folder, unid, subject and sent date in
 * their own columns, and the whole mail as JSON in detail.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A mail of a mail account. Table MAIL_ORM.
 */
public class MailOrm {

    /**
     * Null until insert; MailOrmDao sets it from the SQLite row id afterwards.
     */
    private Long id;
    private String accountId;
    private String mailFolderId;
    private String unid;
    private String subject;
    /**
     * Nullable Long stored as INTEGER; MailOrmTransformer reads a null back as 0.
     */
    private Long sentDate;
    /**
     * JSON of the entire mail, which holds the fields that have no column of their own.
     */
    private String detail;

    public MailOrm() {
    }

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

    public String getMailFolderId() {
        return mailFolderId;
    }

    public void setMailFolderId(String mailFolderId) {
        this.mailFolderId = mailFolderId;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getSentDate() {
        return sentDate;
    }

    public void setSentDate(Long sentDate) {
        this.sentDate = sentDate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
