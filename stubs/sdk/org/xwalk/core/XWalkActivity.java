// Stand-in for Crosswalk's XWalkActivity: an Activity whose onXWalkReady() runs once, at the first onResume (the web runtime is the system WebView, always ready).
package org.xwalk.core;

import android.app.Activity;

public abstract class XWalkActivity extends Activity {

    private boolean ready;

    protected abstract void onXWalkReady();

    @Override
    protected void onResume() {
        super.onResume();
        if (!ready) {
            ready = true;
            onXWalkReady();
        }
    }
}
