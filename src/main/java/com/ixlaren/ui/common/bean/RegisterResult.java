package com.ixlaren.ui.common.bean;

/**
 * Data of a register-server reply: exist is "true" when the account is already registered.
 */
public class RegisterResult {
    private String exist;

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }
}
