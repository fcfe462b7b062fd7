/*
 * Static helpers that show, hide or toggle the soft keyboard through the InputMethodManager system
 * service.
 */
package com.android.miracle.app.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入键盘工具类
 *
 */
public class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideSoftInputFormDismiss(Context c,EditText et){
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token to identify the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
    /**
     * 以dismiss的方式输出键盘
     *
     * @param c
     * @param et
     */
    public static void showSoftInputFormDismiss(Context c, EditText et) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is open
        // hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 切换键盘的显示状态
     *
     * @param c
     * @param et
     */
    public static void toggSoftInputFormDismiss(Context c, EditText et) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 为 EditText 弹出键盘
     *
     * @param c
     * @param et
     */
    public static void showSoftInput(Context c, EditText et) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
        // hideSoftInput.
        imm.showSoftInput(et,
                InputMethodManager.SHOW_FORCED);
    }
    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Context c) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // c must be an Activity; when no view has focus, nothing is hidden.
        View v = ((Activity) c).getCurrentFocus();
        if (v != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
