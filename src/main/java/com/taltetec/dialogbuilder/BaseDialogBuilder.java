package com.taltetec.dialogbuilder;

import com.ixlaren.memobile.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * T is the concrete subclass, so setters chain without casts. create() shows the dialog before it
 * returns it.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    Context context;

    private boolean transparentBackground;

    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private int position;

    private boolean hasCustomSize;
    private int width;
    private int height;

    private boolean animate;
    private int windowAnimation;

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;

    BaseDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Unchecked cast, correct only when a subclass passes itself as T.
     */
    protected T self() {
        return (T) this;
    }

    /**
     * Sets whether this dialog is cancelable with the {@link KeyEvent#KEYCODE_BACK BACK} key.
     */
    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    /**
     * Sets whether this dialog is canceled when touched outside the window's bounds.
     */
    public T setCanceledOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.canceledOnTouchOutside = cancelableOnTouchOutside;
        return self();
    }

    /**
     * Sets the callback that will be called if the dialog is canceled.
     * <p>
     * Even in a cancelable dialog, the dialog may be dismissed for reasons other than being
     * canceled or one of the supplied choices being selected. If you are interested in listening
     * for all cases where the dialog is dismissed and not just when it is canceled, see {@link
     * #setOnDismissListener(DialogInterface.OnDismissListener) setOnDismissListener}.
     *
     * @see #setCancelable(boolean)
     * @see #setOnDismissListener(DialogInterface.OnDismissListener)
     */
    public T setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return self();
    }

    /**
     * Sets the callback that will be called when the dialog is dismissed for any reason.
     */
    public T setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return self();
    }

    /**
     * 设置透明的背景
     */
    public T setTransparentBackground() {
        transparentBackground = true;
        return self();
    }

    /**
     * 设置对话框的宽高,不设置宽高,默认 layout_width 与 layout_height 均为 {@link
     * ViewGroup.LayoutParams#MATCH_PARENT}.
     */
    public T setSize(int width, int height) {
        this.width = width;
        this.height = height;
        hasCustomSize = true;
        return self();
    }

    /**
     * 设置对话框的位置，默认居中显示
     */
    public T setPosition(int direction) {
        position = direction;
        return self();
    }

    /**
     * 设置窗口的动画.
     */
    public T setWindowAnimations(boolean Animate, @StyleRes int... styleRes) {
        // Only a single style id is stored. Zero or several ids keep the earlier animation, while
        // the flag still changes.
        animate = Animate;
        if (styleRes.length == 1) {
            this.windowAnimation = styleRes[0];
        }
        return self();
    }

    /**
     * Builds, shows and returns the dialog. Every call shows a new dialog.
     */
    public Dialog create() {

        AlertDialog dialog = new AlertDialog.Builder(context)
            .setCancelable(cancelable)
            .setOnCancelListener(cancelListener)
            .setOnDismissListener(dismissListener)
            .setView(createContentView())
            .create();

        dialog.setOnShowListener(showListener);
        // Shown before it is configured, so subclasses can find views through the dialog and the
        // window layout applies to a live window.
        dialog.show();

        configureDialog(dialog);

        // Set on the dialog itself, because the AlertDialog builder offers no such option.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window window = dialog.getWindow();
        if (window != null) {
            applyGravity(window);
            applyWindowLayout(window);
        }
        return dialog;
    }

    private void applyGravity(Window window) {
        int gravity = 0;
        int animationRes = 0;
        // 2 means bottom, using a bottom style unless one was given. 1, 3 and 4 set gravity 0 and
        // no animation. Any other value, 0 included, centers the dialog.
        switch (position) {
            case 1:
            case 3:
            case 4:
                break;

            // bottom
            case 2:
                gravity = Gravity.BOTTOM;
                animationRes = windowAnimation != 0 ? windowAnimation :
                    R.style.DialogAnimation_Bottom;
                break;

            default:
                gravity = Gravity.CENTER;
                if (windowAnimation != 0) {
                    animationRes = windowAnimation;
                }
                break;
        }

        window.setGravity(gravity);

        // With animate on and no style chosen, 0 is passed, which clears the window animation.
        if (animate) {
            window.setWindowAnimations(animationRes);
        }
    }

    private void applyWindowLayout(Window window) {
        if (transparentBackground) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            window.setBackgroundDrawableResource(R.drawable.bg_default_dialog);
        }

        // Without setSize, both sides match the parent. A size of 0 on either side skips setLayout
        // and leaves the window's own size.
        int width = hasCustomSize ? this.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = hasCustomSize ? this.height : ViewGroup.LayoutParams.MATCH_PARENT;
        if (width == 0 || height == 0) return;

        window.setLayout(width, height);
    }

    protected abstract View createContentView();

    protected abstract void configureDialog(Dialog dialog);
}
