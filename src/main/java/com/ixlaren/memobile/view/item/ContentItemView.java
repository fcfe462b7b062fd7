/*
 * The constructor builds the title and input field once, and initData rebinds them to a bean each
 * time the row is shown. Because RecyclerView reuses the same view for different rows, each bind
 * first drops the text watcher of the bean bound before it and then attaches one for the new bean.
 * That way typing only ever reaches the bean currently on screen.
 */
package com.ixlaren.memobile.view.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: the bean's title on the left and, when the bean asks for it, an input field that
 * writes what is typed back into the bean's edit settings.
 */
public class ContentItemView extends LinearLayout implements IItemView {

    private final TextView mTitle;
    private final EditText mEdit;
    /**
     * This is the watcher of the bean bound last, kept so the next initData can remove it.
     */
    private TextWatcher mWatcher;

    public ContentItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Converts 12dp to pixels for the screen density; the same value also separates the title
        // from the field.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEdit = new EditText(context);
        mEdit.setBackgroundColor(Color.TRANSPARENT);
        mEdit.setSingleLine(true);
        // Width 0 with weight 1 lets the field take all the width left after the title.
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        editParams.leftMargin = padding;
        addView(mEdit, editParams);
    }

    @Override
    public void initData(final AddressItemBean bean) {
        mTitle.setText(bean.getTitle());
        final AddressItemBean.EditSettings settings = bean.getEidtSettings();
        // This removal must happen before setText below. Otherwise loading the new bean's text
        // would fire the old watcher and overwrite the previous bean's editContent.
        if (mWatcher != null) {
            mEdit.removeTextChangedListener(mWatcher);
        }
        if (!settings.isShowEdittext()) {
            mEdit.setVisibility(View.GONE);
            return;
        }
        mEdit.setVisibility(View.VISIBLE);
        mEdit.setHint(bean.getHint());
        // A value of 0 leaves the input type the field already has.
        if (settings.getInputType() != 0) {
            mEdit.setInputType(settings.getInputType());
        }
        mEdit.setText(settings.getEditContent());
        // Puts the cursor after the restored text.
        mEdit.setSelection(mEdit.getText().length());
        mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change copies the whole text into the bean, so it survives scrolling away
                // and binding again.
                settings.setEditContent(s.toString());
            }
        };
        mEdit.addTextChangedListener(mWatcher);
        // The keyboard is requested on every bind while openKeybord stays set, not only the first
        // time.
        if (settings.isOpenKeybord()) {
            mEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
