/*
 * A compound view that shows an image beside a text, inflated from a fixed layout. Its setters and
 * getters forward to the two child views so callers need not look them up.
 */
package com.ixlaren.mmuilayer.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaren.mmuilayer.R;

public class TextViewImageButton extends LinearLayout {

    private android.widget.ImageView mImageView;
    private TextView mTextView;

    public TextViewImageButton(Context context) {
        this(context, null);
    }

    public TextViewImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attach set to true places the children under this view. A field stays null if the layout
        // lacks the iv or tv id.
        View m_view = LayoutInflater.from(context).inflate(R.layout.view_textviewimagebutton, this, true);
        mImageView = (ImageView) m_view.findViewById(R.id.iv);
        mTextView = (TextView) m_view.findViewById(R.id.tv);
    }


    public void setLeftImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setRightText(String text) {
        mTextView.setText(text);
    }

    /**
     * getText returns a CharSequence, and toString gives its plain characters without any styling
     * spans.
     */
    public String getRightText() {
        return mTextView.getText().toString();
    }


    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * Exposes the children so callers can set properties that these forwarding methods do not
     * cover.
     */
    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getmTextView() {
        return mTextView;
    }


}
