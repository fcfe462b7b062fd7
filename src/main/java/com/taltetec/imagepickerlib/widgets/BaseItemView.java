package com.taltetec.imagepickerlib.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * An item view that inflates its layout, binds its views and loads its colours once made.
 */
public abstract class BaseItemView extends FrameLayout {

    public BaseItemView(Context context) {
        super(context);
        inflate(context, getLayoutId(), this);
        ButterKnife.bind(this);
        loadColors();
    }

    protected abstract int getLayoutId();

    protected abstract void loadColors();
}
