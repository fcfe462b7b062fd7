/*
 * Runs with the view when the join wait expires. It loads the caller waiting and hangup tip from
 * resources and ends the chat with a hangup exception carrying that tip.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.utils.ResourcesUtil

internal class WaitingTimeoutFinishHandler(val timer: WaitingJoinCountDownTimer) : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        val tips = ResourcesUtil.getResourcesString(view.activity, R.string.voiplib_tips_caller_waiting_and_hangup)
        timer.presenter.onChattingFinished(VoipNeedHangupException(tips, null))
    }
}
