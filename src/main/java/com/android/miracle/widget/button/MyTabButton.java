/*
 * A tab view that inflates its layout into itself and binds five parts: a background container, a
 * label, a StickyFlagView, a bottom image and an extra text view. It holds no state or logic of
 * its own, so callers style and show or hide each part through the getters.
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

import com.android.miracle.widget.stickyview.sticky.StickyFlagView;
import com.app.coreutillib.R;

public class MyTabButton extends LinearLayout {


	private RelativeLayout tab_linearlayout;
	private TextView tab_Textview;
	private StickyFlagView tab_unchecked_msg_dian_FlagView;
	private ImageView tab_Bottom_Imageview;
	private TextView tab_unread_more;
    public MyTabButton(Context context) {
    	// Both constructors end in the same inflation, so views created in code or from XML expose
    	// the same children.
    	this(context, null);

    }

    public MyTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    	View m_view = LayoutInflater.from(context).inflate(R.layout.tab_button_stype_2, this, true);
    	// The container is cast to RelativeLayout, so the layout element with this id must be a
    	// RelativeLayout despite the id's name, or the cast fails.
    	tab_linearlayout = (RelativeLayout) m_view.findViewById(R.id.tab_linearlayout);
    	tab_Textview = (TextView) m_view.findViewById(R.id.tab_text);
    	tab_unchecked_msg_dian_FlagView = (StickyFlagView) m_view.findViewById(R.id.tab_unchecked_msg_dian);
    	tab_Bottom_Imageview = (ImageView) m_view.findViewById(R.id.tab_bottom_imageview);
    	tab_unread_more = (TextView) m_view.findViewById(R.id.tab_unread_more);
    }

    public RelativeLayout getTab_bg_Relativelayout(){
    	return tab_linearlayout;
    }
    
    public TextView getTab_TextView(){
    	return tab_Textview;
    }
    
    public StickyFlagView getTab_unchecked_msg_dian_FlagView(){
    	return tab_unchecked_msg_dian_FlagView;
    }
    
    public ImageView getTab_Bottom_Imageview(){
    	return tab_Bottom_Imageview;
    }
    
    public TextView getTab_unread_more(){
    	return tab_unread_more;
    }
}
