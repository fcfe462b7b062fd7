/*
 * Wraps one push-unregister call for an account in a retrying LoopTask. The PushManager delegate
 * performs the call, and actionCallbackBridge, set as the task's listener in init, carries results
 * back to PushTaskCache.
 */
package com.ixlaren.memobile.push

import com.ixlaren.api.ActionListener
import com.ixlaren.http.Cancelable
import com.ixlaren.memobile.MyApplication
import com.ixlaren.memobile.task.ActionCallbackBridge
import com.ixlaren.memobile.task.LoopStrategy
import com.ixlaren.memobile.task.LoopTask
import com.ixlaren.memobile.utils.NetworkUtils
import com.ixlaren.mmbusinesslogiclayer.http.ex.TaskCanceledException

class UnregisterPushTask constructor(private val accountId: String,
                                     loopId: Int,
                                     loopStrategy: LoopStrategy,
                                     val actionCallbackBridge: ActionCallbackBridge<Boolean>)
    : LoopTask<Boolean>(loopId, loopStrategy) {

    companion object {

        private const val ID_UNREGISTER_PUSH = 0x012E

        fun newTask(accountId: String,
                    actionCallbackBridge: ActionCallbackBridge<Boolean>): UnregisterPushTask {
            val loopStrategy = UnregisterPushLoopStrategy()
            return UnregisterPushTask(accountId, ID_UNREGISTER_PUSH, loopStrategy, actionCallbackBridge)
        }

    }

    init {
        setListener(actionCallbackBridge)
    }

    /**
     * No Cancelable is returned for the delegate call; cancel() is the only way to stop the task.
     */
    override fun runLoopService(listener: ActionListener<Boolean>): Cancelable? {
        PushManager.get().delegate.unregister(listener)
        return null
    }

    /**
     * Stops the loop, then pushes TaskCanceledException into the bridge, which may or may not
     * forward it depending on the account's state.
     */
    override fun cancel() {
        super.cancel()
        actionCallbackBridge.onFailure(TaskCanceledException("UnregisterPushTask Canceled !"))
    }

    /**
     * 注销任务的循环策略：
     * 反注册尝试允许4次(包含第一次)
     */
    private class UnregisterPushLoopStrategy : LoopStrategy {
        /**
         * 若网络不可用，则停止重试。
         */
        override fun toBeContinue(failedTimes: Int, ex: Throwable): Long {
            // Same schedule as registration: failures 1 to 3 give 2000, 4000 and 6000; a fourth
            // failure or a missing network gives -1.
            return if (NetworkUtils.isNetworkAvailable(MyApplication.myApplication) && failedTimes <= 3) {
                2_000L * failedTimes
            } else {
                -1L
            }
        }
    }

}
