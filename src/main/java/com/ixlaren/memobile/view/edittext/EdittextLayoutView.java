/*
 * Wraps a single-line EditText as wide as this layout and reports the whole text to the callback
 * after every change, including changes made by setText. Changes made before a callback is set are
 * not reported. setOpenKeybord(true) focuses the field and asks for the soft keyboard.
 */
package com.ixlaren.memobile.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A framed one-line text field that reports every change of its text to a callback and can
 * open the soft keyboard on itself.
 */
public class EdittextLayoutView extends LinearLayout {

    public interface CallbackListener {
        void onCallback(String edittext);
    }

    private final EditText mEditText;
    private CallbackListener mCallback;

    public EdittextLayoutView(Context context) {
        this(context, null);
    }

    public EdittextLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a callback, changes are simply dropped; with one, it gets the full text,
                // not just the changed range.
                if (mCallback != null) {
                    mCallback.onCallback(s.toString());
                }
            }
        });
    }

    public void setText(String text) {
        // This also reaches the callback, through the text watcher.
        mEditText.setText(text);
        // Moves the caret to the end, so typing continues after the new text.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setCallback(CallbackListener callback) {
        mCallback = callback;
    }

    /** When open is true, focuses the field and shows the soft keyboard for it. */
    public void setOpenKeybord(boolean open) {
        // false does nothing; it does not hide a keyboard that is already open.
        if (!open) {
            return;
        }
        // Focus comes first because the input method serves the focused view; SHOW_IMPLICIT marks
        // the request as not made by the user, so the system may decline it.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
