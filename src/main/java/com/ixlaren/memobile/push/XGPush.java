/*
 * Adapts the Tencent XG push SDK to BasePush, using the settings carried by an XGObj. init passes
 * the xm and mz sub-configs to the SDK's Mi and Mz vendor channels when they are present, then
 * turns on vendor channels and turns off debug output, notification-status queries and app-list
 * reporting. doRegister binds the device to an account string read from PermanentStatus.getMac(),
 * and doUnregister unregisters from the SDK. Both report the SDK callback result to the
 * ActionListener. Alias and tag operations are not supported and always fail.
 */
package com.ixlaren.memobile.push;

import android.text.TextUtils;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.push.bean.PushObj;
import com.ixlaren.memobile.push.bean.XGObj;
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException;
import com.ixlaren.mmbusinesslogiclayer.statuscache.PermanentStatus;
import com.ixlaren.xrouter.utils.TxtUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGPush extends BasePush<XGObj> {

    public XGPush(XGObj pushObj) {
        super(pushObj);
    }

    @Override
    public String getChannel() {
        return "XG";
    }

    @Override
    public void init() {

        PushObj xmPushObj = pushObj.getXmPushObj();
        if (xmPushObj != null) {
            // A vendor config is applied only when both id and key are non-empty, so the SDK never
            // receives just one half of the pair.
            if (!TxtUtils.isEmpty(xmPushObj.getId()) && !TextUtils.isEmpty(xmPushObj.getKey())) {
                XGPushConfig.setMiPushAppId(context, xmPushObj.getId());
                XGPushConfig.setMiPushAppKey(context, xmPushObj.getKey());
            }
        }
        PushObj mzPushObj = pushObj.getMzPushObj();
        if (mzPushObj != null) {
            if (!TxtUtils.isEmpty(mzPushObj.getId()) && !TextUtils.isEmpty(mzPushObj.getKey())) {
                XGPushConfig.setMzPushAppId(context, mzPushObj.getId());
                XGPushConfig.setMzPushAppKey(context, mzPushObj.getKey());
            }
        }
        // 开启信鸽厂商通道
        XGPushConfig.enableOtherPush(context, true);
        // 代码关闭调试
        XGPushConfig.enableDebug(context, false);
        // 关闭查询推送消息状态
        XGPushConfig.setReportNotificationStatusEnable(context, false);
        // 关闭应用信息上报状态
        XGPushConfig.setReportApplistEnable(context, false);
    }

    @Override
    protected void doRegister(ActionListener<Boolean> listener) {
        // Binding requires a non-empty account, so an empty or null value fails at once without
        // calling the SDK.
        String account = PermanentStatus.get().getMac();
        log("开始绑定账户,Account:%s", account);
        if (TextUtils.isEmpty(account)) {
            // 必须要有个才行
            listener.onFailure(new BizException("信鸽注册推送账户不存在！"));
        } else {
            // SDK success is reported as onResponse(true); SDK failure is wrapped in a
            // BizException that carries errCode and msg.
            XGPushManager.bindAccount(context, account, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    listener.onResponse(true);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    log("绑定账户异常.errCode:%s,msg:%s", errCode, msg);
                    listener.onFailure(new BizException("信鸽推送绑定账户失败.errCode=" + errCode + ",msg=" + msg));
                }
            });
        }
    }

    @Override
    protected void doUnregister(ActionListener<Boolean> listener) {
        // Uses the same callback mapping as bindAccount: success gives true, and failure gives a
        // BizException with the SDK's errCode and msg.
        XGPushManager.unregisterPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                listener.onResponse(true);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                log("反注册异常.errCode:%s,msg:%s", errCode, msg);
                listener.onFailure(new BizException("信鸽推送反注册失败.errCode: " + errCode + " , msg: " + msg));
            }
        });
    }

    @Override
    protected void doSetAlias(String alias, ActionListener<Boolean> listener) {
        // Alias and tag calls on this channel all fail immediately with BizException("No-op"), so
        // callers get an error instead of a false success.
        listener.onFailure(new BizException("No-op"));
    }

    @Override
    protected void doUnsetAlias(String alias, ActionListener<Boolean> listener) {
        listener.onFailure(new BizException("No-op"));
    }

    @Override
    protected void doSetTag(String tag, ActionListener<Boolean> listener) {
        listener.onFailure(new BizException("No-op"));
    }

    @Override
    protected void doUnsetTag(String tag, ActionListener<Boolean> listener) {
        listener.onFailure(new BizException("No-op"));
    }
}
