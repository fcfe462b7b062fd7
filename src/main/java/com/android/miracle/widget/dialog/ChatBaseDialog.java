/*
 * Wraps an Android Dialog around one inflated layout with a title, a body that holds either text
 * or a caller's view, and OK/Cancel buttons. The constructors build the dialog and find every
 * child view once. Setters then change text, visibility and listeners on those fixed views before
 * show or showListDialog picks which view becomes the dialog content. show uses the whole layout,
 * centred at 85% of screen width, while showListDialog uses only the body view at full width, with
 * configurable gravity and animation. Both buttons dismiss the dialog by default until a listener
 * replaces that action.
 */
package com.android.miracle.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

/**
 * 通用对话框：标题、内容（文字或自定义View）、取消/确定按钮；
 * showListDialog() 只把内容View从底部弹出。
 */
public class ChatBaseDialog {

    private final Context context;
    private final Dialog dialog;
    private final View rootView;
    private final TextView titleView;
    private final View titleLine;
    private final FrameLayout bodyLayout;
    private final TextView bodyText;
    private final View line;
    private final View btnLayout;
    private final TextView okView;
    private final TextView cancelView;
    private final View btnLine;
    private View bodyView;
    /**
     * Read by the key listener on every key event, so changes apply even while the dialog is
     * showing.
     */
    private boolean cancelByBack = true;
    private int listDialogAnim = R.style.dialogAnim;
    private int listDialogGravity = Gravity.BOTTOM;

    /**
     * @param cancelable             能否取消
     * @param canceledOnTouchOutside 点击外部能否关闭
     */
    public ChatBaseDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this.context = context;
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Returning true consumes the back key, so with cancelByBack false the dialog ignores it
        // even when cancelable is true.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // 不允许返回键关闭时吞掉返回键
                return keyCode == KeyEvent.KEYCODE_BACK && !cancelByBack;
            }
        });
        rootView = LayoutInflater.from(context).inflate(R.layout.chat_base_dialog, null);
        titleView = (TextView) rootView.findViewById(R.id.chat_dialog_title);
        titleLine = rootView.findViewById(R.id.chat_dialog_title_line);
        bodyLayout = (FrameLayout) rootView.findViewById(R.id.chat_dialog_body);
        bodyText = (TextView) rootView.findViewById(R.id.chat_dialog_body_text);
        line = rootView.findViewById(R.id.chat_dialog_line);
        btnLayout = rootView.findViewById(R.id.chat_dialog_btn_layout);
        okView = (TextView) rootView.findViewById(R.id.chat_dialog_ok);
        cancelView = (TextView) rootView.findViewById(R.id.chat_dialog_cancel);
        btnLine = rootView.findViewById(R.id.chat_dialog_btn_line);
        // The default button actions only dismiss. setOKListener and setCancelListener replace
        // them, so a custom listener has to close the dialog itself.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param titleVisible   是否显示标题
     * @param title          标题
     * @param okVisible      是否显示确定按钮
     * @param okListener     确定按钮的点击
     * @param cancelVisible  是否显示取消按钮
     * @param cancelListener 取消按钮的点击（null 为关闭对话框）
     */
    public ChatBaseDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside, boolean titleVisible,
                          String title, boolean okVisible, View.OnClickListener okListener, boolean cancelVisible,
                          View.OnClickListener cancelListener) {
        this(context, cancelable, canceledOnTouchOutside);
        // Visibility goes through the setters so updateButtons reruns and the dividers match the
        // buttons.
        setTitleVisible(titleVisible ? View.VISIBLE : View.GONE);
        setTitle(title);
        setOKVisible(okVisible ? View.VISIBLE : View.GONE);
        // A null listener keeps the dismissing default rather than clearing it.
        if (okListener != null) {
            setOKListener(okListener);
        }
        setCancelVisible(cancelVisible ? View.VISIBLE : View.GONE);
        if (cancelListener != null) {
            setCancelListener(cancelListener);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleBold(boolean bold) {
        titleView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    public void setTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setTitleLineVisible(int visibility) {
        titleLine.setVisibility(visibility);
    }

    /** 标题下分隔线的高度（像素） */
    public void setLineWidth(int width) {
        // The parameter sets the title divider's height in pixels, through the layout params it
        // got from the inflated layout.
        ViewGroup.LayoutParams lp = titleLine.getLayoutParams();
        lp.height = width;
        titleLine.setLayoutParams(lp);
    }

    /** 标题下分隔线的颜色 */
    public void setLineColor(int color) {
        titleLine.setBackgroundColor(color);
    }

    /** 按钮上方分隔线 */
    public void setLineVisible(int visibility) {
        line.setVisibility(visibility);
    }

    public void setBodyText(String text) {
        bodyText.setText(text);
    }

    public void setBodyText(String text, int color) {
        bodyText.setText(text);
        bodyText.setTextColor(color);
    }

    /** 用自定义View替换内容 */
    public void setBodyView(View view) {
        // The view must not be null. A view can have only one parent, so it is first detached from
        // any previous one; otherwise addView would throw.
        bodyView = view;
        bodyLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bodyLayout.addView(view);
    }

    public void setOKVisible(int visibility) {
        okView.setVisibility(visibility);
        updateButtons();
    }

    public void setCancelVisible(int visibility) {
        cancelView.setVisibility(visibility);
        updateButtons();
    }

    /** 按钮栏 */
    public void setBtnVisible(int visibility) {
        btnLayout.setVisibility(visibility);
        // Shows or hides the bar and its top divider together, but leaves btnLine as it is.
        line.setVisibility(visibility);
    }

    private void updateButtons() {
        // Keeps the dividers consistent with the buttons. When both are visible, the line between
        // them shows; when only one is visible, that line is hidden; when neither is visible, the
        // whole bar and the line above it are hidden.
        boolean both = okView.getVisibility() == View.VISIBLE && cancelView.getVisibility() == View.VISIBLE;
        btnLine.setVisibility(both ? View.VISIBLE : View.GONE);
        boolean none = okView.getVisibility() != View.VISIBLE && cancelView.getVisibility() != View.VISIBLE;
        btnLayout.setVisibility(none ? View.GONE : View.VISIBLE);
        line.setVisibility(none ? View.GONE : View.VISIBLE);
    }

    public void setOKListener(View.OnClickListener listener) {
        okView.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public TextView getOkView() {
        return okView;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    /** 能否用返回键关闭 */
    public void setCancelByBack(boolean cancelByBack) {
        this.cancelByBack = cancelByBack;
    }

    /** 弹出输入法时调整对话框位置而不被遮挡 */
    public void setSoftInputCoverResize() {
        // ADJUST_RESIZE shrinks the window to make room for the keyboard, and STATE_HIDDEN keeps
        // the keyboard closed when the dialog first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    /** 列表对话框的动画，0为无动画 */
    public void setListDialogAnim(int anim) {
        listDialogAnim = anim;
    }

    public void setListDialogGravity(int gravity) {
        listDialogGravity = gravity;
    }

    /** 居中显示完整对话框 */
    public void show() {
        // A view cannot be in two parents, so rootView is detached from wherever an earlier call
        // placed it before it becomes the content again.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 85% of the screen width in pixels, truncated, so a 1080-pixel-wide screen
        // gives 918.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
    }

    /** 只显示内容View，默认从底部弹出、占满宽度 */
    public void showListDialog() {
        // Without a custom body view, this falls back to the full centred dialog.
        if (bodyView == null) {
            show();
            return;
        }
        // The body view leaves bodyLayout here so it can be the window content on its own.
        bodyLayout.removeView(bodyView);
        if (bodyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bodyView.getParent()).removeView(bodyView);
        }
        dialog.setContentView(bodyView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Gravity and animation come from setListDialogGravity and setListDialogAnim and default
        // to bottom and R.style.dialogAnim.
        lp.gravity = listDialogGravity;
        window.setAttributes(lp);
        window.setWindowAnimations(listDialogAnim);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Checks isShowing first, so calling this on a dialog that is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        // Unlike dismiss, Dialog.cancel also runs any cancel listener before closing.
        dialog.cancel();
    }
}
