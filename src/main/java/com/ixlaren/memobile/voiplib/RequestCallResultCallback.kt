package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.CommonCallback

/** The call signal was sent (or not) after the caller entered the room. */
class RequestCallResultCallback(private val parent: RequestCallCallback) : CommonCallback<Boolean> {
    override fun onResult(t: Boolean) {
        super.onResult(t)
        parent.presenter.onChattingSeverConnected()
    }

    override fun onException(ex: Throwable) {
        super.onException(ex)
        parent.presenter.onChattingFinished(VoipException("CallSignallingError", ex))
    }
}
