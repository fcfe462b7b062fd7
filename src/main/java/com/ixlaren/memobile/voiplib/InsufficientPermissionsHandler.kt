/*
 * View handler that reports missing permissions to the presenter's join-room callbacks as an
 * IllegalArgumentException carrying the connection state.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.utils.ResourcesUtil

class InsufficientPermissionsHandler(private val sdkCallbacks: ChattingSdkCallbacks, private val connectionState: Int) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        val tips = ResourcesUtil.getResourcesString(
            view.activity,
            R.string.voiplib_call_insufficient_permissions
        )
        sdkCallbacks.presenter.mJoinRoomCallbacks.callback {
            // The message is the localized text, then " , CODE:" and the state; state 2 gives
            // "<text> , CODE:2".
            onException(IllegalArgumentException("$tips , CODE:$connectionState"))
        }
    }

}
