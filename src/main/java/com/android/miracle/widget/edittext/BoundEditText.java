package com.android.miracle.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 表单里使用的EditText
 */
public class BoundEditText extends EditText {

    public BoundEditText(Context context) {
        super(context);
    }

    public BoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoundEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
