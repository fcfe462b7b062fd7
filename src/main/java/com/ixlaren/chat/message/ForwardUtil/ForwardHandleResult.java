package com.ixlaren.chat.message.ForwardUtil;

import com.android.miracle.chat.entity.ChatMessageEntity;

/**
 * <pre>
 *     desc   : 消息转发是否成功的接口
 * </pre>
 */

public interface ForwardHandleResult {

    /**
     * 转发失败
     *
     * @param failMsg 失败信息
     */
    void fail(String failMsg);

    /**
     * 转发成功
     *
     * @param entity 处理完转发消息成功之后。返回消息实体
     */
    void success(ChatMessageEntity entity);
}
