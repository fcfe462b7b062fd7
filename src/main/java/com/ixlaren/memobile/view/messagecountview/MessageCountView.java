/*
 * A text view styled as a badge: all three constructors end in the last one, which centres the
 * text, makes it white and sets the round background; callers set the count with setText.
 */
package com.ixlaren.memobile.view.messagecountview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ixlaren.memobile.R;

/**
 * The unread-count badge: white text on a red round background.
 */
public class MessageCountView extends AppCompatTextView {

    public MessageCountView(Context context) {
        this(context, null);
    }

    public MessageCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // This ARGB value is fully opaque white.
        setTextColor(0xFFFFFFFF);
        setBackgroundResource(R.drawable.shape_message_count_bg);
    }
}
