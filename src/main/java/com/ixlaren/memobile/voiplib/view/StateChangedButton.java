/*
 * A button that switches between two background drawables: touch down shows the touch drawable,
 * and up or cancel restores the normal one. Each event still goes to AppCompatButton, so clicks
 * work as usual. The drawables come from the view's XML attributes or later from
 * setStateChangedBackground.
 */
package com.ixlaren.memobile.voiplib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixlaren.memobile.voiplib.R;

public class StateChangedButton extends AppCompatButton {
    private Context mContext;
    private Drawable mNormalbg;
    private Drawable mTouchbg;
    public StateChangedButton(Context context) {
        super(context);
        init(context,null);
    }

    public StateChangedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public StateChangedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        this.mContext = context;
        // If an attribute is missing, its drawable is null and the button shows no background in
        // that state.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mystatechangedbutton_background);
        mNormalbg = typedArray.getDrawable(R.styleable.mystatechangedbutton_background_normalbg);
        mTouchbg = typedArray.getDrawable(R.styleable.mystatechangedbutton_background_touchbg);
        typedArray.recycle();
        setBackgroundDrawable(mNormalbg);
        setClickable(true);
    }

    /**
     * resid0 is the normal background and resid1 the pressed one; the normal one is applied at
     * once.
     */
    public void setStateChangedBackground(int resid0,int resid1) {
        mNormalbg= mContext.getResources().getDrawable(resid0);
        mTouchbg = mContext.getResources().getDrawable(resid1);
        setBackgroundDrawable(mNormalbg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN, UP and CANCEL change the background; any other action, including MOVE, keeps
        // the current one.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                setBackgroundDrawable(mTouchbg);
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(mNormalbg);
              break;
        }
        return super.onTouchEvent(event);
    }
}
