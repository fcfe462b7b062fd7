/*
 * Single process-wide entry point for the call layer. init stores the call configuration and
 * starts the RTC engine. logon2ChattingSDKServer fetches a call token on a background pool and
 * reports it through a callback. The to*View methods open the calling, receiving or chatting
 * screens through XRouter with the same set of extras. One atomic call id records whether a call
 * is active: startCall sets it and endCall clears it. init should run before
 * logon2ChattingSDKServer, because token requests read the config that init stores.
 */
package com.ixlaren.memobile.voiplib.engine

import android.content.Context
import android.text.TextUtils
import cn.rongcloud.rtc.RongRTCEngine
import cn.rongcloud.rtc.engine.binstack.http.HttpClient2
import cn.rongcloud.rtc.engine.context.EngineContext
import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.config.BuiltinConfigService
import com.ixlaren.memobile.logDebug
import com.ixlaren.memobile.logError
import com.ixlaren.memobile.mm.VoipChattingSourceAction
import com.ixlaren.memobile.voiplib.R
import com.ixlaren.memobile.voiplib.VoipInitConfig
import com.ixlaren.xrouter.launcher.XRouter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min

@Suppress("MemberVisibilityCanBePrivate")
object VoipClient {

    /**
     * Pool size is held to 2 or 3 threads. With 8 processors, min(max(2, 8), 3) gives 3; with 1
     * processor, min(max(2, 1), 3) gives 2. Token requests run here, so their blocking HTTP stays
     * off the caller's thread.
     */
    val threadPool: ExecutorService = Executors.newFixedThreadPool(
        min(
            2.coerceAtLeast(Runtime.getRuntime().availableProcessors()),
            3
        )
    )
    /**
     * Id of the active call, or null when there is none; it is atomic so pool threads and the UI
     * thread read the same value without locking.
     */
    private val mCallId = AtomicReference<String?>()
    /**
     * Starts with empty fields until init replaces it; the private setter means only init changes
     * it.
     */
    var voipInitConfig = VoipInitConfig("", "", "")
        private set


    /**
     * The config is stored first, and the engine mode is set before RongRTCEngine.init is called
     * with the configured cmpServer.
     */
    fun init(ctx: Context, voipInitConfig: VoipInitConfig) {
        this.voipInitConfig = voipInitConfig
        // Peer to peer ("0") or through a media server ("1", the engine's default): each mode
        // needs a signalling server of its kind, so the setting goes with voiplib_cmp_server.
        EngineContext.RtcConfig.engineMode = ctx.getString(R.string.voiplib_engine_mode)
        RongRTCEngine.init(ctx, voipInitConfig.cmpServer)
    }


    /** 前往音视频通话等待界面 */
    fun toCallingView(
        ctx: Context,
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        mediaType: String,
        voipType: String
    ) {
        // All three screens receive the same extras under the same keys, so renaming a key here
        // means changing the other two routes and wherever these extras are read.
        XRouter.get().build("/voip/ui/calling")
            .withString("callId", callId)
            .withObject("self", self)
            .withObject("source", source)
            .withObject("target", target)
            .withString("voipType", voipType)
            .withString("voipMediaType", mediaType)
            .withObject("participants", participants)
            .navigation(ctx)
    }


    /** 前往来电呼入界面 */
    fun toReceivingView(
        ctx: Context,
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        mediaType: String,
        voipType: String
    ) {
        XRouter.get().build("/voip/ui/receiving")
            .withString("callId", callId)
            .withObject("self", self)
            .withObject("source", source)
            .withObject("target", target)
            .withString("voipType", voipType)
            .withString("voipMediaType", mediaType)
            .withObject("participants", participants)
            .navigation(ctx)
    }

    /**
     * Internal overload that also passes voipChattingSourceAction; the public overload below
     * always passes CALLING, so other actions can only be chosen from inside the module.
     */
    internal fun toChattingView(
        ctx: Context,
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        mediaType: String,
        voipType: String,
        voipChattingSourceAction: String
    ) {
        XRouter.get().build("/voip/ui/chatting")
            .withString("callId", callId)
            .withObject("self", self)
            .withObject("source", source)
            .withObject("target", target)
            .withString("voipType", voipType)
            .withString("voipMediaType", mediaType)
            .withString("voipChattingSourceAction", voipChattingSourceAction)
            .withObject("participants", participants)
            .navigation(ctx)
    }

    /** 前往通话界面 */
    fun toChattingView(
        ctx: Context,
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        mediaType: String,
        voipType: String
    ) {
        toChattingView(ctx, callId, source, target, self, participants, mediaType, voipType,VoipChattingSourceAction.CALLING.name)
    }

    /**
     * Returns to the caller at once; the callback fires later on a pool thread, so a caller that
     * updates UI from it must switch threads itself.
     */
    fun logon2ChattingSDKServer(
        self: NamedUser,
        mediaChatServerNode: BuiltinConfigService.MediaChatServerNode,
        loginCallback: CommonCallback<String>
    ) {

        logDebug(
            "Voip Logon2ChattingSDKServer mediaChatServerNode=${mediaChatServerNode} "
        )
        threadPool.execute {
            // The Free node posts uid and app id to voipInitConfig.tokenUrl and uses what post
            // returns as the token; any other node asks VoipHttp for a signed token using appKey
            // and appSecret.
            val token: String? =
                if (mediaChatServerNode == BuiltinConfigService.MediaChatServerNode.Free)
                    HttpClient2.getInstance()
                        .post(voipInitConfig.tokenUrl, "uid=${self.id}&appid=YOUR_APP_ID")
                else {
                    // Failures of the signed request are logged and turned into null, so they
                    // reach the callback as the same empty-token error below instead of escaping
                    // the pool thread.
                    kotlin.runCatching {
                        VoipHttp.getRTCToken(
                            self.id,
                            voipInitConfig.appKey,
                            voipInitConfig.appSecret
                        )
                    }.getOrElse { ex ->
                        logError("VoipHttp GetToken Exception.", ex)
                        null
                    }
                }

            // Null and empty both count as failure; getRTCToken returns an empty string when the
            // response lacks rtcToken, and that case also lands here.
            if (TextUtils.isEmpty(token)) {
                loginCallback.onException(IllegalStateException("获取VOIP_TOKEN失败!"))
            } else {
                // The !! cannot fail, since isEmpty has already ruled out null.
                loginCallback.onResult(token!!)
            }
        }
    }

    /** callId非空时表示有VOIP会话在线 */
    fun startCall(callId: String) {
        // A later startCall overwrites any earlier id.
        mCallId.set(callId)
    }

    fun endCall(callId: String?) {
        mCallId.set(null)
    }

    fun getRunningCallId() = mCallId.get()

    /**
     * True from startCall until endCall.
     */
    fun isVoipRunning() = mCallId.get() != null


    fun retrieveChattingNamedUser(
        source: NamedUser,
        target: NamedUser,
        self: NamedUser
    ): NamedUser {
        // When self is target, source is returned; otherwise target is. With source A, target B
        // and self B, the result is A; with self A, it is B.
        return if (self == target) source else target
    }

}
