/*
 * Wraps the OPPO PushManager SDK behind BasePush. Each operation queues its listener in a
 * dedicated CallbackBridge and then makes an SDK request. The SDK replies through the PushCallback
 * methods, which settle that bridge with success when code is 0 and with a BizException otherwise.
 * If the SDK call throws at once, the same bridge is settled immediately with the thrown error.
 * Since this object is passed as the callback only in init, replies reach it only after init has
 * run.
 */
package com.ixlaren.memobile.push

import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.callback.PushCallback
import com.coloros.mcssdk.mode.SubscribeResult
import com.ixlaren.api.ActionListener
import com.ixlaren.memobile.CallbackBridge
import com.ixlaren.memobile.push.bean.PushObj
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException

class OPPOPush(pushObj: PushObj) : BasePush<PushObj>(pushObj), PushCallback
{
    // Each operation has its own bridge, so a reply such as onUnRegister settles only the
    // listeners of that operation and never those waiting on register.
    private val registerCallbacks = CallbackBridge<ActionListener<Boolean>>()
    private val unregisterCallbacks = CallbackBridge<ActionListener<Boolean>>()

    private val setAliasCallbacks = CallbackBridge<ActionListener<Boolean>>()
    private val unsetAliasCallbacks = CallbackBridge<ActionListener<Boolean>>()

    private val setTagCallbacks = CallbackBridge<ActionListener<Boolean>>()
    private val unsetTagCallbacks = CallbackBridge<ActionListener<Boolean>>()

    override fun init()
    {
        try
        {
            // Any Throwable is logged and not rethrown, so init returns normally. Later SDK calls
            // then report their own failures through the listeners.
            PushManager.getInstance().register(context, pushObj.key, pushObj.secret, this)
        } catch (ex: Throwable)
        {
            log(ex, "当前设备不支持OPPO推送!")
        }
    }

    override fun getChannel(): String
    {
        return "OPPO"
    }

    override fun doRegister(listener: ActionListener<Boolean>)
    {
        // The listener is queued before the SDK call, so that either the SDK reply or the catch
        // below finds it in the bridge.
        registerCallbacks.addCallbackIfNotExist(listener)
        try
        {
            // Asks the SDK for the registration id; the result arrives in onRegister
            PushManager.getInstance().getRegister()
        } catch (ex: Throwable)
        {
            // The thrown error goes through the same bridge that onRegister would use, so the
            // caller hears back on either path.
            registerCallbacks.clear {
                it.onFailure(ex)
            }
        }
    }

    override fun doUnregister(listener: ActionListener<Boolean>)
    {
        unregisterCallbacks.addCallbackIfNotExist(listener)
        try
        {
            PushManager.getInstance().unRegister()
        } catch (ex: Throwable)
        {
            unregisterCallbacks.clear {
                it.onFailure(ex)
            }
        }
    }

    override fun doSetAlias(alias: String?, listener: ActionListener<Boolean>)
    {
        setAliasCallbacks.addCallbackIfNotExist(listener)
        try
        {
            // The alias is wrapped in a one-element list for setAliases; a null alias gives a list
            // that holds null.
            PushManager.getInstance().setAliases(listOf(alias))
        } catch (ex: Throwable)
        {
            setAliasCallbacks.clear {
                it.onFailure(ex)
            }
        }
    }

    override fun doUnsetAlias(alias: String?, listener: ActionListener<Boolean>)
    {
        unsetAliasCallbacks.addCallbackIfNotExist(listener)
        try
        {
            // unsetAlias takes the single alias directly, unlike tag removal below, which wraps
            // the tag in a list.
            PushManager.getInstance().unsetAlias(alias)
        } catch (ex: Throwable)
        {
            unsetAliasCallbacks.clear {
                it.onFailure(ex)
            }
        }
    }

    override fun doSetTag(tag: String?, listener: ActionListener<Boolean>)
    {
        setTagCallbacks.addCallbackIfNotExist(listener)
        try
        {
            PushManager.getInstance().setTags(listOf(tag))
        } catch (ex: Throwable)
        {
            setTagCallbacks.clear {
                it.onFailure(ex)
            }
        }
    }

    override fun doUnsetTag(tag: String?, listener: ActionListener<Boolean>)
    {
        unsetTagCallbacks.addCallbackIfNotExist(listener)
        try
        {
            PushManager.getInstance().unsetTags(listOf(tag))
        } catch (ex: Throwable)
        {
            unsetTagCallbacks.clear {
                it.onFailure(ex)
            }
        }
    }

    // Code 0 means success. Any other code becomes a BizException that carries it; for example,
    // code 3 fails with a message ending in Code:3.
    override fun onRegister(code: Int, result: String?)
    {
        log("注册状态:$code REG_ID:$result")
        registerCallbacks.clear {
            if (code == 0)
            {
                it.onResponse(true)
                // setCI sits inside the clear block, so it runs each time the block runs for a
                // listener. It stores the id with a prefix: a result of abc is stored as OPPO:abc.
                PushContext.get().setCI("OPPO:$result")
            } else
            {
                it.onFailure(BizException("注册失败,Code:$code"))
            }
        }
    }

    override fun onUnRegister(code: Int)
    {
        log("反注册状态:$code")
        unregisterCallbacks.clear {
            if (code == 0)
                it.onResponse(true)
            else
                it.onFailure(BizException("反注册失败,Code:$code"))
        }
    }

    override fun onGetPushStatus(code: Int, status: Int)
    {
        // Status is only logged; no bridge waits on it.
        log("获取当前的注册状态Code:$code,Status:$status")
    }

    // Required by PushCallback but unused here, because no operation in this class waits on this
    // reply.
    override fun onGetNotificationStatus(code: Int, status: Int)
    {
    }

    override fun onSetPushTime(code: Int, result: String?)
    {
    }

    // The per-item SubscribeResult list is only logged, so success or failure depends on code
    // alone.
    override fun onSetTags(code: Int, result: List<SubscribeResult>?)
    {
        log("设置标签状态:$code,result:$result")
        setTagCallbacks.clear {
            if (code == 0)
                it.onResponse(true)
            else
                it.onFailure(BizException("设置标签失败,Code:$code"))
        }
    }

    override fun onUnsetTags(code: Int, result: List<SubscribeResult>?)
    {
        log("删除标签状态:$code,result:$result")
        unsetTagCallbacks.clear {
            if (code == 0)
                it.onResponse(true)
            else
                it.onFailure(BizException("删除标签失败,Code:$code"))
        }
    }


    override fun onGetTags(code: Int, result: List<SubscribeResult>?)
    {
    }

    override fun onSetAliases(code: Int, result: List<SubscribeResult>?)
    {
        log("设置别名状态:$code,result:$result")
        setAliasCallbacks.clear {
            if (code == 0)
                it.onResponse(true)
            else
                it.onFailure(BizException("设置别名失败,Code:$code"))
        }
    }

    override fun onUnsetAliases(code: Int, result: List<SubscribeResult>?)
    {
        log("删除别名状态:$code,result:$result")
        unsetAliasCallbacks.clear {
            if (code == 0)
                it.onResponse(true)
            else
                it.onFailure(BizException("删除别名失败,Code:$code"))
        }
    }

    // Query and account replies have no matching operation in this class, so they are ignored.
    override fun onGetAliases(code: Int, result: List<SubscribeResult>?)
    {
    }

    override fun onSetUserAccounts(code: Int, result: List<SubscribeResult>?)
    {
    }

    override fun onUnsetUserAccounts(code: Int, result: List<SubscribeResult>?)
    {
    }

    override fun onGetUserAccounts(code: Int, result: List<SubscribeResult>?)
    {
    }
}
