package com.ixlaren.memobile.utils.log;

import android.util.Log;

import com.orhanobut.logger.FormatStrategy;

/**
 * Writes to logcat with the caller line first, so each entry shows where it came from.
 */
public class PrettyPlatformLogStrategy implements FormatStrategy {

    @Override
    public void log(int priority, String tag, String message) {
        StringBuilder sb = new StringBuilder();
        if (StackTraceCounter.sInstance != null) {
            for (String name : StackTraceCounter.sInstance.count()) {
                sb.append(name).append('\n');
            }
        }
        sb.append(message);
        Log.println(priority, tag, sb.toString());
    }
}
