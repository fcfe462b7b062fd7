package com.ixlaren.memobile.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

/**
 * A LinearLayout that inflates getLayoutId() into itself and binds the views. Subclasses that
 * choose their layout later return false from layoutImmediately and call initRootView.
 */
public abstract class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (layoutImmediately()) {
            initRootView();
        }
    }

    protected boolean layoutImmediately() {
        return true;
    }

    protected abstract int getLayoutId();

    protected void initRootView() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
            ButterKnife.bind(this);
        }
    }
}
