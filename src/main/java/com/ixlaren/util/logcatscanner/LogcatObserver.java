/*
 * Receives logcat lines one at a time through handleLog.
 */
package com.ixlaren.util.logcatscanner;

public interface LogcatObserver {

    void handleLog(String logLine);
}
