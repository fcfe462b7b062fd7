/*
 * Shows a full-screen popup anchored at the bottom of the activity window. initPopWindow must be
 * called before showTofullscreen, which does nothing until then or while the activity is
 * finishing.
 */
package com.android.miracle.widget.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 铺满屏幕、内容在底部的弹出窗口
 */
public class OriginalPopWindow {

    private final Activity activity;
    private PopupWindow popupWindow;

    public OriginalPopWindow(Activity activity) {
        this.activity = activity;
    }

    /** 以给定的视图作为弹出内容 */
    public void initPopWindow(View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Setting a background drawable lets outside touches and the back key dismiss the window;
        // this one is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
    }

    /** 在界面底部铺满显示 */
    public void showTofullscreen() {
        // Showing over a finishing activity's window would fail, so it is skipped.
        if (popupWindow == null || activity.isFinishing()) {
            return;
        }
        View parent = activity.getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
