package com.ixlaren.mmbusinesslogiclayer.message;

import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.util.Map;

/**
 * Reads and writes the body of one type of message: the text shown for it in the session list,
 * the content sent, and the bean (T) a body describes. Types whose body holds no bean keep the
 * default transform and untransformed, which give null.
 */
public abstract class AbstractParser<T> {

    public abstract MsgType getMsgType();

    public abstract String buildSessionDisplay(Message message);

    public abstract String buildDisplaySession(ChatBean chatBean);

    public abstract Map<String, Object> buildSendContent(SimpleMap params);

    public T transform(Map<String, Object> content) {
        return null;
    }

    public Map<String, Object> untransformed(T bean) {
        return null;
    }

    /**
     * In a group chat the sender's name goes before the display text: "Bob: [小视频]".
     */
    protected String displayGroupAndCallbackIfNeed(Message message, String display) {
        if (ChatType.create(message.getType()) == ChatType.GROUP && message.getSourceName() != null) {
            return message.getSourceName() + ": " + display;
        }
        return display;
    }

    protected String displayGroupAndCallbackIfNeed(ChatBean chatBean, String display) {
        if (chatBean.getChatType() == ChatType.GROUP && chatBean.getUserName() != null) {
            return chatBean.getUserName() + ": " + display;
        }
        return display;
    }
}
