/*
 * Collects dialog settings in fields through its setters, and show() turns them into a view and
 * displays it in one Dialog that is created in the constructor with the common_dialog style.
 * Setters only store values, so a change takes effect at the next show(), when the builders read
 * the fields again. CustomDialog wraps the caller's own view, List_DIALOG inflates a list pinned
 * to the bottom at full width, and TwoButton and ThreeButton share one centred layout at 85% of
 * screen width. Each default button action ends in dismiss(), which does nothing when the dialog
 * is not showing.
 */
package com.android.miracle.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.coreutillib.R;

/**
 * 自定义对话框：两个按钮（默认）、三个按钮、列表、或自定义View
 */
public class CustomDialog {

    /**
     * show() switches on this value; TwoButton and ThreeButton both take the default branch, and
     * ThreeButton only differs by showing the cancel button.
     */
    public enum DialogType {
        CustomDialog, List_DIALOG, TwoButton, ThreeButton
    }

    /** 列表项点击 */
    public interface DialogItemClickListener {
        /**
         * Receives the tapped item's string; when this listener is set the dialog stays open, so
         * the listener must call dismiss() itself.
         */
        void confirm(String result);
    }

    /** 三个按钮的点击 */
    public interface DialogClickListener {
        /** 取消按钮，参数为按钮文字 */
        void click(String buttontext);

        /**
         * leftClick and rightClick are called by the button layout only after the dialog has been
         * dismissed, and only when this listener is set.
         */
        void leftClick();

        void rightClick();
    }

    private final Context context;
    private final Dialog dialog;
    /**
     * TwoButton is used unless setDialogType picks another layout.
     */
    private DialogType dialogType = DialogType.TwoButton;
    private String title;
    private String content;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * 0 means keep the layout's own colour, so a colour value of exactly 0 is never applied.
     */
    private int rightButtonTextColor = 0;
    private String[] listContent;
    private DialogItemClickListener itemClickListener;
    private DialogClickListener dialogClickListener;
    private View.OnClickListener leftOnclick;
    private View.OnClickListener rightOnclick;
    /**
     * For CustomDialog this is the whole content; for the button types it is added into the
     * layout's custom_dialog_view frame.
     */
    private View dialogView;
    /**
     * These three views are expected to live inside dialogView and are only filled in by
     * buildCustomView.
     */
    private TextView titleView;
    private TextView leftButtonView;
    private TextView rightButtonView;
    /**
     * 0 keeps the window animations from the dialog style.
     */
    private int windowAnimations = 0;

    public CustomDialog(Context context) {
        this.context = context;
        // Created once; every show() replaces its content view but keeps the dialog and its
        // listeners.
        dialog = new Dialog(context, R.style.common_dialog);
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setListContent(String[] items, DialogItemClickListener listener) {
        this.listContent = items;
        this.itemClickListener = listener;
    }

    /** 自定义类型的内容View */
    public void setDialogView(View view) {
        this.dialogView = view;
    }

    /** 自定义View里的标题 */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /** 自定义View里的左按钮 */
    public void setLeftButtonView(TextView view) {
        this.leftButtonView = view;
    }

    /** 自定义View里的右按钮 */
    public void setRightButtonView(TextView view) {
        this.rightButtonView = view;
    }

    public void setLeftButtonText(String text) {
        this.leftButtonText = text;
    }

    public void setRightButtonText(String text) {
        this.rightButtonText = text;
    }

    public void setRightButtonTextcolor(int color) {
        this.rightButtonTextColor = color;
    }

    public void setleftButtonOnclick(View.OnClickListener listener) {
        this.leftOnclick = listener;
    }

    public void setRightButtonOnclick(View.OnClickListener listener) {
        this.rightOnclick = listener;
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    public void setWindowAnimations(int animations) {
        this.windowAnimations = animations;
    }

    /**
     * Applies to both the back key and touches outside the window.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The isShowing check makes repeated calls, such as a button tap after the dialog closed,
     * harmless.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a new content view from the current fields on every call, then sets gravity and width
     * on the window before showing it.
     */
    public void show() {
        View view;
        int gravity = Gravity.CENTER;
        switch (dialogType) {
            case CustomDialog:
                view = buildCustomView();
                break;
            case List_DIALOG:
                view = buildListView();
                gravity = Gravity.BOTTOM;
                break;
            default:
                view = buildButtonView();
                break;
        }
        // A View can have only one parent, so a view left attached from an earlier show() is
        // detached before setContentView adds it again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        // Bottom (list) dialogs span the full width; others use 85% of the screen, for example
        // 1080 px gives (int) 918.0 = 918 px.
        lp.width = gravity == Gravity.BOTTOM ? WindowManager.LayoutParams.MATCH_PARENT
                : (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setAttributes(lp);
        // Only overrides the style's animations when a non-zero resource was set.
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations);
        }
        dialog.show();
    }

    /**
     * Returns dialogView as is, and show() dereferences the result, so setDialogView must be
     * called before showing this type.
     */
    private View buildCustomView() {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (leftButtonView != null) {
            if (leftButtonText != null) leftButtonView.setText(leftButtonText);
            // Without a custom listener the button just closes the dialog.
            leftButtonView.setOnClickListener(leftOnclick != null ? leftOnclick : dismissClick);
        }
        if (rightButtonView != null) {
            if (rightButtonText != null) rightButtonView.setText(rightButtonText);
            if (rightButtonTextColor != 0) rightButtonView.setTextColor(rightButtonTextColor);
            rightButtonView.setOnClickListener(rightOnclick != null ? rightOnclick : dismissClick);
        }
        if (dialogView != null && content != null) {
            // Content text goes into a TextView with this id inside the caller's view; if the view
            // has none, the content is skipped.
            TextView contentView = (TextView) dialogView.findViewById(R.id.custom_dialog_content);
            if (contentView != null) {
                contentView.setText(content);
            }
        }
        return dialogView;
    }

    private View buildListView() {
        // Inflated fresh on each show(), so no list state carries over between shows.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.custom_dialog_listview);
        // A null list shows an empty list; items is captured here, so a later setListContent does
        // not change what taps on this shown list report.
        final String[] items = listContent == null ? new String[0] : listContent;
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.custom_dialog_list_item,
                R.id.custom_dialog_list_item_text, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With a listener the dialog stays open; without one a tap only closes it.
                if (itemClickListener != null) {
                    itemClickListener.confirm(items[position]);
                } else {
                    dismiss();
                }
            }
        });
        // The cancel entry of the list layout only closes the dialog.
        view.findViewById(R.id.custom_dialog_list_cancel).setOnClickListener(dismissClick);
        return view;
    }

    /**
     * Fills the shared title/content/buttons layout; the cancel button is shown only for
     * ThreeButton.
     */
    private View buildButtonView() {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        TextView titleTxt = (TextView) view.findViewById(R.id.custom_dialog_title);
        TextView contentTxt = (TextView) view.findViewById(R.id.custom_dialog_content);
        TextView left = (TextView) view.findViewById(R.id.custom_dialog_left);
        TextView right = (TextView) view.findViewById(R.id.custom_dialog_right);
        TextView cancel = (TextView) view.findViewById(R.id.custom_dialog_cancel);
        FrameLayout custom = (FrameLayout) view.findViewById(R.id.custom_dialog_view);
        titleTxt.setText(title);
        // A null title hides the title row instead of leaving an empty gap.
        titleTxt.setVisibility(title == null ? View.GONE : View.VISIBLE);
        contentTxt.setText(content);
        if (dialogView != null) {
            // Detached first because dialogView may still sit in the frame of a view built by an
            // earlier show().
            if (dialogView.getParent() instanceof ViewGroup) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            custom.addView(dialogView);
        }
        if (leftButtonText != null) left.setText(leftButtonText);
        if (rightButtonText != null) right.setText(rightButtonText);
        if (rightButtonTextColor != 0) right.setTextColor(rightButtonTextColor);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Priority is dialogClickListener, then leftOnclick, then a plain dismiss; a
                // leftOnclick listener has to dismiss the dialog itself.
                if (dialogClickListener != null) {
                    // Dismissing before the callback lets the callback open another dialog without
                    // this one staying on top.
                    dismiss();
                    dialogClickListener.leftClick();
                } else if (leftOnclick != null) {
                    leftOnclick.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same priority as the left button: dialogClickListener, then rightOnclick, then
                // dismiss.
                if (dialogClickListener != null) {
                    dismiss();
                    dialogClickListener.rightClick();
                } else if (rightOnclick != null) {
                    rightOnclick.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        if (dialogType == DialogType.ThreeButton) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (dialogClickListener != null) {
                        // Passes the cancel button's displayed text, so the listener sees whatever
                        // the layout shows.
                        dialogClickListener.click(((TextView) v).getText().toString());
                    }
                }
            });
        } else {
            cancel.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Shared handler for every button that has no listener of its own; a field initialiser, so it
     * is set before any builder runs.
     */
    private final View.OnClickListener dismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
