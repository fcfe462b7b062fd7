package com.ixlaren.memobile.utils;

import android.app.Activity;
import android.content.Context;

import com.ixlaren.api.ProgressListener;
import com.ixlaren.memobile.voiplib.dialog.CustomDialog;
import com.ixlaren.memobile.voiplib.manager.DialogManager;
import com.ixlaren.mmbusinesslogiclayer.http.cb.ProgressDelegate;

/**
 * A listener that shows a progress dialog over the given activity from the first progress report
 * until the result or the failure, then hands each callback to the wrapped listener on the main
 * thread. Without an activity no dialog is shown.
 */
public class DialogProgressListener<T> extends ProgressDelegate<T> {

    private final Context mContext;
    private final boolean mCancelable;
    private CustomDialog mDialog;

    public DialogProgressListener(Context context, boolean cancelable, ProgressListener<T> listener) {
        super(listener);
        this.mContext = context;
        this.mCancelable = cancelable;
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        invoke(() -> {
            showDialog();
            if (mDialog != null && totalBytes > 0) {
                updateProgress((int) (currentBytes * 100 / totalBytes));
            }
        });
        super.onProgress(currentBytes, totalBytes);
    }

    @Override
    public void onResponse(T response) {
        invoke(this::dismissDialog);
        super.onResponse(response);
    }

    @Override
    public void onFailure(Throwable e) {
        invoke(this::dismissDialog);
        super.onFailure(e);
    }

    /**
     * Shows the progress (0..100) on the dialog newDialog built.
     */
    protected void updateProgress(int progress) {
        DialogManager.updateProgressLoadingDialog(mDialog, progress);
    }

    protected CustomDialog newDialog() {
        return DialogManager.buildProgressLoadingDialog(mContext, "下载中...");
    }

    private void showDialog() {
        if (mDialog != null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        mDialog = newDialog();
        mDialog.getDialog().setCancelable(mCancelable);
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
