/*
 * Shows a view in a full-screen PopupWindow over the current Activity, with a tinted backdrop and
 * optional placement next to another view. showDialog creates a fresh instance per request, but a
 * static flag allows one popup at a time: createDialog sets it after showing, and onDismiss clears
 * it. getLayout inflates the backdrop, wires Back-key and backdrop-tap closing, and positions the
 * view, while closeDialog runs the request's close callback before dismissing.
 */
package com.android.miracle.app.util.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.util.system.DisPlayUtil;
import com.app.coreutillib.R;

/**
 * 对话框
 *
 */
public class DialogUtils implements PopupWindow.OnDismissListener {
    // 是否正在显示
    private static boolean showing = false;
    // 当前上下文
    private Context context;
    // 请求bean
    private DialogReqBean req;
    // 当前view
    private View currentView;
    // 展示的view
    private View shoeView;
    private RelativeLayout viewGroup;
    private View background;
    private int[] size = null;
    // 对齐的view
    private View alignView;
    private PopupWindow pw;

    // 展示
    public static PopupWindow showDialog(Context context, DialogReqBean req) {
        PopupWindow pw = null;
        // While a popup is up, or after setShowing(true), the request is ignored and null is
        // returned.
        if (!showing) {
            req.setContext(context);
            DialogUtils du = new DialogUtils();
            pw = du.createDialog(req);
        }
        return pw;
    }

    public static void setShowing(boolean showing) {
        DialogUtils.showing = showing;
    }

    private DialogUtils() {
    }

    @SuppressWarnings("deprecation")
    public PopupWindow createDialog(DialogReqBean req) {
        this.req = req;
        context = req.getContext();
        shoeView = req.getShowView();
        alignView = req.getAlignView();
        // 屏幕宽高度
        size = DisPlayUtil.getSizePx(context);
        try {
            // context must be an Activity. The first child of its content view becomes the anchor,
            // and any exception in this block returns null without setting showing.
            currentView = ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0);
            // A view can have only one parent, so the shown view is detached before getLayout adds
            // it to the popup's layout.
            removeParent(shoeView);
            // 获取layout
            View layout = getLayout();

            pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Horizontal offset that centers the view: a 1080-pixel-wide screen and a 600-pixel
            // view give 240, and an unmeasured view of width 0 gives 540.
            int x = (size[0] - shoeView.getWidth()) / 2;
            req.setPop(pw);
            // 设置动画
            if (req.getAnimationStyle() != 0) {
                pw.setAnimationStyle(req.getAnimationStyle());
            }
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setFocusable(req.isFocusable());
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pw.setOnDismissListener(this);
            // A negative y offset equal to the anchor's height moves the popup's top from the
            // anchor's bottom edge up to its top edge.
            pw.showAsDropDown(currentView, x, -currentView.getHeight());
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return pw;
    }

    /**
     * 如果弹框之前，已经有父控件，则要移除
     *
     * @param view
     */
    private void removeParent(View view) {
        if (view != null) {
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
        }
    }

    // 获取根布局
    @SuppressLint("NewApi")
    private View getLayout() {
        // 载入layout资源
        View layout = LayoutInflater.from(context).inflate(R.layout.popupwindow_background, null);
        // 背景
        background = layout.findViewById(R.id.dialog_background);
        if (req.getBackgroundColorId() != 0) {
            // The value is used directly as a color, not looked up as a resource ID.
            background.setBackgroundColor(req.getBackgroundColorId());
        } else {
            background.setBackgroundColor(req.getContext().getResources().getColor(R.color.transparent_glass_black)); // 设置背景颜色

        }
        if (req.isTouchBackClose()) {
            backgroundClose(background);
        }
        // 得到layout
        viewGroup = (RelativeLayout) layout.findViewById(R.id.dialog_layout);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        if (req.getKeyListener() != null) {
            layout.setOnKeyListener(req.getKeyListener());
        } else {
            // The default handler closes on Back and returns true for every key, so no key event
            // goes past this layout.
            layout.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        closeDialog();
                    }
                    return true;
                }
            });
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置是否对齐
        if (alignView != null) {
            // 对齐view和当前view在窗口中的坐标
            int[] i = new int[2];
            // Window coordinates are used; subtracting currentTop makes y relative to the popup,
            // which starts at the anchor's top.
            alignView.getLocationInWindow(i);
            int top = i[1];
            currentView.getLocationInWindow(i);
            int currentTop = i[1];
            // The second element returned by ViewUtils.getViewWH is used as the shown view's
            // height.
            i = ViewUtils.getViewWH(shoeView);
            int viewH = i[1];
            int h = alignView.getHeight();
            // If the view would extend below 90% of the screen height, it goes above the align
            // view; otherwise it goes just below. Example: a screen height of 1920 gives a limit
            // of 1728. Top 1500 plus height 400 reaches 1900, so with currentTop 75, y is 1500 -
            // 75 - 400 = 1025. Top 300 with align height 100 gives 300 - 75 + 100 = 325.
            if (top + viewH > size[1] * 0.9) {
                shoeView.setY(top - currentTop - viewH);
            } else {
                shoeView.setY(top - currentTop + h);
            }
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        viewGroup.addView(shoeView, params);
        return layout;
    }

    /**
     * 设置背景点击关闭
     *
     * @param background
     */
    private void backgroundClose(View background) {
        if (background != null) {
            background.setClickable(true);
            background.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        }
    }

    /**
     * 关闭dialog
     */
    private void closeDialog() {
        if (pw != null) {
            // The close callback runs before dismiss, while the popup is still showing; onDismiss
            // follows.
            if (req.getCloseCallback() != null) {
                req.getCloseCallback().onCallback();
            }
            pw.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Runs for dismissals from closeDialog or elsewhere, releasing the one-popup guard.
        showing = false;
        if (req != null && req.getDismissListener() != null) {
            req.getDismissListener().onDismiss();
        }
    }

}
