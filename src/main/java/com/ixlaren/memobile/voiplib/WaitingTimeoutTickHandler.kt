/*
 * Runs with the view on each tick past the gap. It loads the interval waiting tip and shows it as
 * a toast, calling the toast extension on the timer with the view's activity.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.toast
import com.ixlaren.memobile.utils.ResourcesUtil

internal class WaitingTimeoutTickHandler(val timer: WaitingJoinCountDownTimer) : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        val tips = ResourcesUtil.getResourcesString(view.activity, R.string.voiplib_tips_caller_waiting_tips_interval)
        timer.toast(view.activity, tips)
    }

}
