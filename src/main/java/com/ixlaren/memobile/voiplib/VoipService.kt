package com.ixlaren.memobile.voiplib

import android.content.Context
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.mm.VoipMediaType
import com.ixlaren.memobile.mm.VoipMessage
import com.ixlaren.xrouter.template.XProvider

/** The call service the app uses: set it up once, place calls, take incoming ones. */
interface VoipService : XProvider {

    fun initialize(ctx: Context, voipInitConfig: VoipInitConfig)

    fun startSingleCall(ctx: Context, source: NamedUser, target: NamedUser, mediaType: VoipMediaType): VoipError

    fun startMultiCall(
        ctx: Context,
        source: NamedUser,
        target: NamedUser,
        participants: List<NamedUser>,
        mediaType: VoipMediaType
    ): VoipError

    fun handleCallReceived(ctx: Context, voipMessage: VoipMessage)
}
