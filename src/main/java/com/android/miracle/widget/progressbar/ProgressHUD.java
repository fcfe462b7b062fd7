/*
 * A centred progress dialog. The static show() builds it with the ProgressHUD style and layout,
 * fills in the message, sets cancel behavior and listeners, dims the background lightly and shows
 * it.
 */
package com.android.miracle.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.coreutillib.R;

/**
 * 居中显示的加载进度框（转圈 + 文字）
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    /** 设置文字，空文字时隐藏文字 */
    public void setMessage(CharSequence message) {
        // The view is found only after setContentView, so calling this earlier does nothing.
        TextView txt = (TextView) findViewById(R.id.progress_hud_message);
        if (txt == null) {
            return;
        }
        // Null or empty text hides the view with GONE, so it takes no space.
        if (message != null && message.length() > 0) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
            txt.invalidate();
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度框
     *
     * @param message          文字
     * @param indeterminate    是否不定进度
     * @param cancelable       能否按返回键取消
     * @param cancelListener   取消的回调
     * @param dismissListener  关闭的回调
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                                   DialogInterface.OnDismissListener dismissListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        // Gravity is set on the live attributes object; the attributes are then fetched again and
        // written back with setAttributes so the gravity and the 0.2 dim take effect.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        // The dialog is already showing when returned, so the caller keeps it to dismiss later.
        dialog.show();
        return dialog;
    }
}
