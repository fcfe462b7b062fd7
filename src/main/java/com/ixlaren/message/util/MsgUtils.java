package com.ixlaren.message.util;

import com.google.gson.JsonObject;
import com.ixlaren.addressBook.response.SyncBiz;
import com.ixlaren.api.JimResponse;
import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.message.model.CallbackConsumedMessage;
import com.ixlaren.message.model.Message;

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

    /**
     * A session's biz that says its last message reports a self-destroying message as read.
     */
    public static final String BIZ_CALLBACK_CONSUMED = "callbackConsumed";

    /**
     * The last message of a session as the server lists it, read as the session's biz says: a
     * CallbackConsumedMessage for BIZ_CALLBACK_CONSUMED, else a Message.
     */
    public static Message parseMultipleSessionBiz(String biz, JsonObject lastMessage) {
        if (lastMessage == null) {
            return null;
        }
        return GsonUtils.toClass(lastMessage, BIZ_CALLBACK_CONSUMED.equals(biz) ? CallbackConsumedMessage.class : Message.class);
    }
}
