package com.ixlaren.memobile.utils;

import android.view.View;

/**
 * Ids for views built in code.
 */
public class IdUtil {

    /**
     * A view id not used by any other generated view of this process.
     */
    public static int generateOnlyId() {
        return View.generateViewId();
    }
}
