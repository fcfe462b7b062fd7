package com.ixlaren.memobile.voiplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * A view shown in the call's floating window: its layout (or, with layout id 0, the child that
 * initChildView builds) is put in the view, its fields are bound, then init() runs. destroy() is
 * called when it leaves the window.
 */
public abstract class FloatView extends FrameLayout {

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        } else {
            View child = initChildView();
            if (child != null) {
                addView(child);
            }
        }
        ButterKnife.bind(this);
        init();
    }

    protected abstract int getLayoutId();

    /** The content when there is no layout. */
    protected View initChildView() {
        return null;
    }

    protected void init() {
    }

    public abstract void destroy();
}
