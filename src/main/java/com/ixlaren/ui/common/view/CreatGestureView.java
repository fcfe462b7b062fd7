/*
 * Inflates a panel that invites the user to create a gesture and forwards taps on its button to an
 * optional external listener. The tip text is a format string filled with the application name.
 */
package com.ixlaren.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.multiimageselector.utils.ApkUtil;

public class CreatGestureView extends FrameLayout implements View.OnClickListener{
    private View creatGesture;

    private View.OnClickListener listener;
    public void setListener(View.OnClickListener listener){
        this.listener = listener;

    }
    public CreatGestureView(Context context) {
        this(context, null);
    }

    public CreatGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){

        LayoutInflater.from(getContext()).inflate(R.layout.goto_setting_gesture_view, this, true);
        creatGesture = findViewById(R.id.creat_gesture);
        creatGesture.setOnClickListener(this);

        TextView tvGestureTips = (TextView) findViewById(R.id.tvGestureTips);
        String id = getResources().getString(R.string.creat_grsture_notify);
        // The resource string takes two format arguments, and both receive the application name.
        tvGestureTips.setText(String.format(id ,ApkUtil.getApplicationName(getContext()) ,ApkUtil.getApplicationName(getContext())));
    }



    @Override
    public void onClick(View v) {
        // Without a listener set, taps do nothing. The listener receives the inner button view,
        // not this frame.
        if (v == creatGesture && listener != null){
            listener.onClick(creatGesture);
        }
    }
}
