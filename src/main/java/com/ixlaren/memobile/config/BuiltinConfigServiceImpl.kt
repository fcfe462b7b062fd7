/*
 * Reads every media chat setting from ConfigurationManager.get() on each call. Nothing is cached
 * here, so each call reflects whatever the manager holds at that moment. The server node text is
 * mapped onto the enum, with Free as the default.
 */
package com.ixlaren.memobile.config

import com.ixlaren.annotations.XRoute
import com.ixlaren.mmbusinesslogiclayer.statuscache.ConfigurationManager

@XRoute(path = "/config/service/builtinConfig")
class BuiltinConfigServiceImpl : BuiltinConfigService {
    override fun init() {
    }

    override fun getMediaChatRoomMaxUserCount(): Int {
        return ConfigurationManager.get().mediaChatRoomMaxUserCount
    }

    override fun getMediaChatCallerWaitingTipsShowIntervalSecond(): Int {
        return ConfigurationManager.get().mediaChatCallerWaitingTipsShowIntervalSecond
    }

    override fun getMediaChatCallerTotalWaitSecond(): Int {
        return ConfigurationManager.get().mediaChatCallerTotalWaitSecond
    }

    override fun getMediaChatCalleeNoAcceptOverSecond(): Int {
        return ConfigurationManager.get().mediaChatCalleeNoAcceptOverSecond
    }

    override fun getMediaChatWaitingPartnerJoinOverSecond(): Int {
        return ConfigurationManager.get().mediaChatWaitingPartnerJoinOverSecond
    }

    override fun getMediaChatServerNode(): BuiltinConfigService.MediaChatServerNode {
        // Null node text skips the match. "Commercialcharges" maps to Charge and "Publicfree" maps
        // to Free. Any other text, including a different letter case, falls through to the default
        // below.
        ConfigurationManager.get().mediaChatServerNode?.let {
            when (it) {
                "Commercialcharges" -> return BuiltinConfigService.MediaChatServerNode.Charge
                "Publicfree" -> return BuiltinConfigService.MediaChatServerNode.Free
            }
        }
        return BuiltinConfigService.MediaChatServerNode.Free
    }
}
