/*
 * Receives OPPO SDK push callbacks as a PushService subclass; both overloads pass each message
 * straight to the base handling.
 */
package com.ixlaren.memobile.push

import android.content.Context

import com.coloros.mcssdk.PushService
import com.coloros.mcssdk.mode.AppMessage
import com.coloros.mcssdk.mode.SptDataMessage

class OPPOReceiverService : PushService() {

    /**
     * 消息处理
     */
    override fun processMessage(context: Context?, msg: AppMessage?) {
        // App messages get no extra handling here.
        super.processMessage(context, msg)
    }

    /**
     * 数据处理
     */
    override fun processMessage(context: Context?, msg: SptDataMessage?) {
        // Data messages likewise reach only the base class.
        super.processMessage(context, msg)
    }
}
