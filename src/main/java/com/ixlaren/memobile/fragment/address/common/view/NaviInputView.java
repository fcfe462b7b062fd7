/*
 * Vertical container that inflates a navigation bar above an InputRecycleView of input rows and
 * binds both through ButterKnife.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

/**
 * Input screen body: a navigation bar over a list of input rows.
 */
public class NaviInputView extends LinearLayout {

    @BindView(R.id.navigationBar)
    NavigationBar mNavigationBar;

    /**
     * ButterKnife casts the inputLayout view to this type, so that view in common_navi_input_view
     * must be an InputRecycleView.
     */
    @BindView(R.id.inputLayout)
    InputRecycleView mInputRecycleView;

    public NaviInputView(Context context) {
        this(context, null);
    }

    public NaviInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the bar sits above the list of input rows.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_navi_input_view, this, true);
        ButterKnife.bind(this);
    }
}
