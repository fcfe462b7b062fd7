/*
 * Lets a caller ask whether status bar text should be drawn light.
 */
package com.ixlaren.memobile.activity.home;

public interface StatusBarTextLightCallBack {
    boolean isStatusBarTextLight();
}
