/*
 * Placeholder channel that does no push work. init does nothing and each hook reports success at
 * once, so callers of the BasePush operations get true results and log lines tagged no-push.
 */
package com.ixlaren.memobile.push;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.push.bean.PushObj;

/**
 * Description:没有推送实现
 */

public class NoPush extends BasePush<PushObj>{

    /**
     * The single shared instance, since the constructor is private; PushManager uses it as its
     * starting delegate.
     */
    public static IPush EMPTY = new NoPush(new PushObj());


    private NoPush(PushObj o) {
        super(o);
    }
    @Override
    public void init() {

    }

    @Override
    public String getChannel() {
        return "no-push";
    }


    @Override
    protected void doRegister(ActionListener<Boolean> listener) {
        // When reached through BasePush, listener is the wrapper BasePush built and is never null.
        listener.onResponse(true);
    }

    @Override
    protected void doUnregister(ActionListener<Boolean> listener) {
        listener.onResponse(true);
    }

    @Override
    protected void doSetAlias(String alias, ActionListener<Boolean> listener) {
        listener.onResponse(true);
    }

    @Override
    protected void doUnsetAlias(String alias, ActionListener<Boolean> listener) {
        listener.onResponse(true);
    }

    @Override
    protected void doSetTag(String tag, ActionListener<Boolean> listener) {
        listener.onResponse(true);
    }

    @Override
    protected void doUnsetTag(String tag, ActionListener<Boolean> listener) {
        listener.onResponse(true);
    }
}
