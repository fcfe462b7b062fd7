package com.ixlaren.api;

/**
 * Result codes of the server's replies.
 */
public final class ServerCode {

    public static final String SUCCEED = "0000";

    private ServerCode() {
    }

    public static boolean isSucceed(String code) {
        return SUCCEED.equals(code);
    }
}
