package com.ixlaren.message.model;

/**
 * The callback a message asks of its receiver, by the code the message carries; none is
 * INVALIDATE.
 */
public enum MsgCallback {
    INVALIDATE(-1);

    private final int code;

    MsgCallback(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MsgCallback create(String code) {
        for (MsgCallback callback : values()) {
            if (String.valueOf(callback.code).equals(code)) {
                return callback;
            }
        }
        return INVALIDATE;
    }
}
