/*
 * Handles rich text messages, whose session preview is the title of the first entry in the body's
 * items list, with a fixed fallback when none is found; send content is always a new empty map.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 富文本解析器
 */
public class RichTextParser extends AbstractParser {
    /**
     * Fallback preview returned when the body, its items list or the first item's title is
     * missing.
     */
    private static final String INVALIDATE_MSG = "工作提醒！";

    @Override
    public MsgType getMsgType() {
        return MsgType.RICH_TEXT;
    }

    @Override
    public String buildSessionDisplay(Message message) {
        String display = buildDisplay(message.getMessage());
        if (display == null) {
            return INVALIDATE_MSG;
        }

        return display;
    }

    @Override
    public String buildDisplaySession(ChatBean chatBean) {
        String display = buildDisplay(chatBean.getMessageBody());
        if (display == null) {
            return INVALIDATE_MSG;
        }

        return display;
    }

    /**
     * Returns null for a null body, a null or empty items list, or a first item without a title;
     * items after the first are never read.
     */
    private String buildDisplay(Map<String, Object> msgBody) {
        String title = null;
        if (msgBody != null) {
            List<Map<String, Object>> items = (List<Map<String, Object>>) msgBody.get("items");
            if (items != null && items.size() >= 1) {
                Map<String, Object> map = items.get(0);
                title = (String) map.get("title");
            }
        }
        return title;
    }

    @Override
    public Map<String, Object> buildSendContent(SimpleMap params) {
        return new HashMap<>();
    }
}
