/*
 * View handler that tells the view a user has joined, with the user's id and name as a NamedUser
 * and the user's call flag.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.PatternPresenter

class UserJoinedHandler(
    private val userId: String,
    private val userName: String, private val newCallFlag: CallFlag
) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        view.onUserJoined(NamedUser(this.userId, this.userName), newCallFlag)
    }
}
