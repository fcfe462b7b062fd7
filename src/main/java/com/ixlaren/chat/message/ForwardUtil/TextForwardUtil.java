/*
 * Forwards text messages without any download: handle() reports success at once with a new text
 * message built from contentText, the content parsed by the base constructor and cut after its
 * first ":" when it held "@".
 */
package com.ixlaren.chat.message.ForwardUtil;

import android.content.Context;

import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.chat.entity.SentMessageRequest;

/**
 * <pre>
 *     desc   : 文本转发工具
 * </pre>
 */

public class TextForwardUtil extends ForwardUtils {

    protected TextForwardUtil(Context context, MessageBaseEntity.CHAT_OBJECT_TYPE chatType, ChatMessageEntity messageEntity, UserInfo userInfo, ForwardHandleResult result) {
        super(context, chatType, messageEntity, userInfo, result);
    }

    @Override
    protected void handle() {
        result.success(getResultEntity());
    }

    @Override
    protected ChatMessageEntity getResultEntity() {
        // contentText is null when the content held braces or failed to parse.
        return new SentMessageRequest(context).getTextMessage(userInfo, contentText, "", chatType, true);
    }
}
