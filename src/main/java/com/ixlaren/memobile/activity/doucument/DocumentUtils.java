package com.ixlaren.memobile.activity.doucument;

import android.content.Intent;

/**
 * Marks the intent of a page that opens as its own document.
 */
public class DocumentUtils {

    /**
     * With no essential the intent is left as it is.
     */
    public static void wrapPage(Intent intent, DocumentPage.DocumentEssential essential) {
        if (essential != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
    }
}
