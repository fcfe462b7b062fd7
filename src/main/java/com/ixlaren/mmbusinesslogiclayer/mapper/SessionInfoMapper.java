/*
 * Derives a message's chat identity by parsing it with SessionParser and copying chat id, chat
 * name, source id and source name into a SessionInfo. It returns null when parsing yields nothing,
 * so the inherited list transform drops such messages.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import com.ixlaren.message.model.Message;
import com.ixlaren.message.util.SessionParser;

public class SessionInfoMapper extends AbstractMapper<Message, SessionInfo> {
    @Override
    public SessionInfo transform(Message srcModel) {
        SessionParser.SessionInfo sInfo = SessionParser.parse(srcModel);
        return sInfo == null ? null : new SessionInfo(sInfo.chatId, sInfo.chatName, sInfo.sourceId, sInfo.sourceName);
    }
}
