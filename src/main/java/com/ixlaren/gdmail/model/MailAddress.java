package com.ixlaren.gdmail.model;

/**
 * A mail contact: the address mails go to.
 */
public class MailAddress {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
