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

    /**
     * A message the user sends from this device: its chat, built by build() as a SENDING message
     * with a local id (a UUID) and a body made by the parser of its type.
     */
    public abstract static class Chat {
        private ChatType chatType;
        private String targetId;
        private String targetName;

        protected abstract MsgType msgType();

        /** The parameters the parser of the type builds the body from. */
        protected abstract SimpleMap params();

        public Chat chatType(ChatType chatType) {
            this.chatType = chatType;
            return this;
        }

        public Chat targetId(String targetId) {
            this.targetId = targetId;
            return this;
        }

        public Chat targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public ChatBean build() {
            SimpleMap params = params();
            ChatBean chatBean = new ChatBean();
            chatBean.setMsgSvrId(UUID.randomUUID().toString());
            chatBean.setChatType(chatType);
            chatBean.setChatId(targetId);
            chatBean.setChatName(targetName);
            chatBean.setMsgMediaType(msgType());
            chatBean.setMsgDirection(MsgSourceType.SEND);
            chatBean.setMsgStatus(TransportStatus.SENDING);
            chatBean.setMsgTime(System.currentTimeMillis());
            chatBean.setMessageBody(new SimpleMap(ParsersInstance.getParser(msgType().getKeyCode()).buildSendContent(params)));
            chatBean.setFilePath(params.getString(RawParser.RAW_PATH));
            return chatBean;
        }
    }

    /**
     * A text message.
     */
    public static class Text extends Chat {
        private String txt;

        public Text txt(String txt) {
            this.txt = txt;
            return this;
        }

        @Override
        protected MsgType msgType() {
            return MsgType.TXT;
        }

        @Override
        protected SimpleMap params() {
            SimpleMap params = new SimpleMap();
            params.put(TextParser.CONTENT, txt);
            return params;
        }
    }

    /**
     * An image from a local file; compressed before sending unless compress(false).
     */
    public static class Image extends Chat {
        public static final String COMPRESS = "compress";
        private String path;
        private boolean compress = true;

        public Image path(String path) {
            this.path = path;
            return this;
        }

        public Image compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        @Override
        protected MsgType msgType() {
            return MsgType.IMG;
        }

        @Override
        protected SimpleMap params() {
            SimpleMap params = new SimpleMap();
            params.put(RawParser.RAW_PATH, path);
            params.put(COMPRESS, compress);
            return params;
        }
    }

    /**
     * A file from a local path.
     */
    public static class File extends Chat {
        private String path;

        public File path(String path) {
            this.path = path;
            return this;
        }

        @Override
        protected MsgType msgType() {
            return MsgType.FILE;
        }

        @Override
        protected SimpleMap params() {
            SimpleMap params = new SimpleMap();
            params.put(RawParser.RAW_PATH, path);
            return params;
        }
    }
}
