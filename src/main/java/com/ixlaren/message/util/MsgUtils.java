package com.ixlaren.message.util;

import com.ixlaren.addressBook.response.SyncBiz;
import com.ixlaren.api.JimResponse;

/**
 * Reading the parts of the server's answers that concern messages.
 */
public final class MsgUtils {

    private MsgUtils() {
    }

    /**
     * The server's record of the change (its id and time) that the answer's data describes.
     */
    public static SyncBiz parseSyncBiz(JimResponse response) {
        return response.asClass(SyncBiz.class);
    }
}
