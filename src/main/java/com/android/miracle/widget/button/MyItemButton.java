/*
 * A list-row view that inflates its layout into itself and keeps public references to the row's
 * background, left icon, name, description, trailing image and notice text. There are no setters,
 * so callers change content through these fields directly.
 */
package com.android.miracle.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

/**
 * 文件描述:item按钮
 */
public class MyItemButton extends LinearLayout {


    public TextView item_desc_tv;
    public TextView new_notity_tv;
    public TextView item_name_tv;
    public ImageView item_into_img;
    public ImageView item_left_icon;
    public RelativeLayout item_bg;

    public MyItemButton(Context context) {
    	// Passes null attributes to the two-argument constructor so both paths inflate and bind
    	// the same child views.
    	this(context, null);

    }

    public MyItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    	View m_view = LayoutInflater.from(context).inflate(R.layout.myitembutton, this, true);
    	item_bg = (RelativeLayout) m_view.findViewById(R.id.item_bg);
    	item_name_tv = (TextView) m_view.findViewById(R.id.item_name);
    	item_desc_tv = (TextView) m_view.findViewById(R.id.item_desc);
    	item_into_img = (ImageView) m_view.findViewById(R.id.item_into_img);
    	item_left_icon = (ImageView) m_view.findViewById(R.id.item_left_icon);
    	new_notity_tv = (TextView) m_view.findViewById(R.id.new_notity);
    }


}
