package com.ixlaren.xrouter.component;

import com.ixlaren.xrouter.launcher.XRouter;

/**
 * A module that is started, stopped and closed with the app; it registers its routes on start.
 */
public abstract class AbstractLifecycleComponent {

    public final void start() {
        doStart();
    }

    public final void stop() {
        doStop();
    }

    public final void close() {
        doClose();
    }

    protected abstract void doStart();

    protected abstract void doStop();

    protected abstract void doClose();

    protected boolean registerRouter(String module) {
        return XRouter.get().registerRouter(module);
    }

    protected void unregisterRouter(String module) {
        XRouter.get().unregisterRouter(module);
    }
}
