/*
 * View handler that passes the elapsed chat time, in milliseconds, to the view when the presenter
 * runs it.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.pattern.PatternPresenter

internal class ChattingTimeUpdateHandler(val elapsedMs: Long) : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        view.onChattingTimeUpdated(elapsedMs)
    }
}
