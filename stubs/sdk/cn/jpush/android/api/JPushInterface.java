// Stand-in for JPush's JPushInterface: no push service; keeps the stopped/resumed state and answers setAlias with success on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    private static volatile boolean stopped;

    /**
     * Does nothing here, whereas JPush's call switches its debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only clears the stopped flag; JPush's init starts its push service.
     */
    public static void init(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
