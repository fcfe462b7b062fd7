/*
 * Implements BasePush for the vivo push client: each operation calls one PushClient method and
 * turns the integer state from IPushActionListener.onStateChanged into a result. State 0 gives
 * onResponse(true); any other value gives onFailure with a BizException carrying the code.
 * Registration also publishes the client's regId through VIVOReceiver.updateCI. init initializes
 * the PushClient instance that every other method fetches with getInstance(context).
 */
package com.ixlaren.memobile.push

import com.ixlaren.api.ActionListener
import com.ixlaren.memobile.push.bean.PushObj
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient

class VIVOPush(pushObj: PushObj) : BasePush<PushObj>(pushObj) {

    override fun init() {
        // VIVO Need Call initialize
        PushClient.getInstance(context).initialize()

    }

    override fun getChannel(): String {
        return "VIVO"
    }

    override fun doRegister(listener: ActionListener<Boolean>) {
        // run makes the PushClient the receiver, so regId below is the client's own property.
        PushClient.getInstance(context).run {
            turnOnPush(object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    log("注册推送状态:$state")
                    // Each callback logs the raw state before deciding, so failure codes show up
                    // in the log as well as in the exception.
                    if (0 != state) {
                        listener.onFailure(BizException("VIVO开启推送失败,Code:$state"))
                    } else {
                        // The registration id is read after a successful turnOnPush; updateCI
                        // ignores it if empty, leaving VIVOReceiver.onReceiveRegId to set the CI
                        // later.
                        VIVOReceiver.updateCI(regId)
                        listener.onResponse(true)
                    }
                }
            })
        }
    }

    /**
     * Turns push off; unlike doRegister it leaves the stored CI untouched.
     */
    override fun doUnregister(listener: ActionListener<Boolean>) {
        PushClient.getInstance(context).run {
            turnOffPush(object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    log("反注册推送状态:$state")
                    if (0 != state) {
                        listener.onFailure(BizException("VIVO关闭推送失败,Code:$state"))
                    } else {
                        listener.onResponse(true)
                    }
                }
            })
        }
    }

    /**
     * Binds the alias with the same state-to-result mapping as doRegister.
     */
    override fun doSetAlias(alias: String, listener: ActionListener<Boolean>) {
        PushClient.getInstance(context).run {
            bindAlias(alias, object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    log("设置别名状态:$state")
                    if (0 != state) {
                        listener.onFailure(BizException("VIVO设置别名失败,Code:$state"))
                    } else {
                        listener.onResponse(true)
                    }
                }
            })
        }
    }

    /**
     * alias may be null here and is passed to unBindAlias as is.
     */
    override fun doUnsetAlias(alias: String?, listener: ActionListener<Boolean>) {
        PushClient.getInstance(context).run {
            unBindAlias(alias, object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    log("删除别名状态:$state")
                    if (0 != state) {
                        listener.onFailure(BizException("VIVO取消设置别名失败,Code:$state"))
                    } else {
                        listener.onResponse(true)
                    }
                }
            })
        }
    }

    /**
     * Tags map to the client's topics; a null tag is passed straight through.
     */
    override fun doSetTag(tag: String?, listener: ActionListener<Boolean>) {
        PushClient.getInstance(context).run {
            setTopic(tag, object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    log("设置标签状态:$state")
                    if (0 != state) {
                        listener.onFailure(BizException("VIVO取消设置标签失败,Code:$state"))
                    } else {
                        listener.onResponse(true)
                    }
                }
            })
        }
    }

    /**
     * Removes the topic set by doSetTag, with the same mapping of state 0 to success.
     */
    override fun doUnsetTag(tag: String?, listener: ActionListener<Boolean>) {
        PushClient.getInstance(context).run {
            delTopic(tag, object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    log("删除标签状态:$state")
                    if (0 != state) {
                        listener.onFailure(BizException("VIVO删除标签失败,Code:$state"))
                    } else {
                        listener.onResponse(true)
                    }
                }
            })
        }
    }
}
