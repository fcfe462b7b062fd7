/*
 * Holds one MAIL_ACCOUNT_ORM row: the account key plus the account serialized as text.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A mail account. Table MAIL_ACCOUNT_ORM.
 */
public class MailAccountOrm {

    /**
     * Primary key of the table; it must be set before insert because the DAO never generates it.
     */
    private String accountId;
    private String detail;

    public MailAccountOrm() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
