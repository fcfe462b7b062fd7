/*
 * Handles red packet messages: both session previews show the same fixed label, send content is
 * passed through unchanged, and the envelope id and content are mapped between the message map and
 * a RedPacket.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.mmbusinesslogiclayer.message.bean.RedPacket;

import java.util.HashMap;
import java.util.Map;

public class RedPacketParser extends AbstractParser<RedPacket> {
    public static final String ENVELOPE_ID = "envelopeId";
    public static final String ENVELOPE_CONTENT = "envelopeContent";

    @Override
    public MsgType getMsgType() {
        return MsgType.RED_PACKET;
    }

    @Override
    public String buildSessionDisplay(Message message) {
        return "[红包消息]";
    }

    @Override
    public String buildDisplaySession(ChatBean chatBean) {
        return "[红包消息]";
    }

    @Override
    public Map<String, Object> buildSendContent(SimpleMap params) {
        // The caller's map itself is returned, not a copy, so later changes to params show in the
        // send content.
        return params;
    }

    @Override
    public RedPacket transform(Map<String, Object> content) {
        SimpleMap simpleContent = new SimpleMap(content);
        // Only the two envelope keys are read; any other keys in the content are ignored.
        return new RedPacket(simpleContent.getString(ENVELOPE_ID), simpleContent.getString(ENVELOPE_CONTENT));
    }

    @Override
    public Map<String, Object> untransformed(RedPacket srcModel) {
        HashMap<String, Object> content = new HashMap<>();
        content.put(ENVELOPE_ID, srcModel.getEnvelopeId());
        content.put(ENVELOPE_CONTENT, srcModel.getEnvelopeContent());
        return content;
    }
}
