package com.ixlaren.memobile.voiplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlaren.memobile.utils.UIUtil;

import butterknife.ButterKnife;

/**
 * A call screen part built from its layout: the layout is inflated into the view, its fields are
 * bound (ButterKnife), then init() runs.
 */
public abstract class BaseCustomView extends FrameLayout {
    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, getLayoutId(), this);
        ButterKnife.bind(this);
        init();
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    /** Called when the view is taken off the screen for good; the base holds nothing to release. */
    public void destroy() {
    }

    protected void changeViewVisibility(View view, int visibility) {
        UIUtil.changeViewVisibility(view, visibility);
    }
}
