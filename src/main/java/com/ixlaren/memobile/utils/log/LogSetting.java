/*
 * Holds the platform and disk Logger adapters and a modification flag. Setters take effect only
 * between configuration() and complete() and are ignored at any other time, so a change reads
 * configuration().tag(...).diskLog(...).complete().
 */
package com.ixlaren.memobile.utils.log;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * 日志Logger设置
 */

public class LogSetting {

    private PlatformLogAdapter mPlatformAdapter;
    
    private DiskLogAdapter mDiskAdapter;

    /**
     * volatile so that a flag set on one thread is seen by setters called on another.
     */
    private volatile boolean mInModification;

    /**
     * Removes any adapters registered before. The disk adapter starts with no directory, so
     * nothing reaches disk until diskLog sets one.
     */
    LogSetting(StackTraceCounter stackTraceCounter, Context context) {
        StackTraceCounter.sInstance = stackTraceCounter;
        this.mPlatformAdapter = new PlatformLogAdapter();
        this.mDiskAdapter = new DiskLogAdapter(context);
        Logger.clearLogAdapters();
        Logger.addLogAdapter(mPlatformAdapter);
        Logger.addLogAdapter(mDiskAdapter);
    }

    public LogSetting tag(String tag) {
        if (this.mInModification) {
            mPlatformAdapter.setTag(tag);
        }
        return this;
    }

    public LogSetting diskLog(String dir) {
        if (this.mInModification) {
            mDiskAdapter.reevaluateDiskLog(dir);
        }
        return this;
    }

    public LogSetting platformDebuggable(boolean platformDebuggable) {
        if (this.mInModification) {
            mPlatformAdapter.setLoggable(platformDebuggable);
        }
        return this;
    }

    public LogSetting configuration() {
        this.mInModification = true;
        return this;
    }

    public LogSetting complete() {
        this.mInModification = false;
        return this;
    }

    public DiskLogAdapter.LogFilePattern getLogFilePattern() {
        return mDiskAdapter != null ? mDiskAdapter.getLogFilePattern() : null;
    }
}
