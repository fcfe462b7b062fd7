package com.ixlaren.memobile.view.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A digit field for codes of a fixed length (6 digits); it takes no more than that length.
 */
public class PasswordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
    }

    public int getPasswordLength() {
        return PASSWORD_LENGTH;
    }
}
