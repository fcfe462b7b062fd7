/*
 * View handler that reports the local user's audio level, parsed from text, to the view.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter

class AudioInputLevelHandler(private val sdkCallbacks: ChattingSdkCallbacks, private val level: String) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        try {
            val user = sdkCallbacks.self
            // A non-integer level such as "abc" throws here and is swallowed below, so the view
            // gets no update.
            val parseInt = Integer.parseInt(level)
            val audioLevel = AudioLevel(parseInt)
            view.onAudioLevelUpdate(user, audioLevel)
        } catch (e: NumberFormatException) {
        }

    }

}
