package com.ixlaren.message.util;

import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.message.model.Message;

/**
 * Which chat a message belongs to, seen from the signed-in user ("user.id" of the JimContext): a
 * group message to its group; a one-to-one message to the other user (the receiver when the
 * user sent it, else the sender).
 */
public final class SessionParser {

    public static final class SessionInfo {
        public final String chatId;
        public final String chatName;
        public final String sourceId;
        public final String sourceName;

        SessionInfo(String chatId, String chatName, String sourceId, String sourceName) {
            this.chatId = chatId;
            this.chatName = chatName;
            this.sourceId = sourceId;
            this.sourceName = sourceName;
        }
    }

    private SessionParser() {
    }

    /**
     * Null without a message.
     */
    public static SessionInfo parse(Message message) {
        if (message == null) {
            return null;
        }
        return parse(message.getType(), message.getSourceId(), message.getSourceName(), message.getTargetId(),
                message.getTargetName(), message.getGroupId(), message.getGroupName());
    }

    /**
     * type is "group" for a group chat; any other type is a chat between two users.
     */
    public static SessionInfo parse(String type, String sourceId, String sourceName, String targetId, String targetName,
                                    String groupId, String groupName) {
        if ("group".equals(type)) {
            return new SessionInfo(groupId, groupName, sourceId, sourceName);
        }
        String me = InternalJim.getInstance().getInstance(JimContext.class).getAttribute("user.id", String.class);
        if (me != null && me.equals(sourceId)) {
            return new SessionInfo(targetId, targetName, sourceId, sourceName);
        }
        return new SessionInfo(sourceId, sourceName, sourceId, sourceName);
    }
}
