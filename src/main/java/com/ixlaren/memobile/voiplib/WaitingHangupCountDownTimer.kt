/*
 * Countdown whose expiry ends the chat with a hangup exception that carries no tip text. Its ticks
 * do nothing.
 */
package com.ixlaren.memobile.voiplib

import android.os.CountDownTimer

class WaitingHangupCountDownTimer(
    val presenter: MediaChatPresenter,
    val total: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        presenter.onChattingFinished(VoipNeedHangupException(null, null))
    }

    override fun onTick(millisUntilFinished: Long) {

    }
}
