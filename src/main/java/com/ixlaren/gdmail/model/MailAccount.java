package com.ixlaren.gdmail.model;

/**
 * A mail account of the signed-in user.
 */
public class MailAccount {

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
