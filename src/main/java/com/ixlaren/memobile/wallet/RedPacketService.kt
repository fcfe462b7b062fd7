package com.ixlaren.memobile.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixlaren.xrouter.template.XProvider

/**
 * Provider found through XRouter. Open and send results arrive through the callbacks, not return
 * values. interceptSendRedEnvelopeResult takes activity results and returns true when the result
 * came from the red-envelope payment page.
 */
interface RedPacketService : XProvider {

    /**
     * 打开单聊红包
     * @param activity
     * @param openRequest
     * @param callback
     */
    fun openSingleRedEnvelope(activity: Activity, openRequest: OpenRedEnvelopeRequest, callback: OpenRedEnvelopeCallback)

    /**
     * 打开群聊红包
     * @param activity
     * @param openRequest
     * @param callback
     */
    fun openGroupRedEnvelope(activity: Activity, openRequest: OpenRedEnvelopeRequest, callback: OpenRedEnvelopeCallback)

    /**
     * 发送单聊红包
     * @param activity
     * @param sendRequest
     * @param callback
     */
    fun sendSingleRedEnvelope(activity: Activity, sendRequest: SendRedEnvelopeRequest, callback: SendRedEnvelopeCallback)

    /**
     * 发送群聊红包
     * @param activity
     * @param sendRequest
     * @param callback
     */
    fun sendGroupRedEnvelope(activity: Activity, sendRequest: SendGroupRedEnvelopeRequest, callback: SendRedEnvelopeCallback)

    /**
     * 拦截红包支付页面返回值
     * @param context
     * @param requestCode
     * @param resultCode
     * @return 是否被拦截
     */
    fun interceptSendRedEnvelopeResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?): Boolean

}
