/*
 * A FrameLayout that inflates the pinyin list top bar layout as its single child in each
 * constructor.
 */
package com.android.miracle.widget.listview.pinyin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.coreutillib.R;

public class PinListTopBarView extends FrameLayout {

    public PinListTopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PinListTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinListTopBarView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout root's XML layout params are dropped and
        // addView applies FrameLayout defaults.
        View view = layoutInflater.inflate(R.layout.com_widget_pinylist_topbar, null);
        addView(view);
    }
}
