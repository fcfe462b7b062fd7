/*
 * Maps each chat kind to its type code and back again; create never returns null.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

/**
 * Whom a chat is with, by the message's type code.
 */
public enum ChatType {
    INVALIDATE(""),
    USER("user"),
    GROUP("group"),
    APP_REMIND("appRemind");

    private final String code;

    ChatType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static ChatType create(String code) {
        for (ChatType type : values()) {
            // Because INVALIDATE is skipped, only the three real codes can match, and an empty,
            // null or unknown code ends at the fallback.
            if (type != INVALIDATE && type.code.equals(code)) {
                return type;
            }
        }
        return INVALIDATE;
    }
}
