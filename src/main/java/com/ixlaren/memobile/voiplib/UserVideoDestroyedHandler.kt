/*
 * View handler that tells the view to stop rendering a user's video, identifying the user by a
 * NamedUser built from id and name.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.PatternPresenter

class UserVideoDestroyedHandler(
    private val userId: String,
    private val userName: String
) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        view.endRender(NamedUser(this.userId, this.userName))
    }
}
