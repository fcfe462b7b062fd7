/*
 * Wraps one push-register call for an account in a LoopTask that retries on failure. The delegate
 * from PushManager performs the call and reports to the listener LoopTask passes in, and the init
 * block installs actionCallbackBridge as the task's listener, so results reach PushTaskCache
 * through it.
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

class RegisterPushTask private constructor(private val accountId: String,
                                           loopId: Int,
                                           loopStrategy: LoopStrategy,
                                           val actionCallbackBridge: ActionCallbackBridge<Boolean>)
    : LoopTask<Boolean>(loopId, loopStrategy) {

    companion object {

        private const val ID_REGISTER_PUSH = 0x012D

        fun newTask(accountId: String,
                    actionCallbackBridge: ActionCallbackBridge<Boolean>): RegisterPushTask {
            val loopStrategy = RegisterPushLoopStrategy()
            return RegisterPushTask(accountId, ID_REGISTER_PUSH, loopStrategy, actionCallbackBridge)
        }
    }

    init {
        setListener(actionCallbackBridge)
    }

    /**
     * Returns null, so no handle to the pending delegate call exists; stopping goes through
     * cancel().
     */
    override fun runLoopService(listener: ActionListener<Boolean>): Cancelable? {
        PushManager.get().delegate.register(listener)
        return null
    }

    /**
     * After stopping the loop, reports TaskCanceledException to the bridge, whose owner decides
     * whether listeners hear it.
     */
    override fun cancel() {
        super.cancel()
        actionCallbackBridge.onFailure(TaskCanceledException("RegisterPushTask Canceled !"))
    }

    /**
     * 注册任务的循环策略：
     * 注册尝试允许4次(包含第一次)
     */
    private class RegisterPushLoopStrategy : LoopStrategy {
        /**
         * 若网络不可用，则停止重试。
         */
        override fun toBeContinue(failedTimes: Int, ex: Throwable): Long {
            // The value grows with each failure: 1 gives 2000, 2 gives 4000, 3 gives 6000; the
            // fourth failure, or no network, gives -1.
            return if (NetworkUtils.isNetworkAvailable(MyApplication.myApplication) && failedTimes <= 3) {
                2_000L * failedTimes
            } else {
                -1L
            }
        }
    }

}
