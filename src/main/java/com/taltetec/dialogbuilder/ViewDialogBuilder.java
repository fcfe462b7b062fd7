package com.taltetec.dialogbuilder;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a view supplied by the caller. setView must be called before create, or createContentView
 * fails on a null view.
 */
public class ViewDialogBuilder extends BaseDialogBuilder<ViewDialogBuilder> {

    private View view;
    private ViewGroup.LayoutParams layoutParams;
    private int viewWidth;
    private int viewHeight;

    ViewDialogBuilder(Context context) {
        super(context);
    }

    public ViewDialogBuilder setView(View view) {
        this.view = view;
        return self();
    }

    @Override
    protected View createContentView() {
        // The params are read while they are still the caller's own, before the dialog takes the
        // view.
        layoutParams = view.getLayoutParams();
        return this.view;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        FrameLayout.LayoutParams p;
        // Existing FrameLayout params are reused as they are. Other params are copied, keeping
        // width and height. With none, viewWidth and viewHeight are used, or WRAP_CONTENT where they
        // are 0, and the view is centered.
        if (layoutParams != null) {
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                p = (FrameLayout.LayoutParams) layoutParams;
            } else {
                p = new FrameLayout.LayoutParams(layoutParams);
            }
        } else {
            p = new FrameLayout.LayoutParams(viewWidth != 0 ? viewWidth : FrameLayout.LayoutParams.WRAP_CONTENT,
                viewHeight != 0 ? viewHeight : FrameLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER;
        }

        view.setLayoutParams(p);
    }
}
