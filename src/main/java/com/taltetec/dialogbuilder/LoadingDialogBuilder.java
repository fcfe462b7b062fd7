/*
 * Builds a loading dialog: a circular progress view with a tip text, centred and sized to its
 * content. createContentView sets up the spinner, which starts when it is attached to a window and
 * stops when detached, so it only animates while the dialog is showing. configureDialog then makes
 * the content container wrap its content and centres it. setTipsText changes the tip of a dialog
 * that is already built.
 */
package com.taltetec.dialogbuilder;

import com.ixlaren.memobile.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltetec.dialogbuilder.util.ResourceUtils;
import com.taltetec.dialogbuilder.widget.CircleLoadingView;

public class LoadingDialogBuilder extends BaseDialogBuilder<LoadingDialogBuilder> {

    private int color;
    private String tips;

    LoadingDialogBuilder(Context context) {
        super(context);
    }

    public LoadingDialogBuilder setColor(@ColorRes int colorRes) {
        // The colour resource is resolved right away, so the field holds a colour value. 0 means
        // unset and falls back to white.
        this.color = context.getResources().getColor(colorRes);
        return self();
    }

    public LoadingDialogBuilder setTips(String tips) {
        this.tips = tips;
        return self();
    }


    @Override
    protected View createContentView() {
        View contentView = View.inflate(context, R.layout.view_content_loading_dialog, null);
        CircleLoadingView clv = contentView.findViewById(R.id.clv_loading);
        clv.setDuration(1500);
        float strokeWidth = ResourceUtils
            .getDimension(context, R.dimen.loading_dialog_circle_strokewidth);
        clv.setCircleStrokeWidth(strokeWidth);
        // A colour of 0 counts as unset, so that exact value can never be chosen.
        clv.setColor(color == 0 ? Color.WHITE : color);
        clv.setShowBgCircle(true);

        TextView tv = contentView.findViewById(R.id.tv_tips);
        tv.setText(tips);

        // Ties the animation to the window, so it starts on show and stops on dismiss without any
        // extra calls.
        clv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                clv.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                clv.stop();
            }
        });
        return contentView;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        // Looked up on the dialog, which works because configureDialog runs after show. The parent
        // must be a FrameLayout, or the cast throws ClassCastException.
        View view = dialog.findViewById(R.id.ll_dialog_content);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        p.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        p.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
    }

    /**
     * Static, so it works on any dialog whose content contains tv_tips, for example one returned
     * by create.
     */
    public static void setTipsText(Dialog dialog, String tips) {
        TextView tvTips = dialog.findViewById(R.id.tv_tips);
        tvTips.setText(tips);
    }
}
