/*
 * The parser registered under MsgType.IMG. It differs from FileParser only in its message type and
 * its label: it uses the same FileBean type, and it hands the send params unchanged to RawParser's
 * build. Session text for a server Message or a local ChatBean comes from
 * displayGroupAndCallbackIfNeed with the fixed label.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.mmbusinesslogiclayer.message.bean.FileBean;

import java.util.Map;

/**
 * 图片解析器: an image message's body is the image file's (see RawParser); the session shows
 * "[图片]".
 */
public class ImageParser extends RawParser<FileBean> {

    private static final String IMAGE_TYPE = "[图片]";

    @Override
    public MsgType getMsgType() {
        return MsgType.IMG;
    }

    @Override
    public String buildSessionDisplay(Message message) {
        return displayGroupAndCallbackIfNeed(message, IMAGE_TYPE);
    }

    @Override
    public String buildDisplaySession(ChatBean chatBean) {
        return displayGroupAndCallbackIfNeed(chatBean, IMAGE_TYPE);
    }

    @Override
    public Map<String, Object> buildSendContent(SimpleMap params) {
        // The params come from ChatBuilder.Image and hold RAW_PATH and the COMPRESS flag; the
        // whole map goes to build as it is.
        return build(params);
    }

    @Override
    protected FileBean newInstance() {
        return new FileBean();
    }
}
