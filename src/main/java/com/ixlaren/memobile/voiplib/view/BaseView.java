package com.ixlaren.memobile.voiplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Base of the self-drawn views of the call screens. */
public class BaseView extends View {

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
