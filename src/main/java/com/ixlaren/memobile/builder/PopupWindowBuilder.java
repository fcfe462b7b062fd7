/*
 * Fluent builder that collects popup settings and, in show, turns them into a PopupWindow
 * displayed as a drop-down under an anchor view. Setters only store values and nothing is checked
 * until show, which needs a content view and an anchor and returns null after logging if either is
 * missing. Each show call builds a new window from the current settings.
 */
package com.ixlaren.memobile.builder;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class PopupWindowBuilder {

    private static final String TAG = PopupWindowBuilder.class.getSimpleName();

    private View mContentView;
    private int mWidth;
    private int mHeight;
    private boolean mFocusable;
    private boolean mTouchOutside;
    private Drawable mBackgroundDrawable;
    private View mShowAsDropDown;
    private float mElevation;
    private int mAnimationStyle;
    private OnTouchListener mTouchInterceptorListener;
    private OnDismissListener mDismissListener;

    public static PopupWindowBuilder create() {
        return new PopupWindowBuilder();
    }

    /**
     * Private, so instances come only from create().
     */
    private PopupWindowBuilder() {
    }

    public PopupWindowBuilder setWH(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public PopupWindowBuilder setContentView(View contentView) {
        mContentView = contentView;
        return this;
    }

    public PopupWindowBuilder setFocusable(boolean flag) {
        mFocusable = flag;
        return this;
    }

    public PopupWindowBuilder setTouchOutside(boolean flag) {
        mTouchOutside = flag;
        return this;
    }

    public PopupWindowBuilder setBackground(Drawable bg) {
        mBackgroundDrawable = bg;
        return this;
    }

    public PopupWindowBuilder setElevation(float elevation) {
        mElevation = elevation;
        return this;
    }

    public PopupWindowBuilder setShowAsDropDown(View anchor) {
        mShowAsDropDown = anchor;
        return this;
    }

    public PopupWindowBuilder setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    public PopupWindowBuilder setTouchInterceptor(OnTouchListener l) {
        mTouchInterceptorListener = l;
        return this;
    }

    /**
     * Set a listener to be called when the window is dismissed. This listener will
     * only be invoked if the popup was displayed.
     * 在视图关闭的时候触发
     *
     * @param listener the listener to call when the PopupWindow closes
     */
    public PopupWindowBuilder setDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    /**
     * The offsets are passed straight to showAsDropDown, measured from the anchor's bottom-left
     * corner. The shown window is returned so the caller can dismiss it later.
     */
    public PopupWindow show(int xoff, int yoff) {
        if (mContentView == null) {
            Log.e(TAG, "显示内容为空");
            return null;
        }

        if (mShowAsDropDown == null) {
            Log.e(TAG, "显示目标为空");
            return null;
        }

        // A width or height of 0, including one never set, becomes WRAP_CONTENT. The replacement
        // is stored back in the field, so later show calls keep it, and an explicit zero size
        // cannot be requested.
        if (mWidth == 0) {
            mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (mHeight == 0) {
            mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Focusability is fixed here when the window is constructed.
        PopupWindow window = new PopupWindow(mContentView, mWidth, mHeight, mFocusable);

        window.setOutsideTouchable(mTouchOutside);

        if (mBackgroundDrawable != null) {
            window.setBackgroundDrawable(mBackgroundDrawable);
        }

        // setElevation exists only from API 21; a zero or negative value leaves the window's
        // default elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mElevation > 0) {
            window.setElevation(mElevation);
        }

        // A value of 0 keeps the window's default animation.
        if (mAnimationStyle != 0) {
            window.setAnimationStyle(mAnimationStyle);
        }

        if (mDismissListener != null) {
            window.setOnDismissListener(mDismissListener);
        }

        // Set even when null, in which case the window has no interceptor.
        window.setTouchInterceptor(mTouchInterceptorListener);

        // 寻找位置为左下方
        window.showAsDropDown(mShowAsDropDown, xoff, yoff);

        return window;
    }
}
