/*
 * A vertical letter index that splits its height evenly among its letters, draws them centred, and
 * reports a letter when a touch lands on or slides onto it. The chosen index is highlighted until
 * the finger lifts; subclasses can swap the letters or handle the choice by overriding onLetter.
 */
package com.android.miracle.widget.listview.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条：按下或滑过字母时回调该字母
 */
public class PinyListSideBarView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * 26 letters plus "#", used whenever no other set is given.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] letters = LETTERS;
    private OnTouchingLetterChangedListener listener;
    /**
     * −1 means no letter is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinyListSideBarView(Context context) {
        super(context);
    }

    public PinyListSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinyListSideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** 索引条上显示的字母 */
    protected void setLetters(String[] letters) {
        // A null or empty array falls back to the default letters, so the height division below
        // never has zero slots.
        this.letters = letters == null || letters.length == 0 ? LETTERS : letters;
        choose = -1;
        invalidate();
    }

    protected String[] getLetters() {
        return letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slot, and its baseline is the bottom of its slot: 540 px and
        // 27 letters give 20 px slots, with text of at most 16 px or 12 sp, whichever is smaller.
        float single = height / (float) letters.length;
        paint.setTextSize(Math.min(single * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            float y = single * i + single;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps the touch Y to a slot: y = 100 in 540 px with 27 letters gives (int) 5.0 = 5, that
        // is "F"; positions below the bottom give indexes past the end.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight without a callback.
                choose = -1;
                invalidate();
                return true;
            default:
                // Reports only when the finger enters a new letter, so sliding within one slot
                // fires once; out-of-range indexes are ignored.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    onLetter(letters[index]);
                    invalidate();
                }
                // Every event is consumed, so the bar keeps getting the whole gesture.
                return true;
        }
    }

    /** 选中了某个字母 */
    protected void onLetter(String letter) {
        if (listener != null) {
            listener.onTouchingLetterChanged(letter);
        }
    }
}
