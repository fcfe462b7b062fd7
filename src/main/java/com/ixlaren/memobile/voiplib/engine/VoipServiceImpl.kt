/*
 * Starts and receives voice or video calls. VoipSignallingService and ContextService are looked up
 * lazily through XRouter. initialize sets up VoipClient and registers a callback that sends each
 * received VoipMessage to handleCallReceived. Outgoing single and group calls go through
 * startRunningVoip, and incoming calls check the same VoipClient running flag. While a call is
 * running, new outgoing calls are refused with an error, and incoming ones are refused through
 * signalling with a busy tip.
 */
package com.ixlaren.memobile.voiplib.engine

import android.content.Context
import com.ixlaren.annotations.XRoute
import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.mm.VoipChattingSourceAction
import com.ixlaren.memobile.mm.VoipMediaType
import com.ixlaren.memobile.mm.VoipMessage
import com.ixlaren.memobile.mm.VoipSignallingService
import com.ixlaren.memobile.mm.VoipType
import com.ixlaren.memobile.voiplib.R
import com.ixlaren.memobile.voiplib.VoipError
import com.ixlaren.memobile.voiplib.VoipInitConfig
import com.ixlaren.memobile.voiplib.VoipService
import org.apache.commons.codec.digest.DigestUtils
import com.ixlaren.xrouter.launcher.XRouter
import com.ixlaren.xrouter.service.ContextService

@XRoute(path = "/voiplib/service/voip")
class VoipServiceImpl : VoipService {

    /**
     * Resolved on first use, not at construction, and throws IllegalArgumentException if XRouter
     * has no VoipSignallingService, so the first use in initialize fails instead.
     */
    private val mSignallingService: Lazy<VoipSignallingService> = lazy {
        XRouter.get().navigation(VoipSignallingService::class.java)
            ?: throw IllegalArgumentException("You Must Implements VoipSignallingService Before Use Voip!")
    }

    /**
     * The same lazy lookup for ContextService, which supplies the Context that incoming calls open
     * their view with.
     */
    private var mContextService: Lazy<ContextService> = lazy {
        XRouter.get().navigation(ContextService::class.java)
            ?: throw IllegalArgumentException("You Must Implements ContextService Before Use Voip!")
    }

    override fun init() {

    }

    override fun initialize(ctx: Context, voipInitConfig: VoipInitConfig) {
        VoipClient.init(ctx, voipInitConfig)
        // This is the first use of mSignallingService, so a missing signalling provider throws
        // here, after VoipClient.init has already run.
        mSignallingService.value.addCallReceivedCallback(object :
            CommonCallback<VoipMessage> {
            override fun onException(ex: Throwable) {
                super.onException(ex)
            }

            override fun onResult(t: VoipMessage) {
                super.onResult(t)
                // The callback has no Context of its own, so it takes the navigation context from
                // ContextService instead of the ctx given to initialize.
                handleCallReceived(mContextService.value.navigationCtx(), t)
            }
        })
    }

    override fun startSingleCall(
        ctx: Context,
        source: NamedUser,
        target: NamedUser,
        mediaType: VoipMediaType
    ): VoipError {
        // Code 0 means no call is running and the view is opened. Code 1 means nothing is started.
        // The caller gets the VoipError either way.
        val result = startRunningVoip(ctx)
        if (result.code == 0) {
            // For a single call the only participant is the target.
            val participants = arrayListOf(target)
            val callId = generateCallId(source, target, participants, mediaType, VoipType.USER)
            // source fills both the source and self slots because the local user is the one
            // calling. Enums are passed by name as strings.
            VoipClient.toChattingView(
                ctx,
                callId,
                source,
                target,
                source,
                participants,
                mediaType.name,
                VoipType.USER.name,
                VoipChattingSourceAction.CALLING.name
            )
        }
        return result
    }

    override fun startMultiCall(
        ctx: Context,
        source: NamedUser,
        target: NamedUser,
        participants: List<NamedUser>,
        mediaType: VoipMediaType
    ): VoipError {
        val result = startRunningVoip(ctx)
        if (result.code == 0) {
            // Group calls use the participants list exactly as the caller gave it.
            val callId = generateCallId(source, target, participants, mediaType, VoipType.GROUP)
            VoipClient.toChattingView(
                ctx,
                callId,
                source,
                target,
                source,
                participants,
                mediaType.name,
                VoipType.GROUP.name,
                VoipChattingSourceAction.CALLING.name
            )
        }
        return result
    }

    override fun handleCallReceived(ctx: Context, voipMessage: VoipMessage) {
        // The RECEIVING view opens only when idle. Otherwise the message's own fields are echoed
        // back in a refusal, with the localized busy tip as the reason.
        if (!VoipClient.isVoipRunning()) {
            VoipClient.toChattingView(
                ctx,
                voipMessage.callId,
                voipMessage.source,
                voipMessage.target,
                voipMessage.self,
                voipMessage.participants,
                voipMessage.voipMediaType.name,
                voipMessage.voipType.name,
                VoipChattingSourceAction.RECEIVING.name
            )
        } else {
            val tips = ctx.resources.getString(R.string.voiplib_tips_receiving_busy)
            mSignallingService.value.refuse(
                voipMessage.callId,
                voipMessage.source,
                voipMessage.target,
                voipMessage.self,
                voipMessage.voipType,
                voipMessage.voipMediaType,
                voipMessage.participants,
                tips,
                null
            )
        }
    }

    /**
     * 用于区分多个通话
     */
    private fun generateCallId(
        source: NamedUser,
        target: NamedUser,
        participants: List<NamedUser>,
        mediaType: VoipMediaType,
        voipType: VoipType
    ): String {
        // The id is the MD5 hex of the source id, an underscore and the current time in
        // milliseconds. For example, source "u1" at 1000 ms hashes "u1_1000" to 32 hex characters.
        return DigestUtils.md5Hex(source.id + "_" + System.currentTimeMillis())
    }

    /**
     * Checks the VoipClient running flag without changing it, and the tip comes from the given
     * context's resources.
     */
    private fun startRunningVoip(ctx: Context): VoipError {
        return if (VoipClient.isVoipRunning()) {
            VoipError(1, ctx.resources.getString(R.string.voiplib_tips_call_running))
        } else {
            VoipError(0, null)
        }
    }

}
