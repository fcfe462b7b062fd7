/*
 * Holds one MAIL_BOX_ORM row: a generated row id, the owning account and folder ids, a mail count,
 * and the folder serialized as text in detail.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A mail folder of a mail account. Table MAIL_BOX_ORM.
 */
public class MailBoxOrm {

    /**
     * Null until the first insert; MailBoxOrmDao then writes the generated row id here.
     */
    private Long id;
    private String accountId;
    private String mailFolderId;
    /**
     * Nullable, because the column allows NULL; MailBoxOrmTransformer turns a null count into 0
     * when building the model.
     */
    private Integer mailCount;
    private String detail;

    public MailBoxOrm() {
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

    public Integer getMailCount() {
        return mailCount;
    }

    public void setMailCount(Integer mailCount) {
        this.mailCount = mailCount;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
