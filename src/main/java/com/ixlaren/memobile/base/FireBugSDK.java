/*
 * Sets up two crash-related libraries: TinkerPatch hot patching and Bugly crash reporting.
 * initBugPatcher must run before fetchPatch, because fetchPatch does nothing until the patch
 * library is stored; after that it requests a patch check on the main thread. initBugReporter
 * registers a crash callback that only logs the crash details.
 */
package com.ixlaren.memobile.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ixlaren.memobile.utils.log.VLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike;

import java.util.Map;

public class FireBugSDK {

    /**
     * Null until initBugPatcher runs; fetchPatch checks it before use.
     */
    private static TinkerPatch sPatchLib;

    public static void initBugPatcher(Application app) {
        // Polls for patches and dynamic config every hour and applies patch restarts and rollbacks
        // only when the screen turns off; both callbacks only log.
        sPatchLib = TinkerPatch.init(TinkerPatchApplicationLike.getTinkerPatchApplicationLike())
            .fetchPatchUpdate(true)
            .setFetchPatchIntervalByHours(1)
            .reflectPatchLibrary()
            .setFetchDynamicConfigIntervalByHours(1)
            .setPatchRestartOnSrceenOff(true)
            .setPatchResultCallback(patchResult -> {
                VLogger.d("PathResult: " + String.valueOf(patchResult));
            })
            .setPatchRollbackOnScreenOff(true)
            .setPatchRollBackCallback(() -> {
                VLogger.d("patch roll back .");
            });
    }

    public static void fetchPatch() {
        if (sPatchLib == null) {
            return;
        }
        // A call from a background thread is posted to the main looper so the fetch runs there; on
        // the main thread it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                sPatchLib.fetchPatchUpdate(true);
            });
        } else {
            sPatchLib.fetchPatchUpdate(true);
        }
    }

    public static void initBugReporter(Application baseApplication) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(baseApplication);
        // The report is delayed by 5000 ms after start.
        strategy.setAppReportDelay(5000);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            // Synchronized on the callback instance, so crashes that arrive together are logged
            // one whole message at a time.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                StringBuilder sb = new StringBuilder();
                // Produces for example "崩溃信息「CrashType:0,ErrorType:X,ErrorMessage:m;" followed by
                // CRLF, then the stack, then "」".
                sb.append("崩溃信息「");
                sb.append("CrashType:").append(crashType).append(",");
                sb.append("ErrorType:").append(errorType).append(",");
                sb.append("ErrorMessage:").append(errorMessage).append(";").append("\r\n");
                sb.append(errorStack).append("」");
                try {
                    String msg=sb.toString();
                    VLogger.e(msg);
                } catch (Throwable e) {

                }
                // No map of extra data is returned for the report.
                return null;
            }
        });
        CrashReport.initCrashReport(baseApplication, strategy);
    }
}
