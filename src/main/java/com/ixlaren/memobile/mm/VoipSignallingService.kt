/*
 * Declares the routable signalling contract for VoIP calls. The call, accept, refuse, hangup and
 * text actions each carry the caller, the callee and the sending user, and report their result
 * through a CommonCallback. Incoming events arrive as VoipMessage objects at registered listeners.
 * Received-call listeners are global, while accepted, refused and hangup listeners are keyed by
 * callId. The text action has no callId or media type, and the refuse, hangup and text actions
 * accept a null callback.
 */
package com.ixlaren.memobile.mm

import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.NamedUser
import com.ixlaren.xrouter.template.XProvider

interface VoipSignallingService : XProvider {

    /**
     * 发起音视频呼叫
     * @param source 主叫方
     * @param target 被叫方（用户聊天是单个用户，群聊是群标识）
     * @param participants 与会人
     * @param self 消息发送用户
     */
    fun call(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            voipType: VoipType,
            voipMediaType: VoipMediaType,
            participants: List<NamedUser>,
            callback: CommonCallback<Boolean>
    )

    /**
     * 接受音视频
     * @param source 主叫方
     * @param target 被叫方（用户聊天是单个用户，群聊是群标识）
     * @param self 消息发送用户
     */
    fun accept(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            voipType: VoipType,
            voipMediaType: VoipMediaType,
            participants: List<NamedUser>,
            callback: CommonCallback<Boolean>
    )

    /**
     * 拒绝音视频
     * @param source 主叫方
     * @param target 被叫方（用户聊天是单个用户，群聊是群标识）
     * @param self 消息发送用户
     */
    fun refuse(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            voipType: VoipType,
            voipMediaType: VoipMediaType,
            participants: List<NamedUser>,
            tips: String?,
            callback: CommonCallback<Boolean>?
    )

    /**
     * 通话挂断
     * @param source 主叫方
     * @param target 被叫方（用户聊天是单个用户，群聊是群标识）
     * @param self 消息发送用户
     */
    fun hangup(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            voipType: VoipType,
            voipMediaType: VoipMediaType,
            participants: List<NamedUser>,
            tips: String?,
            callback: CommonCallback<Boolean>?
    )

    /**
     * 会话文本信息传输
     * @param source 主叫方
     * @param target 被叫方（用户聊天是单个用户，群聊是群标识）
     * @param self 消息发送用户
     */
    fun text(
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            voipType: VoipType,
            content: String,
            callback: CommonCallback<Boolean>?
    )


    /**
     * Registers a listener for incoming calls with any callId; removeReceivedCallback, which drops
     * the Call prefix, undoes it.
     */
    fun addCallReceivedCallback(callback: CommonCallback<VoipMessage>)

    fun removeReceivedCallback(callback: CommonCallback<VoipMessage>)

    /**
     * Registers a listener for one call's acceptance; removing it takes the same callId and
     * callback.
     */
    fun addCallAcceptedCallback(callId: String, callback: CommonCallback<VoipMessage>)

    fun removeCallAcceptedCallback(callId: String, callback: CommonCallback<VoipMessage>)

    fun addCallRefusedCallback(callId: String, callback: CommonCallback<VoipMessage>)

    fun removeCallRefusedCallback(callId: String, callback: CommonCallback<VoipMessage>)

    /**
     * Hangup listeners follow the same per-callId pairing as the accepted and refused listeners.
     */
    fun addCallHangupCallback(callId: String, callback: CommonCallback<VoipMessage>)

    fun removeCallHangupCallback(callId: String, callback: CommonCallback<VoipMessage>)

}
