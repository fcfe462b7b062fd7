// Stand-in for Tencent XG push's XGPushManager: no push service; bind and unregister succeed on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

    public static void bindAccount(Context context, final String account, final XGIOperateCallback callback) {
        succeed(account, callback);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        succeed(null, callback);
    }

    private static void succeed(final Object data, final XGIOperateCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data, 0);
            }
        });
    }
}
