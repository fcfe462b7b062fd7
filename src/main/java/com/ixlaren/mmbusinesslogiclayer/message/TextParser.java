/*
 * The parser registered under MsgType.TXT, working straight on the body map with no bean type.
 * Both display methods read the text under CONTENT through text() and pass it to
 * displayGroupAndCallbackIfNeed. buildSendContent builds the one-entry body that
 * ChatBuilder.Chat.build wraps into a ChatBean.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本解析器: a text message's body holds its text under "content".
 */
public class TextParser extends AbstractParser {

    /**
     * ChatBuilder.Text puts its text under this key, and ChatBuilder.TIPS_CONTENT is the same
     * string.
     */
    public static final String CONTENT = "content";

    @Override
    public MsgType getMsgType() {
        return MsgType.TXT;
    }

    @Override
    public String buildSessionDisplay(Message message) {
        // For a server Message, the body is the map that message.getMessage() returns.
        return displayGroupAndCallbackIfNeed(message, text(message.getMessage()));
    }

    @Override
    public String buildDisplaySession(ChatBean chatBean) {
        return displayGroupAndCallbackIfNeed(chatBean, text(chatBean.getMessageBody()));
    }

    private static String text(Map<String, Object> body) {
        // A null body or a missing key both yield "", so the session shows an empty text rather
        // than "null" and no exception is thrown.
        Object content = body == null ? null : body.get(CONTENT);
        return content == null ? "" : content.toString();
    }

    @Override
    public Map<String, Object> buildSendContent(SimpleMap params) {
        Map<String, Object> content = new HashMap<>();
        // A missing content param is sent as "", so the body always holds the key.
        content.put(CONTENT, params.getString(CONTENT, ""));
        return content;
    }
}
