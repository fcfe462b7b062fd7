/*
 * A compound view that pairs an icon on the left with a text label on the right, both inflated
 * from one layout into this view. Setters forward to the inner ImageView and TextView, and getters
 * expose them for anything else.
 */
package com.android.miracle.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

public class MyImageButton extends LinearLayout {


	private ImageView iv;
	private TextView tv;
	public MyImageButton(Context context) {
    	// Delegates with null attributes, so creation in code follows the same inflation path as
    	// creation from XML.
    	this(context, null);

    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    	View m_view = LayoutInflater.from(context).inflate(R.layout.lrimagebutton, this, true);
    	iv = (ImageView) m_view.findViewById(R.id.iv);
    	tv = (TextView) m_view.findViewById(R.id.tv);
    	
    }
    
    public void setLeftImageResource(int resId){
    	iv.setImageResource(resId);
    }
    public void setRightText(String text){
    	tv.setText(text);
    }
    public String getRightText(){
    	return tv.getText().toString();
    }
    
    /**
     * 设置右侧Button文字颜色
     * @param color
     */
    public void setTextColor(int color){
    	tv.setTextColor(color);
    }
    
    
    public ImageView getImageView(){
    	return iv;
    }
    
    public TextView getTv(){
    	return tv;
    }
}
