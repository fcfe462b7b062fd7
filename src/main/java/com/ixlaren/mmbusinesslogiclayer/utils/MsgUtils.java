package com.ixlaren.mmbusinesslogiclayer.utils;

import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

/**
 * Message helpers of the business layer.
 */
public final class MsgUtils {

    private MsgUtils() {
    }

    /**
     * True when the message came from the signed-in user.
     */
    public static boolean isSend(String sourceId) {
        return sourceId != null && sourceId.equals(TempStatus.get().getUserId());
    }
}
