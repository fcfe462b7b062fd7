/*
 * Given to the join room callbacks, it forwards the setup exception to whichever callback it is
 * invoked with.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.CommonCallback

internal class SetupChattingExceptionCallback(val ex: Throwable) : (CommonCallback<Boolean>) -> Unit {
    override fun invoke(callback: CommonCallback<Boolean>) {
        callback.onException(ex)
    }
}
