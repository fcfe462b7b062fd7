/*
 * View handler that reports a remote user's audio level, parsed from text, to the view with that
 * user's id and name.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.PatternPresenter

class AudioReceivedLevelHandler(
    private val id: String,
    private val name: String,
    private val level: String
) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        val user = NamedUser(this.id, this.name)
        // A non-integer level throws NumberFormatException out of onHandle.
        val parseInt = Integer.parseInt(this.level)
        val audioLevel = AudioLevel(parseInt)
        view.onAudioLevelUpdate(user, audioLevel)
    }

}
