/*
 * Callback for the chat setup request. It holds every call parameter needed to start the SDK once
 * a string result arrives. A result is queued as a SetupChattingResultHandler through
 * handleInView. An exception goes straight to the join room callbacks.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.mm.VoipMediaType
import com.ixlaren.memobile.mm.VoipType

class SetupChattingCallback(
    val presenter: MediaChatPresenter,
    val callId: String,
    val source: NamedUser,
    val target: NamedUser,
    val self: NamedUser,
    val participants: List<NamedUser>,
    val voipMediaType: VoipMediaType,
    val voipType: VoipType
) : CommonCallback<String> {
    override fun onResult(t: String) {
        super.onResult(t)
        presenter.handleInView(SetupChattingResultHandler(this, t))
    }

    override fun onException(ex: Throwable) {
        super.onException(ex)
        presenter.mJoinRoomCallbacks.callback(SetupChattingExceptionCallback(ex))
    }
}
