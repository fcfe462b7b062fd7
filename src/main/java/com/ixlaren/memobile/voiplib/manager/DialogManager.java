/*
 * Builds and updates two kinds of loading dialog from inflated layouts: a spinning circle with a
 * tip line, and a progress bar with a percentage label. The update methods find their views again
 * through the dialog's body view, so they only work on dialogs made by the matching build method.
 * Both build methods clear the root background and return the dialog without showing it.
 */
package com.ixlaren.memobile.voiplib.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.dialog.CustomDialog;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.voiplib.view.CircleLoadingView;

import java.util.Locale;

public class DialogManager {

    /**
     * 构建加载对话框
     */
    public static CustomDialog buildLoadingDialog(Context context, String loadingTips) {
        int color = ResourcesUtil.getResourcesColor(context, R.color.voiplib_blue_theme);
        float strokeWidth = ResourcesUtil.getResourcesDimen(context, R.dimen.voiplib_loadingdialog_circle_strokewidth);
        View view = View.inflate(context, R.layout.voiplib_view_recentcontacts_loadingdialog, null);
        CircleLoadingView clv = (CircleLoadingView) view.findViewById(R.id.clv_loading);
        clv.setDuration(1500L);
        clv.setCircleStrokeWidth(strokeWidth);
        clv.setColor(color);
        clv.setShowBgCircle(true);

        TextView tv = (TextView) view.findViewById(R.id.tv_tips);
        tv.setText(loadingTips);

        // The spinner animates only while its view is attached to a window, so it starts and stops
        // with the dialog's display without the caller managing it.
        clv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                clv.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                clv.stop();
            }
        });

        CustomDialog dialog = new CustomDialog(context, true, true, false, null, false, null, false, null);
        dialog.setRootLayoutBg(null);
        // Wraps content in both directions so the dialog sizes itself to the spinner and tip text,
        // whereas the progress variant fills the width.
        dialog.setBodyView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 设置加载对话框的加载提示
     */
    public static void setLoadingDialogTips(CustomDialog loadingDialog, String loadingTips) {
        TextView tv = (TextView) loadingDialog.getBodyView().findViewById(R.id.tv_tips);
        tv.setText(loadingTips);
    }


    /**
     *  构建带进度的加载对话框
     */
    public static CustomDialog buildProgressLoadingDialog(Context context,String tips) {
        View view = View.inflate(context, R.layout.voiplib_view_progress_loading_dialog, null);

        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText(tips);

        ProgressBar pBarProgress = view.findViewById(R.id.pbar_progress);
        // The bar stays indeterminate until updateProgressLoadingDialog receives the first
        // positive progress value.
        pBarProgress.setIndeterminate(true);

        CustomDialog dialog = new CustomDialog(context, true, true, false, null, false, null, false, null);
        dialog.setRootLayoutBg(null);
        dialog.setBodyView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 更新进度加载对话框的进度
     */
    public static void updateProgressLoadingDialog(CustomDialog loadingDialog, int progress) {
        ProgressBar pBarProgress = loadingDialog.getBodyView().findViewById(R.id.pbar_progress);
        TextView tvProgressText = loadingDialog.getBodyView().findViewById(R.id.tv_progress_text);

        // The bar switches to determinate once, on the first positive value, and nothing here
        // switches it back. A value of zero keeps the indeterminate animation while the label
        // already reads 0%.
        if (progress > 0 && pBarProgress.isIndeterminate()) {
            pBarProgress.setIndeterminate(false);
        }
        pBarProgress.setProgress(progress);
        // The label is the raw integer followed by a percent sign, so a progress of 42 shows
        // "42%".
        tvProgressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }
}
