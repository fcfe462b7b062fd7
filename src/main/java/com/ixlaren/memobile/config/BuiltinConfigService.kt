/*
 * Declares the routed provider contract for read-only media chat settings. These are timeouts and
 * intervals in seconds, a room size limit, and a server node chosen from a two-value enum.
 */
package com.ixlaren.memobile.config

import com.ixlaren.xrouter.template.XProvider

/**
 * 描述：内建配置参数插件。
 */
interface BuiltinConfigService : XProvider {
    /**
     * 音视频通话，被叫端，无应答超时时间
     */
    fun getMediaChatCalleeNoAcceptOverSecond(): Int

    /**
     * 音视频通话，等待对方加入超时时间(秒)
     */
    fun getMediaChatWaitingPartnerJoinOverSecond(): Int

    /**
     * 音视频通话，主叫端，每次对对方等待状态提示间隔时间(秒)
     */
    fun getMediaChatCallerWaitingTipsShowIntervalSecond(): Int

    /**
     * 音视频通话会议室，最大人数
     */
    fun getMediaChatRoomMaxUserCount(): Int

    /**
     * 音视频通话，主叫端，对对方等待状态提示总时长(秒)
     */
    fun getMediaChatCallerTotalWaitSecond(): Int

    /**
     * 音视频会话服务器节点设置
     */
    fun getMediaChatServerNode(): MediaChatServerNode

    /**
     * 音视频会话服务器节点枚举
     */
    enum class MediaChatServerNode {
        /**
         * Free is what BuiltinConfigServiceImpl returns when the configured node text is missing
         * or unrecognised.
         */
        Free,
        Charge
    }
}
