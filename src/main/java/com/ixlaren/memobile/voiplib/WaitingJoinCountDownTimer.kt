/*
 * Countdown used while waiting to join. Once the elapsed time reaches the gap, ticks queue a tip
 * handler. On expiry it queues a handler that ends the chat.
 */
package com.ixlaren.memobile.voiplib

import android.os.CountDownTimer

class WaitingJoinCountDownTimer(
    val presenter: MediaChatPresenter,
    val gap: Long,
    val totalTime: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        presenter.handleInView(WaitingTimeoutFinishHandler(this))
    }

    override fun onTick(millisUntilFinished: Long) {
        // Example: with totalTime 60000 and 45000 ms left, the elapsed time is 15000. With a gap
        // of 10000 the tip is queued, and it is queued again on every later tick.
        val elapseTime = totalTime - millisUntilFinished
        if (elapseTime >= gap) {
            presenter.handleInView(WaitingTimeoutTickHandler(this))
        }
    }

}
