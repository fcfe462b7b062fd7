package com.ixlaren.memobile.utils;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The app's web pages.
 */
public class MobileWebUtils {

    /**
     * Writes the web pages' cookies (sign-in and the like) from memory to storage, so they outlive
     * the page.
     */
    public static void syncCookie(Context context) {
        CookieManager.getInstance().flush();
    }
}
