/*
 * One eagerly built instance hands out the app's Application object and forwards instance lookup
 * and member injection to InternalJim's singleton, so callers need not reach InternalJim
 * themselves.
 */
package com.ixlaren.mmbusinesslogiclayer;

import android.app.Application;

import com.ixlaren.InternalJim;
import com.ixlaren.memobile.MyApplication;

/**
 * The business layer's entry: the app's one Application and the SDK's services.
 */
public final class MMClient {

    private static final MMClient INSTANCE = new MMClient();

    private MMClient() {
    }

    public static MMClient get() {
        return INSTANCE;
    }

    public Application app() {
        return MyApplication.myApplication;
    }

    public <T> T getJimInstance(Class<T> clz) {
        return InternalJim.getInstance().getInstance(clz);
    }

    public void injectMembers(Object object) {
        InternalJim.getInstance().injectMembers(object);
    }
}
