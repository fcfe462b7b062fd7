/*
 * Runs with the view after chat setup succeeds. It starts the chatting SDK with the parameters
 * kept on the parent callback.
 */
package com.ixlaren.memobile.voiplib

import cn.rongcloud.rtc.RongRTCEngine
import com.ixlaren.memobile.pattern.PatternPresenter

internal class SetupChattingResultHandler(
    val parent: SetupChattingCallback,
    val result: String
) : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        parent.presenter.startChattingSDK(parent.callId, parent.source, parent.target, parent.self, parent.participants, parent.voipMediaType, parent.voipType)
        // Joining runs only after startChattingSDK. It passes the self id and name, the setup
        // result and the call id.
        RongRTCEngine.getInstance().joinChannel(parent.self.id, parent.self.name, result, parent.callId)
    }
}
