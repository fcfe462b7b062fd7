package com.ixlaren.xrouter.launcher;

import android.content.Context;
import android.os.Bundle;

/**
 * A route to open: its path and the extras to hand over.
 */
public class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();
    private int flags = -1;

    Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public Postcard withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /**
     * Objects travel as JSON text made by the routed JsonService; without one they are left out.
     */
    public Postcard withObject(String key, Object value) {
        String json = XRouter.get().toJson(value);
        if (json != null) {
            extras.putString(key, json);
        }
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return XRouter.get().navigation(context, this);
    }
}
