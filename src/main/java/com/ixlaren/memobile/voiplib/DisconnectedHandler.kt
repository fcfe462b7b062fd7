package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.utils.ResourcesUtil

class DisconnectedHandler(private val sdkCallbacks: ChattingSdkCallbacks, private val connectionState: Int) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    /**
     * Reports a disconnect to the join-room callbacks as an IllegalArgumentException, and ends a
     * call already in the room with it. The message is the localized text followed by ", CODE:"
     * and the state.
     */
    override fun onHandle(view: VideoChatContract.View) {
        val tips =
            ResourcesUtil.getResourcesString(view.activity, R.string.voiplib_call_disconnected)
        val error = IllegalArgumentException("$tips , CODE:$connectionState")
        sdkCallbacks.presenter.mJoinRoomCallbacks.callback {
            onException(error)
        }
        // Once in the room the join callbacks are gone: the lost connection ends the call.
        if (sdkCallbacks.presenter.mShouldCallLeaveChannel) {
            sdkCallbacks.presenter.onChattingFinished(VoipException("ConnectionLost", error))
        }
    }

}
