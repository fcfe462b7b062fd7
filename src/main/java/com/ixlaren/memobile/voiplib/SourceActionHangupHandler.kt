/*
 * Tells the view the message source hung up, then passes that user to participantsExit. The view
 * is notified before the presenter processes the exit.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.mm.VoipMessage
import com.ixlaren.memobile.pattern.PatternPresenter

internal class SourceActionHangupHandler(val parent: SourceActionHangupCallback, val message: VoipMessage) : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        view.onCallHangup(message.source)
        parent.presenter.participantsExit(message.source)
    }
}
