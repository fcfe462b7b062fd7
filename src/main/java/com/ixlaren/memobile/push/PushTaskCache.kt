/*
 * Tracks push registration per account: one PushState per account id, plus at most one running
 * RegisterPushTask and one UnregisterPushTask. register and unregister first ask the state to
 * cancel the opposite running task and then move to the new in-progress state. Each builds a task
 * whose callback bridge moves the state to success or failure, drops the task from its map and
 * only then forwards the result to listeners, and runs it. The add*Callback methods answer late
 * callers from the current state or attach them to the running task. PushState entries are created
 * only by register and never removed here.
 */
package com.ixlaren.memobile.push

import com.ixlaren.api.ActionListener
import com.ixlaren.memobile.CallbackBridge
import com.ixlaren.memobile.task.ActionCallbackBridge

class PushTaskCache {

    /**
     * Running register task per account; the entry is removed once the state accepts a success or
     * failure move, or when unregister cancels it.
     */
    private val mRegisterPushTaskCache = hashMapOf<String, RegisterPushTask>()
    /**
     * State machine per account, created lazily by register; unregister and both add*Callback
     * methods fail without it.
     */
    private val mPushStateCache = hashMapOf<String, PushState>()
    /**
     * Running unregister task per account, cleared the same way as the register map.
     */
    private val mUnregisterPushTaskCache = hashMapOf<String, UnregisterPushTask>()

    @Synchronized
    fun register(accountId: String, vararg listeners: ActionListener<Boolean>) {
        val pushState = mPushStateCache.localPutIfAbsent(accountId) { PushState() }
        // Canceling the running unregister task calls its bridge's onFailure, which only notifies
        // that task's listeners if the state then accepts the unregister-failed move.
        if (pushState.move2UnregisterCanceledState()) {
            mUnregisterPushTaskCache.remove(accountId)?.cancel()
        }
        // If the state refuses the registering move, every listener gets
        // Unable2MovePushStateException and no task is created or run.
        if (!pushState.move2RegisteringState()) {
            listeners.forEach { PushState.Unable2MovePushStateException("Unable 2 move registering state from $pushState").let(it::onFailure) }
        } else {
            val task = RegisterPushTask.newTask(accountId, object : ActionCallbackBridge<Boolean>(CallbackBridge()) {
                // The state is looked up again when the result arrives; if it no longer accepts
                // the success move, the result is dropped without touching the map or notifying
                // listeners.
                override fun onResponse(response: Boolean) {
                    val tPushState = mPushStateCache[accountId]
                    if (tPushState?.move2RegisterSuccessState() == true) {
                        mRegisterPushTaskCache.remove(accountId)
                        super.onResponse(response)
                    }
                }

                override fun onFailure(e: Throwable) {
                    val tPushState = mPushStateCache[accountId]
                    if (tPushState?.move2RegisterFailedState() == true) {
                        mRegisterPushTaskCache.remove(accountId)
                        super.onFailure(e)
                    }
                }
            })
            // The task is stored and listeners attached before run(), so a result delivered during
            // run() reaches them and removes this entry, instead of a later put leaving a stale
            // one.
            mRegisterPushTaskCache[accountId] = task
            task.actionCallbackBridge.callbackBridge.addCallbackIfNotExist(*listeners)
            task.run()
        }
    }

    fun addRegisterCallback(accountId: String, cb: ActionListener<Boolean>) {
        // Without a PushState the callback gets UnableAccessPushStateException at once and nothing
        // else happens.
        val pushState = mPushStateCache[accountId] ?: cb.onFailure(PushState.UnableAccessPushStateException("Please Call Register First.")).let { null }
        pushState?.let {
            when (pushState.currentState()) {
                // 注册成功
                18 -> cb.onResponse(true)
                // 注册失败或已终止
                19, 36 -> cb.onFailure(PushState.PushStateFailedException("Register Already Failed."))
                else -> if (pushState.isCrossUnregisterState()) {
                    cb.onFailure(PushState.PushStateTerminatedException("Register Has Been Terminated."))
                } else {
                    // Still in progress: the callback joins the running task; if no task is cached
                    // for the account, it is not attached anywhere.
                    mRegisterPushTaskCache[accountId]?.actionCallbackBridge?.callbackBridge?.addCallbackIfNotExist(cb)
                }
            }
        }
    }

    /**
     * Only affects a task still in the map; after completion or cancel it does nothing.
     */
    fun removeRegisterCallback(accountId: String, cb: ActionListener<Boolean>) {
        mRegisterPushTaskCache[accountId]?.actionCallbackBridge?.callbackBridge?.removeCallback(cb)
    }

    @Synchronized
    fun unregister(accountId: String, vararg listeners: ActionListener<Boolean>) {
        // unregister never creates a PushState; with none, each listener gets
        // UnableAccessPushStateException and no task starts.
        val pushState = mPushStateCache[accountId] ?: listeners.forEach { PushState.UnableAccessPushStateException("Please register first !").let(it::onFailure) }.let { null }
        pushState?.let {
            // Mirrors register: a running register task is canceled first, which reports
            // TaskCanceledException through its bridge's onFailure.
            if (pushState.move2RegisterCanceledState()) {
                mRegisterPushTaskCache.remove(accountId)?.cancel()
            }
            if (!pushState.move2UnregisteringState()) {
                listeners.forEach { PushState.Unable2MovePushStateException("Unable 2 move unregistering state from $pushState").let(it::onFailure) }
            } else {
                val task = UnregisterPushTask.newTask(accountId, object : ActionCallbackBridge<Boolean>(CallbackBridge()) {
                    override fun onResponse(response: Boolean) {
                        val tPushState = mPushStateCache[accountId]
                        if (tPushState?.move2UnregisterSuccessState() == true) {
                            mUnregisterPushTaskCache.remove(accountId)
                            super.onResponse(response)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        val tPushState = mPushStateCache[accountId]
                        if (tPushState?.move2UnregisterFailedState() == true) {
                            mUnregisterPushTaskCache.remove(accountId)
                            super.onFailure(e)
                        }
                    }
                })
                mUnregisterPushTaskCache[accountId] = task
                task.actionCallbackBridge.callbackBridge.addCallbackIfNotExist(*listeners)
                task.run()
            }
        }
    }

    fun addUnregisterCallback(accountId: String, cb: ActionListener<Boolean>) {
        val pushState = mPushStateCache[accountId] ?: cb.onFailure(PushState.UnableAccessPushStateException("Please Call Register First.")).let { null }
        pushState?.let {
            when (pushState.currentState()) {
                // 反注册成功
                34 -> cb.onResponse(true)
                // 反注册失败或已终止
                35, 36 -> cb.onFailure(PushState.PushStateFailedException("Unregister Already Failed."))
                else -> if (pushState.isCrossRegisterState()) {
                    cb.onFailure(PushState.PushStateTerminatedException("Unregister Not Start Or Has Been Terminated."))
                } else {
                    // Joins the running unregister task, if one is cached.
                    mUnregisterPushTaskCache[accountId]?.actionCallbackBridge?.callbackBridge?.addCallbackIfNotExist(cb)
                }
            }
        }
    }

    fun removeUnregisterCallback(accountId: String, cb: ActionListener<Boolean>) {
        mUnregisterPushTaskCache[accountId]?.actionCallbackBridge?.callbackBridge?.removeCallback(cb)
    }
    
    /**
     * Locks on the map rather than on this, so getOrPut stays atomic for any caller; the factory
     * runs only when the key is absent.
     */
    private fun <K, V : Any> MutableMap<K, V>.localPutIfAbsent(key: K, valueFactory: () -> V): V = synchronized(this) {
        getOrPut(key, valueFactory)
    }

}
