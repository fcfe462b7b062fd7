/*
 * An EditText that shows a clear icon as its right compound drawable only while it is enabled for
 * the icon, editable, focused and not empty, and clears the text when that icon is tapped. Every
 * state change (text edits, focus, setIsShowDrawable, setEdit) funnels into updateClear(), which
 * recomputes the icon from all four conditions.
 */
package com.android.miracle.widget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.app.coreutillib.R;

/**
 * 表单里的输入框：有文字且获得焦点时右侧显示清除按钮（可关闭），也可设为不可编辑
 */
public class BoundEditText extends EditText {

    private Drawable clearDrawable;
    private boolean isShowDrawable = true;
    private boolean edit = true;

    public BoundEditText(Context context) {
        super(context);
        init();
    }

    public BoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoundEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws using the drawable's existing bounds.
        clearDrawable = getResources().getDrawable(R.drawable.coreutil_edit_clear);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
        // Sets the starting state; a new, unfocused view gets no icon.
        updateClear();
    }

    /** 是否显示清除按钮 */
    public void setIsShowDrawable(boolean isShowDrawable) {
        this.isShowDrawable = isShowDrawable;
        updateClear();
    }

    /** 能否编辑 */
    public void setEdit(boolean edit) {
        this.edit = edit;
        // Turning editing off also removes focusability, so the field can no longer take focus and
        // the icon cannot appear.
        setFocusable(edit);
        setFocusableInTouchMode(edit);
        setCursorVisible(edit);
        updateClear();
    }

    private void updateClear() {
        boolean show = isShowDrawable && edit && isFocused() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes; left, top and bottom drawables set elsewhere are kept.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Guards calls made before init() has loaded the drawable.
        if (clearDrawable != null) {
            updateClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts only when it lands on the icon's strip at the right edge: width 600,
        // right padding 20 and icon 40 give x > 540.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            // Setting empty text fires afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
