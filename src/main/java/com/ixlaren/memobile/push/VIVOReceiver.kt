/*
 * Receives vivo push SDK callbacks: a new registration id is logged and stored as the CI with a
 * VIVO: prefix, and notification clicks are only logged.
 */
package com.ixlaren.memobile.push

import android.content.Context
import android.text.TextUtils
import com.ixlaren.memobile.utils.log.VLogger
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VIVOReceiver : OpenClientPushMessageReceiver() {

    companion object {

        /**
         * Shared with VIVOPush.doRegister; a null or empty id leaves the current CI unchanged.
         */
        fun updateCI(regId: String?) {
            if (!TextUtils.isEmpty(regId)) {
                PushContext.get().setCI("VIVO:$regId")
            }
        }

    }

    override fun onNotificationMessageClicked(context: Context?, uPSNotificationMessage: UPSNotificationMessage?) {
        VLogger.d("VIVOReceiver,onNotificationMessageClicked:%s", uPSNotificationMessage?.toString() ?: "Null")
    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
        VLogger.d("VIVOReceiver,onReceiveRegId:%s", regId ?: "Null")
        updateCI(regId)
    }

}
