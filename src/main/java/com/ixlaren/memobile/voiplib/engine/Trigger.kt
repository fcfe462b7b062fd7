package com.ixlaren.memobile.voiplib.engine

import android.os.Handler
import android.os.Looper
import com.ixlaren.memobile.CommonCallback
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 *@Desc: 将异步返回的结果以回调的方式向调用者反馈，结果不可用时返回超时
 **/
abstract class Trigger<T> {
    /**
     * Main-looper handler that holds one delayed token per pending id, so the wait can be
     * cancelled by id.
     */
    private val mTimer = Handler(Looper.getMainLooper())
    private val mCachedGetResultCbs = hashMapOf<String, TriggerData<T>>()

    /**
     * 触发外部触发条件
     */
    fun trigger(id: String) {
        mCachedGetResultCbs.remove(id)?.let { td ->
            mTimer.removeCallbacks(td.postRunnable)
            // Re-runs get with zero wait: a result now available reaches the callback, otherwise
            // it gets a timeout. A callback already collected is skipped.
            td.cb.get()?.let { cb -> this.get(id, 0, TimeUnit.SECONDS, cb) }
        }
    }

    fun get(id: String, gap: Int, unit: TimeUnit, cb: CommonCallback<T>) {

        val result = getResult(id)
        if (result == null) {
            if (gap <= 0) {
                cb.onException(TimeoutException("Connect TimeOut !"))
            } else {

                // Only one pending callback is kept per id; a newer wait replaces the older one
                // and cancels its timer.
                val td = mCachedGetResultCbs.remove(id)
                if (td != null) {
                    mTimer.removeCallbacks(td.postRunnable)
                }

                // 定时到期时触发，返回结果或超时
                val postRunnable = Runnable { trigger(id) }

                mTimer.postDelayed(postRunnable, unit.toMillis(gap.toLong()))
                // The callback is held weakly so a pending wait does not keep the caller alive.
                mCachedGetResultCbs[id] = TriggerData(WeakReference(cb), postRunnable)
            }
        } else {
            cb.onResult(result)
        }
    }

    private data class TriggerData<T>(
        val cb: WeakReference<CommonCallback<T>>,
        val postRunnable: Runnable
    )


    /**
     * Returns the result for the given id, or null if it is not available yet.
     * Null is considered as not reaching the trigger condition; with no wait time left, a timeout is returned.
     */
    abstract fun getResult(id: String): T?


}
