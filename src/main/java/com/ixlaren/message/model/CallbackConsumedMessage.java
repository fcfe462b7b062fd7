package com.ixlaren.message.model;

import java.util.Map;

/**
 * A message telling that a self-destroying message was read and so destroyed: its body names
 * the destroyed message's id under "msgId". Neither it nor the message it names is shown.
 */
public class CallbackConsumedMessage extends Message {

    public static final String MSG_ID = "msgId";

    /**
     * The id of the destroyed message; null when the body names none.
     */
    public String retrieveSelfReadSelfDestructData() {
        Map<String, Object> body = getMessage();
        Object id = body == null ? null : body.get(MSG_ID);
        return id == null ? null : id.toString();
    }
}
