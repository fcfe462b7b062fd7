/*
 * Common LinearLayout base for these screens. Subclasses inflate their layout into rootView in
 * initUI and then find children with getViewById. initUI, initData and initListener are empty
 * hooks for subclasses to override.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @Summary: 基本布局
 */
public class BaseCustomView extends LinearLayout {
    protected View rootView;
    protected Context mContext;

    public BaseCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * This constructor leaves mContext unset and the orientation at its default.
     */
    public BaseCustomView(Context context) {
        super(context);

    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);

    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getViewById(int id) {
        View child = null;

        if (rootView != null)
            child = rootView.findViewById(id);

        return (E) child;
    }

    public void initUI(Context context) {

    }

    public void initData() {

    }

    public void initListener(View.OnClickListener callback) {

    }
}
