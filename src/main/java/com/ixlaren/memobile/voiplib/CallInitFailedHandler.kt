/*
 * View handler that reports a failed call initialisation to the presenter's join-room callbacks as
 * an IllegalArgumentException.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.utils.ResourcesUtil

class CallInitFailedHandler(private val sdkCallbacks: ChattingSdkCallbacks, private val connectionState: Int) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        val tips =
            ResourcesUtil.getResourcesString(view.activity, R.string.voiplib_call_init_failed)
        sdkCallbacks.presenter.mJoinRoomCallbacks.callback {
            // The message is the localized text, then " , CODE:" and the state; state 3 gives
            // "<text> , CODE:3".
            onException(IllegalArgumentException("$tips , CODE:$connectionState"))
        }
    }

}
