/*
 * Receives the result of completionMessageEntity: the completed entity, or a failure reason.
 */
package com.ixlaren.chat.message.util;

import com.android.miracle.chat.entity.ChatMessageEntity;

public interface CompletionMessageEntityCallBack {

    void success(ChatMessageEntity entity);

    void fail(String reason);
}
