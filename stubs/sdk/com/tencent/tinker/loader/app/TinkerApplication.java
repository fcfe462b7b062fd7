// Stand-in for Tinker's TinkerApplication: loads no patches; creates the delegate ApplicationLike named in the constructor and hands it the application's life cycle.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

public abstract class TinkerApplication extends Application {

    private static ApplicationLike current;

    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private ApplicationLike delegate;

    /**
     * loaderClassName is ignored and no patch is loaded, unlike Tinker, which loads patches
     * through that loader class before creating the delegate.
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    /** The delegate of the running TinkerApplication, or null. */
    public static ApplicationLike getCurrentApplicationLike() {
        return current;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Class<?> type = Class.forName(delegateClassName, false, getClassLoader());
            // The delegate gets an empty Intent where Tinker passes the patch load result.
            delegate = (ApplicationLike) type.getConstructor(Application.class, int.class, boolean.class, long.class,
                    long.class, Intent.class).newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("createDelegate failed: " + delegateClassName, e);
        }
        current = delegate;
        delegate.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delegate.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        delegate.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        delegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        delegate.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }
}
