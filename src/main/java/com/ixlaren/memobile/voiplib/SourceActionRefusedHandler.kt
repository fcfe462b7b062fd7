/*
 * Tells the view the message source refused the call, then passes that user to participantsExit.
 * The view is notified before the presenter processes the exit.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.mm.VoipMessage
import com.ixlaren.memobile.pattern.PatternPresenter

internal class SourceActionRefusedHandler(
    val parent: SourceActionRefusedCallback,
    val message: VoipMessage
) : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        view.onCallRefused(message.source)
        parent.presenter.participantsExit(message.source)
    }

}
