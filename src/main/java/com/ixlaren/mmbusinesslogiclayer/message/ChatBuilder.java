package com.ixlaren.mmbusinesslogiclayer.message;

import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.util.UUID;

/**
 * Builds the chat beans the app makes on the device.
 */
public final class ChatBuilder {

    /** The key of a tips message's text in its body. */
    public static final String TIPS_CONTENT = "content";

    private ChatBuilder() {
    }

    /**
     * A local tips message ("X joined the group") in a chat, timed now, received, with a local id
     * (a UUID) until the caller sets the server's.
     */
    public static class Tips {
        private String tips;
        private ChatType chatType;
        private String targetId;
        private String targetName;

        public Tips tips(String tips) {
            this.tips = tips;
            return this;
        }

        public Tips chatType(ChatType chatType) {
            this.chatType = chatType;
            return this;
        }

        public Tips targetId(String targetId) {
            this.targetId = targetId;
            return this;
        }

        public Tips targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public ChatBean build() {
            ChatBean chatBean = new ChatBean();
            chatBean.setMsgSvrId(UUID.randomUUID().toString());
            chatBean.setChatType(chatType);
            chatBean.setChatId(targetId);
            chatBean.setChatName(targetName);
            chatBean.setMsgMediaType(MsgType.LOCAL_TIPS);
            chatBean.setMsgDirection(MsgSourceType.RECEIVE);
            chatBean.setMsgTime(System.currentTimeMillis());
            SimpleMap body = new SimpleMap();
            body.put(TIPS_CONTENT, tips);
            chatBean.setMessageBody(body);
            chatBean.setRawMsgText(tips);
            return chatBean;
        }
    }
}
