// Stand-in for Tencent Bugly's CrashReport: no crash report service; initCrashReport keeps the strategy and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private long appReportDelay;
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public synchronized void setAppReportDelay(long delay) {
            this.appReportDelay = delay;
        }

        public synchronized void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }
    }

    private static UserStrategy strategy;

    /**
     * Only stores the strategy; unlike Bugly, no crash handler is installed and nothing is
     * reported.
     */
    public static void initCrashReport(Context context, UserStrategy userStrategy) {
        strategy = userStrategy;
    }
}
