/*
 * View handler that passes an already built NamedUser to the view as having left the call.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.PatternPresenter

class UserLeftHandler(private val voipUser: NamedUser) : PatternPresenter.ViewHandler<VideoChatContract.View> {

    override fun onHandle(view: VideoChatContract.View) {
        view.onUserLeft(voipUser)
    }
}
