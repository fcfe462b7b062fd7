/*
 * View handler that reports an accepted call to the view, passing the source user of the received
 * message.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.mm.VoipMessage
import com.ixlaren.memobile.pattern.PatternPresenter

internal class SourceActionAcceptedHandler(val message: VoipMessage) : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        view.onCallAccepted(message.source)
    }
}
