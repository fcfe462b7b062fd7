/*
 * Adapts the JPush SDK to BasePush. init, stop, resume and the stopped check are direct
 * JPushInterface calls on the stored context. setAlias hands the SDK's asynchronous result to an
 * ActionListener, calling it exactly once per callback.
 */
package com.ixlaren.memobile.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixlaren.api.ActionListener;
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException;
import com.ixlaren.mmutilitylayer.log.VLogger;

import java.util.Set;

public class JPush extends BasePush {

    private Context context;

    public JPush(Context applicationContext){
        this.context = applicationContext;
    }

    @Override
    public void init() {
        // Turns off the SDK's debug logging before init.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        // Keeps at most one JPush notification in the notification area at a time.
        JPushInterface.setLatestNotificationNumber(context,1);
    }

    @Override
    public void stop() {
        JPushInterface.stopPush(context);
    }

    @Override
    public boolean isStopped() {
        return JPushInterface.isPushStopped(context);
    }

    @Override
    public void resume() {
        JPushInterface.resumePush(context);
    }

    @Override
    public void setAlias(String alias, final ActionListener<Boolean> listener) {
        VLogger.d("开始设置极光推送别名！！！");
        JPushInterface.setAlias(this.context,alias, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // Code 0 reports success; 6002 fails with SetTagAgainException so callers can tell
                // the alias should be set again; any other code fails with BizException.
                if (responseCode == 0) {
                    VLogger.d("设置极光推送别名成功！！！alias=="+alias);
                    listener.onResponse(true);
                } else if (responseCode == 6002) {
                    listener.onFailure(new SetTagAgainException("设置失败，请重新设置!"));
                } else {
                    listener.onFailure(new BizException("jpush 设置推送别名失败"));
                }
            }
        });
    }

    @Override
    public String getChannel() {
        // Fixed identifier for this push provider.
        return "jpush";
    }
}
