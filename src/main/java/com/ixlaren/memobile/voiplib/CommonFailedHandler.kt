/*
 * View handler that reports a general call failure to the presenter's join-room callbacks as an
 * IllegalArgumentException.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.utils.ResourcesUtil

class CommonFailedHandler(private val sdkCallbacks: ChattingSdkCallbacks, private val connectionState: Int) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        val tips = ResourcesUtil.getResourcesString(
            view.activity,
            R.string.voiplib_call_common_failed
        )
        sdkCallbacks.presenter.mJoinRoomCallbacks.callback {
            // The message carries the localized text and the raw connection state; state 5 gives
            // "<text> , CODE:5".
            onException(IllegalArgumentException("${tips} , CODE:$connectionState"))
        }
    }

}
