package com.ixlaren.memobile.voiplib.view;

import android.content.Context;
import android.util.AttributeSet;

/** A view shown in the call's floating window: built like BaseCustomView, and destroyed when it leaves the window. */
public abstract class FloatView extends BaseCustomView {

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called when the view leaves the floating window. */
    public abstract void destroy();
}
