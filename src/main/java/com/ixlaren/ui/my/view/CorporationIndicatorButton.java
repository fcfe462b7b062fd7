/*
 * Inflates the corporation indicator layout into itself and exposes its tab text view, so callers
 * can set the label and style of each indicator.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaren.memobile.R;

/**
 * @Summary: 指示按钮
 */
public class CorporationIndicatorButton extends LinearLayout {

    private TextView tab_Textview;

    public CorporationIndicatorButton(Context context) {
        this(context, null);
    }


    public CorporationIndicatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this layout itself, which is then searched for
        // the text view.
        View childView = LayoutInflater.from(context).inflate(R.layout.corporation_indcation_button, this, true);
        this.tab_Textview = (TextView) childView.findViewById(R.id.tab_text);
    }


    public TextView getTab_TextView() {
        return tab_Textview;
    }

}
