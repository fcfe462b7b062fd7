/*
 * Builds a confirmation dialog with a tip text and sure and cancel buttons. createContentView sets
 * the tip and its optional colour before the dialog is shown. configureDialog runs after show: it
 * finds both buttons in the shown dialog, connects their clicks and applies the optional colours.
 * Each button first cancels the dialog through dismissDialog and then calls its own listener, so
 * the dialog's cancel and dismiss listeners also fire for both buttons.
 */
package com.taltetec.dialogbuilder;

import com.ixlaren.memobile.R;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.View;
import android.widget.TextView;

public class SureDialogBuilder extends BaseDialogBuilder<SureDialogBuilder> {

    private String sureTips;
    private View.OnClickListener sureListener;
    private View.OnClickListener cancelClickListener;

    /**
     * Colour resource ids; 0 means keep the colour from the layout. Each one is resolved to a
     * colour only when the dialog is built.
     */
    private int sureTipsColorRes;
    private int sureColorRes;
    private int cancelColorRes;

    SureDialogBuilder(Context context) {
        super(context);
    }

    public SureDialogBuilder setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
        return self();
    }

    public SureDialogBuilder setCancelListener(View.OnClickListener cancelListener) {
        this.cancelClickListener = cancelListener;
        return self();
    }

    public SureDialogBuilder setSureTips(String sureTips) {
        this.sureTips = sureTips;
        return self();
    }

    public SureDialogBuilder setSureTipsColor(@ColorRes int sureTipsColorRes) {
        this.sureTipsColorRes = sureTipsColorRes;
        return self();
    }

    public SureDialogBuilder setSureColor(@ColorRes int sureColor) {
        this.sureColorRes = sureColor;
        return self();
    }

    public SureDialogBuilder setCancelColor(@ColorRes int cancelColorRes) {
        this.cancelColorRes = cancelColorRes;
        return self();
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(context, R.layout.view_sure_dialog, null);
        TextView tvSureTips = contentView.findViewById(R.id.tv_sure_tips);
        tvSureTips.setText(sureTips);
        // The tip colour is applied only when a resource id was set.
        if (sureTipsColorRes != 0) {
            int sureTipsTextColor = com.taltetec.dialogbuilder.util.ResourceUtils
                .getColor(context, sureTipsColorRes);
            tvSureTips.setTextColor(sureTipsTextColor);
        }
        return contentView;
    }


    @Override
    protected void configureDialog(Dialog dialog) {
        // Looked up on the dialog rather than on the content view, which works because
        // configureDialog runs after show.
        TextView tvSure = dialog.findViewById(R.id.tv_sure);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvSure.setOnClickListener(v -> {
            // Uses cancel instead of dismiss, so even the sure button triggers the cancel listener
            // given to the builder.
            dismissDialog(dialog);
            if (sureListener != null) {
                sureListener.onClick(v);
            }
        });

        tvCancel.setOnClickListener(v -> {
            dismissDialog(dialog);
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        });

        if (sureColorRes != 0) {
            int sureTextColor = com.taltetec.dialogbuilder.util.ResourceUtils
                .getColor(context, sureColorRes);
            tvSure.setTextColor(sureTextColor);
        }

        if (cancelColorRes != 0) {
            int cancelTextColor = com.taltetec.dialogbuilder.util.ResourceUtils
                .getColor(context, cancelColorRes);
            tvCancel.setTextColor(cancelTextColor);
        }
    }

    /**
     * Skips a null dialog or one that is already closed, so a second tap does not cancel again.
     */
    private static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
