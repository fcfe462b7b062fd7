/*
 * A LinearLayout that inflates validate_edittext_view into itself and exposes only the text of its
 * et_validate_code field.
 */
package com.ixlaren.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixlaren.memobile.R;

/**
 * 验证码输入框
 */
public class ValidateEdittextView extends LinearLayout {
    private EditText codeEditText;

    public ValidateEdittextView(Context context) {
        this(context, null);
    }

    public ValidateEdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.validate_edittext_view, this, true);
        codeEditText = (EditText) findViewById(R.id.et_validate_code);
    }

    /**
     * @return 输入的验证码（去掉首尾空格）
     */
    public String getValidateCode() {
        // An empty or all-space entry comes back as an empty string, so callers can test for
        // length zero to find missing input.
        return codeEditText.getText().toString().trim();
    }
}
