package com.ixlaren.memobile.fragment.address.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The section list of input rows in NaviInputView.
 */
public class InputRecycleView extends AddressRecycleView {

    public InputRecycleView(Context context) {
        super(context);
    }

    public InputRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
