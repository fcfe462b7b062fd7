// Stand-in for Crosswalk's XWalkInitializer: the system WebView needs no set-up, so initAsync reports started and then (on the main thread) completed.
package org.xwalk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XWalkInitializer {

    public interface XWalkInitListener {
        void onXWalkInitStarted();

        void onXWalkInitCancelled();

        void onXWalkInitFailed();

        void onXWalkInitCompleted();
    }

    private final XWalkInitListener listener;

    public XWalkInitializer(XWalkInitListener listener, Context context) {
        this.listener = listener;
    }

    public boolean initAsync() {
        listener.onXWalkInitStarted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onXWalkInitCompleted();
            }
        });
        return true;
    }
}
