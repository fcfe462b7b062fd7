/*
 * Static factories that create each dialog builder through its package-private constructor, so
 * code outside the package starts here.
 */
package com.taltetec.dialogbuilder;

import android.content.Context;

public class DialogBuilders {

    /**
     * The element type of the list builder is inferred from the caller's assignment.
     */
    public static <T> ListDialogBuilder<T> createListBuilder(Context context) {
        return new ListDialogBuilder<>(context);
    }

    public static LoadingDialogBuilder createLoadingBuilder(Context context) {
        return new LoadingDialogBuilder(context);
    }

    public static ViewDialogBuilder createViewBuilder(Context context) {
        return new ViewDialogBuilder(context);
    }


    public static SureDialogBuilder createSureBuilder(Context context) {
        return new SureDialogBuilder(context);
    }
}
