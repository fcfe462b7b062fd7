package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.utils.ResourcesUtil

class DisconnectedHandler(private val sdkCallbacks: ChattingSdkCallbacks, private val connectionState: Int) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    /**
     * Reports a disconnect to the join-room callbacks as an IllegalArgumentException. The message
     * is the localized text followed by ", CODE:" and the state.
     */
    override fun onHandle(view: VideoChatContract.View) {
        val tips =
            ResourcesUtil.getResourcesString(view.activity, R.string.voiplib_call_disconnected)
        sdkCallbacks.presenter.mJoinRoomCallbacks.callback {
            onException(IllegalArgumentException("$tips , CODE:$connectionState"))
        }
    }

}
