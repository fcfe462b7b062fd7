/*
 * Callback pair fired when the app moves between background and foreground.
 */
package com.ixlaren.memobile.base.interfaces;

public interface AppStateListener {

    //应用退到后台
    void onBackground();

    //应用切回到前台
    void onForeground();
}
