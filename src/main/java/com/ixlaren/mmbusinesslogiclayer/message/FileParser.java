/*
 * The parser that ParsersInstance registers under MsgType.FILE. RawParser supplies the send body
 * through build and the bean type through newInstance. Both session-text methods pass the fixed
 * label to displayGroupAndCallbackIfNeed: one for a server Message and one for a local ChatBean.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.mmbusinesslogiclayer.message.bean.FileBean;

import java.util.Map;

/**
 * 文件解析器: a file message's body is the file's (see RawParser); the session shows "[文件]".
 */
public class FileParser extends RawParser<FileBean> {

    private static final String FILE_TYPE = "[文件]";

    @Override
    public MsgType getMsgType() {
        return MsgType.FILE;
    }

    @Override
    public String buildSessionDisplay(Message message) {
        return displayGroupAndCallbackIfNeed(message, FILE_TYPE);
    }

    @Override
    public String buildDisplaySession(ChatBean chatBean) {
        return displayGroupAndCallbackIfNeed(chatBean, FILE_TYPE);
    }

    @Override
    public Map<String, Object> buildSendContent(SimpleMap params) {
        // ChatBuilder.Chat.build reaches this method through ParsersInstance with the params of
        // ChatBuilder.File, which hold only RAW_PATH, and the whole map goes to RawParser's build.
        return build(params);
    }

    @Override
    protected FileBean newInstance() {
        return new FileBean();
    }
}
