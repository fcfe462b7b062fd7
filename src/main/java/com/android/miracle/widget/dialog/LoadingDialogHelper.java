/*
 * Shows and dismisses one shared loading dialog with a message. A single static Dialog means any
 * caller can close what another opened. Each method casts the context to Activity and does its
 * dialog work inside runOnUiThread. Showing first dismisses any current dialog, and delayed hiding
 * posts an ordinary hide after the given time.
 */
package com.android.miracle.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

/**
 * 自定义加载对话框，可以通用
 * 
 */
public class LoadingDialogHelper {

    /**
     * Holds the most recent dialog; it is replaced on each show and checked for isShowing before
     * cancel.
     */
    private static Dialog mLoadingDialog;

    /**
     * 调用loadingDialog
     * 
     * @param context
     */
    public static void showDialogForLoading(final Context context, String msg,
            final boolean cancelable) {
        // 先删除本身的对话框，避免重复弹窗
        hideDialogForLoading(context);
        // 获取对话框Loading文字
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        TextView loadingText = (TextView) view.findViewById(R.id.id_tv_loading_dialog_text);
        loadingText.setText(msg);
        // 在UI线程运行
        // 当使用UI组件跳转创建dialog时，不能以application的上下文创建AlertDialog
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Built inside the UI runnable after the hide posted above; when called on the UI
                // thread both run at once, so the old dialog is cancelled before this reference is
                // replaced.
                mLoadingDialog = new Dialog(context, R.style.loading_dialog_style);

                mLoadingDialog.setCancelable(cancelable);
                mLoadingDialog
                        .setContentView(view, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT));
                mLoadingDialog.show();
            }
        });
    }

    /**
     * 立即关闭对话框
     * 
     * @param context
     */
    public static void hideDialogForLoading(Context context) {
        // 在UI线程运行
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.cancel();
                }
            }
        });
    }

    /**
     * 延迟关闭对话框
     * 
     * @param context 当前页面的activity
     * @param delaytime 延迟的时间
     */
    public static void delayhideDialogForLoading(final Context context, final int delaytime) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Created on the UI thread so it binds to the main looper and the delayed hide
                // runs there; delaytime is in milliseconds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideDialogForLoading(context);
                    }
                }, delaytime);
            }
        });

    }
}
