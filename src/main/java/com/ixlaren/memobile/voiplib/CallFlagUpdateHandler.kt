/*
 * View handler that tells the view a user's call flag has changed, passing the user as a
 * NamedUser.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.PatternPresenter

class CallFlagUpdateHandler(private val userId: String, private val name: String, private val newCallFlag: CallFlag) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        val user = NamedUser(this.userId, this.name)
        // The view receives CallFlag.from's result, not the stored flag.
        val flag = CallFlag.from(this.newCallFlag)
        view.onCallFlagUpdate(user, flag)
    }
}
