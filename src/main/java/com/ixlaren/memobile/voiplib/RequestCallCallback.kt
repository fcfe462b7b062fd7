/*
 * Callback for entering the SDK room: on success it asks the presenter's signalling service to
 * place the call using the presenter's call details; on failure it ends the chat.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.logDebug

class RequestCallCallback(internal val presenter: MediaChatPresenter) :
    CommonCallback<Boolean> {

    override fun onResult(t: Boolean) {
        super.onResult(t)
        logDebug("Calling:Start Enter SDK Room Success,Call SignallingService.")
        presenter.let {
            // The outcome of this signalling request goes to RequestCallResultCallback, which
            // receives this instance and, through it, the presenter.
            it.mVoipSignallingService.call(
                it.mCallId,
                it.mSource,
                it.mTarget,
                it.mSelf,
                it.mVoipType,
                it.mVoipMediaType,
                it.mParticipants,
                RequestCallResultCallback(this)
            )
        }

    }

    override fun onException(ex: Throwable) {
        super.onException(ex)
        // A room-entry failure ends the chat with a VoipException tagged "EnterRoomError" that
        // wraps the cause.
        presenter.onChattingFinished(VoipException("EnterRoomError", ex))
    }

}
