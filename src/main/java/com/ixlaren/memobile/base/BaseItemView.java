/*
 * Base list item view that inflates its layout into itself and binds its views while it is being
 * constructed.
 */
package com.ixlaren.memobile.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * A RelativeLayout item that inflates getLayoutId() into itself and binds the views.
 */
public abstract class BaseItemView extends RelativeLayout {

    public BaseItemView(Context context) {
        this(context, null);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId is called from the constructor, before subclass fields are initialised, so
        // it must return a constant rather than a field value.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutId();
}
