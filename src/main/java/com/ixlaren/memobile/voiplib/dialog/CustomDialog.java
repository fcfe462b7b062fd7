/*
 * Builds a Dialog in code, without a layout file. The root is a vertical LinearLayout with 16dp
 * padding that holds a title, a FrameLayout slot for the body and a right-aligned row of two text
 * buttons. The content is set once in the constructor; later setters change the title, body,
 * background and listeners on those same views. Click handlers read the listener fields at click
 * time, so listeners may be set before or after show().
 */
package com.ixlaren.memobile.voiplib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaren.memobile.voiplib.R;

/**
 * The call module's dialog: an optional title, a body (text or any view) and optional cancel and
 * OK buttons. Either button dismisses the dialog, then runs its listener.
 */
public class CustomDialog {
    private final Dialog mDialog;
    private final LinearLayout mRoot;
    private final TextView mTitleView;
    private final FrameLayout mBodyParent;
    private final TextView mCancelView;
    private final TextView mOkView;
    /**
     * Null until setBodyView is first called.
     */
    private View mBodyView;
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mOkListener;

    public CustomDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        // Shows the title with no text and both buttons with their default labels.
        this(context, cancelable, canceledOnTouchOutside, true, null, true, null, true, null);
    }

    public CustomDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside,
                        boolean showTitle, String title, boolean showCancel, String cancelText,
                        boolean showOk, String okText) {
        mDialog = new Dialog(context);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // Converts 16dp to pixels, truncated: density 2.0 gives 32 px, and 1.5 gives 24.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(pad, pad, pad, pad);
        mRoot.setBackgroundResource(R.drawable.voiplib_shape_white_corner_bg);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(18);
        mTitleView.setTextColor(0xFF212121);
        mTitleView.setText(title);
        mTitleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        mRoot.addView(mTitleView);

        mBodyParent = new FrameLayout(context);
        // The body gets half that padding above and below, so 32 px padding gives 16 px here.
        mBodyParent.setPadding(0, pad / 2, 0, pad / 2);
        mRoot.addView(mBodyParent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // A null text falls back to the module's cancel string and the platform's OK string; a
        // hidden button stays in the row as GONE.
        mCancelView = button(context, cancelText == null ? context.getString(R.string.voiplib_cancel) : cancelText, showCancel);
        mOkView = button(context, okText == null ? context.getString(android.R.string.ok) : okText, showOk);
        mOkView.setTextColor(0xFF1E88E5);
        buttons.addView(mCancelView);
        buttons.addView(mOkView);
        // The row hides only when both buttons are hidden.
        buttons.setVisibility(showCancel || showOk ? View.VISIBLE : View.GONE);
        mRoot.addView(buttons);

        mCancelView.setOnClickListener(v -> {
            // The dialog closes first and the listener runs after, so a listener that calls show()
            // opens the dialog again.
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
        });
        mOkView.setOnClickListener(v -> {
            dismiss();
            if (mOkListener != null) {
                mOkListener.onClick(v);
            }
        });
        mDialog.setContentView(mRoot);
    }

    private static TextView button(Context context, String text, boolean visible) {
        TextView tv = new TextView(context);
        // Each button gets 12dp padding on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        tv.setTextColor(0xFF616161);
        tv.setVisibility(visible ? View.VISIBLE : View.GONE);
        return tv;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Takes the View visibility constants (VISIBLE, INVISIBLE, GONE).
     */
    public void setTitleVisible(int visibility) {
        mTitleView.setVisibility(visibility);
    }

    public void setBodyText(String text) {
        // Each call builds a new TextView, which replaces any earlier body.
        TextView tv = new TextView(mDialog.getContext());
        tv.setTextColor(0xFF424242);
        tv.setText(text);
        setBodyView(tv);
    }

    public void setBodyView(View view) {
        setBodyView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setBodyView(View view, int width, int height) {
        // Clearing the slot first keeps one body at a time; view must not be null, since addView
        // rejects null.
        mBodyParent.removeAllViews();
        mBodyView = view;
        mBodyParent.addView(view, new FrameLayout.LayoutParams(width, height));
    }

    public View getBodyView() {
        return mBodyView;
    }

    /** Null leaves the dialog without its own background (the body shows alone). */
    public void setRootLayoutBg(Drawable background) {
        mRoot.setBackground(background);
    }

    public TextView getCancelView() {
        return mCancelView;
    }

    public TextView getOkView() {
        return mOkView;
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setOKListener(View.OnClickListener listener) {
        mOkListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        // Calling this when the dialog is not showing does nothing; both buttons go through here.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
