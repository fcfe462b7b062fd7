/*
 * When a remote user's video appears, creates an SDK render view, binds it to that user's stream
 * and hands it to the view.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.PatternPresenter

class UserVideoCreatedHandler(
    private val userId: String,
    private val userName: String,
    private val newCallFlag: CallFlag
) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        val activity = view.activity
        // Create the SDK render view and bind it to the remote user's stream
        val renderView = cn.rongcloud.rtc.RongRTCEngine.createVideoView(activity.applicationContext)
        // Binding happens before startRender, so the view receives a render view already attached
        // to the user's stream.
        cn.rongcloud.rtc.RongRTCEngine.getInstance().setRemoteVideoView(renderView, userId)
        val user = NamedUser(this.userId, this.userName)
        view.startRender(user, renderView, newCallFlag)
    }
}
