package com.ixlaren.mmbusinesslogiclayer.message;

/**
 * How far sending a message got, by the code stored with it.
 */
public enum TransportStatus {
    SENDING("sending"),
    SUCCESS("success"),
    FAILURE("failure");

    private final String code;

    TransportStatus(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /**
     * Unknown or missing codes count as sent.
     */
    public static TransportStatus create(String code) {
        for (TransportStatus status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return SUCCESS;
    }
}
