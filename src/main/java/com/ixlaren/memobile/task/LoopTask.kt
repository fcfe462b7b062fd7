/*
 * Runs a service call and, on each failure, asks the strategy for a delay, then reruns the call
 * from a main-thread Handler message tagged with loopId. The Cancelable from every attempt joins
 * one composite returned to the caller, so one handle covers all attempts, and cancel also removes
 * any pending retry message.
 */
package com.ixlaren.memobile.task

import android.os.Handler
import android.os.Looper
import com.ixlaren.api.ActionListener
import com.ixlaren.http.Cancelable
import com.ixlaren.http.CompositeCancelable
import com.ixlaren.mmbusinesslogiclayer.http.request.ServiceTask

abstract class LoopTask<T>(private val loopId: Int, private val loopStrategy: LoopStrategy) : ServiceTask<T>(), ActionListener<T> {

    /**
     * Counts failures over the task's life; the first failure passes 1 to the strategy.
     */
    private var failedTimes = 0
    private val looperThread = Handler(Looper.getMainLooper(), Handler.Callback {
        if (it.what == loopId && !hasCancelled) {
            addLoopCancelable()
            true
        } else {
            false
        }
    })
    private val loopCancelable = CompositeCancelable()

    abstract fun runLoopService(listener: ActionListener<T>): Cancelable?

    final override fun runService(listener: ActionListener<T>): Cancelable {
        addLoopCancelable()
        return loopCancelable
    }

    private fun addLoopCancelable() {
        val cancelable = runLoopService(this)
        if (cancelable != null) {
            loopCancelable.add(cancelable)
        }
    }

    final override fun onFailure(ex: Throwable) {
        failedTimes ++
        val delay = loopStrategy.toBeContinue(failedTimes, ex)
        // Clears an older pending retry so that at most one is queued.
        looperThread.removeMessages(loopId)
        if (delay > 0 && !hasCancelled) {
            looperThread.sendEmptyMessageDelayed(loopId, delay)
        } else {
            // Only the final failure reaches the listener; earlier failures are retried without
            // notifying it.
            listener?.onFailure(ex)
        }
    }

    override fun cancel() {
        if (looperThread.hasMessages(loopId)) {
            looperThread.removeMessages(loopId)
        }
        super.cancel()
    }

    final override fun onResponse(response: T) {
        listener?.onResponse(response)
    }
}
