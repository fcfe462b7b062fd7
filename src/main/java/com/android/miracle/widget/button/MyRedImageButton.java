/*
 * Inflates a single text-button layout into this view and exposes that TextView as a public field
 * for callers to configure directly.
 */
package com.android.miracle.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

public class MyRedImageButton extends LinearLayout {

	public TextView image_text_btn;
    public MyRedImageButton(Context context) {
    	this(context, null);
    }

    public MyRedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    	View m_view = LayoutInflater.from(context).inflate(R.layout.red_text_btn, this, true);
    	image_text_btn = (TextView) m_view.findViewById(R.id.image_text_btn);
    }
}
