package com.ixlaren.gdmail.model;

/**
 * What is done to mails of the trash box: put back, or deleted for good.
 */
public enum TrashBoxAction {
    RESTORE("restore"), DELETE("delete");

    private final String action;

    TrashBoxAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
