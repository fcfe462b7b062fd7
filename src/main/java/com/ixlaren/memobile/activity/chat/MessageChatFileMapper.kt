/*
 * Turns a chat message whose body parses as a raw attachment body into a ChatImgInfo holding the
 * attachment id, extension, message type and parsed body, tagged with the chat id given at
 * construction. Both the thumbnail file and the original file are then looked up locally through
 * the resource service under the chat image resource type.
 */
package com.ixlaren.memobile.activity.chat

import android.text.TextUtils
import com.ixlaren.memobile.activity.chat.bean.ChatImgInfo
import com.ixlaren.message.model.Message
import com.ixlaren.message.model.MessageBody
import com.ixlaren.message.model.RawMsgBody
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper
import com.ixlaren.resource.ResourceType
import com.ixlaren.resource.service.ResourceService

/**
 * 聊天文件映射转化器(映射消息体到文件信息)
 */

class MessageChatFileMapper(private val chatId: String) : AbstractMapper<Message, ChatImgInfo>() {


    private val mResourceService: ResourceService = getService(ResourceService::class.java)

    /**
     * Returns null when the body map is null or empty, when the parsed body is not a RawMsgBody,
     * or when its attach id is empty; otherwise it returns a non-null info object.
     */
    override fun transform(message: Message): ChatImgInfo? {
        var chatFileInfo: ChatImgInfo? = null
        var fileId: String?
        var attachExt: String?
        val messageBody = message.message
        if (messageBody != null && !messageBody.isEmpty()) {
            val body = MessageBody.from(message.msgType, messageBody)
            if (body is RawMsgBody) {
                fileId = body.attachId
                attachExt = body.attachExt
                if (!TextUtils.isEmpty(fileId)) {
                    chatFileInfo = ChatImgInfo(message.id, chatId, fileId, attachExt, null, null, message.msgType, body)
                    // The lookup with the flag set to true feeds the thumbnail and the one with
                    // false feeds the original; a missing resource leaves that file null rather
                    // than failing.
                    var resource = mResourceService.findResourceById(fileId, attachExt, true, ResourceType.ChatImg)
                    chatFileInfo.setThumbnailFile(if (resource != null) resource.file else null)
                    resource = mResourceService.findResourceById(fileId, attachExt, false, ResourceType.ChatImg)
                    chatFileInfo.setOriginalFile(if (resource != null) resource.file else null)
                }
            }
        }
        return chatFileInfo
    }
}
