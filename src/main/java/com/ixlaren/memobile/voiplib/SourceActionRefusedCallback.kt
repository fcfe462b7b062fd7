/*
 * Callback for a refusal message. A result is queued as a SourceActionRefusedHandler through the
 * presenter. An exception only reaches the interface's default handling.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.mm.VoipMessage

class SourceActionRefusedCallback(val presenter: MediaChatPresenter) : CommonCallback<VoipMessage> {
    override fun onException(ex: Throwable) {
        super.onException(ex)
    }

    override fun onResult(t: VoipMessage) {
        super.onResult(t)
        presenter.handleInView(SourceActionRefusedHandler(this, t))
    }
}
