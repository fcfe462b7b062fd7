/*
 * Sends every message it gets to a PrettyPlatformLogStrategy, using the message's tag or, when
 * that is null, the tag set here. setLoggable turns all of this adapter's output on or off.
 */
package com.ixlaren.memobile.utils.log;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogAdapter;

/**
 * Logcat output of VLogger, under its own tag; off when not loggable.
 */
public class PlatformLogAdapter implements LogAdapter {

    private final FormatStrategy mStrategy = new PrettyPlatformLogStrategy();
    private volatile String mTag = "VLogger";
    private volatile boolean mLoggable = true;

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setLoggable(boolean loggable) {
        mLoggable = loggable;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // Priority and tag are ignored, so every level passes while loggable.
        return mLoggable;
    }

    @Override
    public void log(int priority, String tag, String message) {
        mStrategy.log(priority, tag != null ? tag : mTag, message);
    }
}
