/*
 * Forwards each ActionListener result or failure through a CallbackBridge, which runs the matching
 * call on the wrapped listener.
 */
package com.ixlaren.memobile.task

import com.ixlaren.api.ActionListener
import com.ixlaren.memobile.CallbackBridge

open class ActionCallbackBridge<T>(val callbackBridge: CallbackBridge<ActionListener<T>>) : ActionListener<T> {

    override fun onResponse(response: T) {
        callbackBridge.callback { onResponse(response) }
    }

    override fun onFailure(e: Throwable) {
        callbackBridge.callback { onFailure(e) }
    }
}
