package com.ixlaren.memobile.mm

import android.support.annotation.Keep
import com.ixlaren.memobile.NamedUser

/**
 * 音视频消息
 * @param source 主叫方
 * @param target 被叫方（用户聊天是单个用户，群聊是群标识）
 * @param self 接收消息的用户
 */
@Keep
data class VoipMessage(
        val source: NamedUser,
        val target: NamedUser,
        val self: NamedUser,
        val voipMediaType: VoipMediaType,
        val voipType: VoipType,
        val callId: String,
        val participants: List<NamedUser>,
        val tips: String?
)
