/*
 * Maps the status byte of a failed signalling response to one of the engine state codes 5009-5013,
 * so callers report a code from this class rather than the raw protocol status.
 */
package cn.rongcloud.rtc;

import cn.rongcloud.rtc.engine.binstack.protocol.message.ResponseCodes;

/** Engine state codes for failed signalling requests. */
public class ErrorCodes {

    /** No response arrived in time (status -1). */
    public static final int TIMEOUT = 5009;
    public static final int FORBIDDEN = 5010;
    public static final int NOT_FOUND = 5011;
    public static final int BUSY = 5012;
    public static final int SERVER_ERROR = 5013;

    /**
     * A status of -1 (the byte 0xFF) and the Timeout status both give TIMEOUT. BadRequest, Error
     * and any status not listed fall to SERVER_ERROR.
     */
    public static int fromResponseStatus(byte status) {
        switch (status) {
            case -1:
            case ResponseCodes.Timeout:
                return TIMEOUT;
            case ResponseCodes.Forbidden:
                return FORBIDDEN;
            case ResponseCodes.NotFound:
                return NOT_FOUND;
            case ResponseCodes.Busy:
                return BUSY;
            default:
                return SERVER_ERROR;
        }
    }
}
