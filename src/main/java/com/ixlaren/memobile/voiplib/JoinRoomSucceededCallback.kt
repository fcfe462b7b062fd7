/*
 * Stateless function object that reports a successful room join by passing true to the given
 * callback.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.CommonCallback

object JoinRoomSucceededCallback : (CommonCallback<Boolean>) -> Unit{
    override fun invoke(r: CommonCallback<Boolean>) {
        r.onResult(true)
    }
}
