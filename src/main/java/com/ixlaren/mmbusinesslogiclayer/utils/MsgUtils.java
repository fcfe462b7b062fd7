package com.ixlaren.mmbusinesslogiclayer.utils;

import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.message.bean.AtBean;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

import java.util.Collection;
import java.util.List;
import java.util.Map;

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

    /**
     * The body field of a message listing the ids of the users it mentions; AT_ALL mentions
     * everyone in the chat.
     */
    public static final String AT_USER_IDS = "atUserIds";
    public static final String AT_ALL = "all";

    /**
     * True when a message of someone else mentions the signed-in user (by id, or everyone).
     */
    public static boolean isAtMe(Message message) {
        String me = TempStatus.get().getUserId();
        if (message == null || me == null || me.equals(message.getSourceId())) {
            return false;
        }
        Map<String, Object> body = message.getMessage();
        Object ids = body == null ? null : body.get(AT_USER_IDS);
        if (ids instanceof Collection) {
            for (Object id : (Collection<?>) ids) {
                if (me.equals(String.valueOf(id)) || AT_ALL.equals(String.valueOf(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The newest mention of the signed-in user among the messages (in time order, oldest first):
     * its sender and its position counted from the newest message (1 = the newest); null when no
     * message mentions the user. prompt is set on the result.
     */
    public static AtBean recentlyAtInfo(List<Message> messages, boolean prompt) {
        if (messages == null) {
            return null;
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (isAtMe(message)) {
                AtBean atBean = new AtBean();
                atBean.setPrompt(prompt);
                atBean.setPromptPosition(messages.size() - i);
                atBean.setPromptUserId(message.getSourceId());
                atBean.setPromptUserName(message.getSourceName());
                return atBean;
            }
        }
        return null;
    }
}
