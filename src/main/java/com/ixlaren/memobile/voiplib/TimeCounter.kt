/*
 * Counts call time. start records the start moment and schedules tick, which reports the elapsed
 * milliseconds and reschedules itself. The first report comes one interval after start, and cancel
 * stops the chain.
 */
package com.ixlaren.memobile.voiplib

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** Calls onAction with the time since start, every intervalMs, on the main thread until cancelled. */
open class TimeCounter(private val intervalMs: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var startedAt = 0L
    private val tick = object : Runnable {
        override fun run() {
            onAction(SystemClock.elapsedRealtime() - startedAt)
            handler.postDelayed(this, intervalMs)
        }
    }

    open fun onAction(elapsedMs: Long) {
    }

    fun start() {
        // Removing a pending tick first keeps a repeated start from running two chains.
        handler.removeCallbacks(tick)
        startedAt = SystemClock.elapsedRealtime()
        handler.postDelayed(tick, intervalMs)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
