/*
 * Vertical index strip. It draws the labels of indexMap, a map from list position to label, as
 * evenly spaced rows, and turns touches into the list position of the touched row. onDraw computes
 * singleHeight and offsetY, which dispatchTouchEvent uses to map a y coordinate to a row, so touch
 * lookup depends on an earlier draw. The chosen row is drawn in a darker colour and repeated in
 * large bold text to the left, outside the strip.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixlaren.memobile.R;

public class ZSideBar extends View {


    /**
     * Top gap in pixels that centres the rows vertically; set in onDraw.
     */
    private int offsetY;
    /**
     * Row height in pixels, set in onDraw. It stays 0 until the first draw with a non-empty map.
     */
    private int singleHeight;

    private SimpleArrayMap<Integer, String> indexMap;
    /**
     * Row index of the highlighted label, or -1 for none.
     */
    private int choose;
    private Paint paint;
    private OnTouchScrollListener mOnTouchScrollListener;

    public interface OnTouchScrollListener {
        void onTouchScroll(int position);
    }

    public ZSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indexMap = new SimpleArrayMap<>();
        choose = -1;
        paint = new Paint();
    }

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //在父控件中画出本控件的内容
        ((ViewGroup) getParent()).setClipChildren(false);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Float division, so a singleHeight of 0 does not throw. Example: offsetY 10, singleHeight
        // 40 and y 95 give 85 / 40 = 2.125, truncated to row 2.
        final int index = (int) ((y - offsetY) / singleHeight);

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting or cancelling the touch clears the dimmed background and the highlight.
                setBackgroundColor(0x00000000);
                choose = -1;
                invalidate();
                break;

            default:
                setBackgroundColor(0x66000000);
                // The listener fires only when the row changes and is in range, so moving within
                // one row or beyond either end reports nothing. keyAt turns the row into its list
                // position.
                if (oldChoose != index) {
                    if (index >= 0 && index < indexMap.size()) {
                        int pos = indexMap.keyAt(index);
                        if (mOnTouchScrollListener != null) {
                            mOnTouchScrollListener.onTouchScroll(pos);
                        }
                        choose = index;
                        invalidate();
                    }
                }
                break;
        }

        // Returns true for every event, so the view consumes each gesture it receives.
        return true;
    }

    public void reset() {
        setBackgroundColor(0x00000000);
        choose = -1;
        invalidate();
    }

    public void setOnTouchScrollListener(OnTouchScrollListener mOnTouchScrollListener) {
        this.mOnTouchScrollListener = mOnTouchScrollListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexMap.isEmpty()) {
            return;
        }

        final int viewHeight = getHeight();
        final int viewWidth = getWidth();
        // Example: with height 1200 and 10 labels the row is 120px. On a density of 2.0 it is
        // capped at 48px, and offsetY becomes (1200 - 480) / 2 = 360.
        singleHeight = viewHeight / indexMap.size();
        final int fontSize = ZSideBar.dip2px(12);
        final int maxFontSize = ZSideBar.dip2px(24);

        singleHeight = singleHeight > maxFontSize ? maxFontSize : singleHeight;
        offsetY = (viewHeight - singleHeight * indexMap.size()) / 2;

        for (int i = 0; i < indexMap.size(); i++) {
            paint.setAntiAlias(true);
            paint.setTextSize(fontSize);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setFakeBoldText(false);
            // 如果是当前选取索引字体颜色加深显示
            paint.setColor(ContextCompat.getColor(getContext(), i == choose ? R.color.colorPrimaryDark : R.color.side_bar_text));
            // x centres the label on its measured width. yPos is the middle of the row, used as
            // the text baseline.
            final float xPos = viewWidth / 2 - paint.measureText(indexMap.get(indexMap.keyAt(i))) / 2;
            final float yPos = offsetY + singleHeight * (i + 0.5f);
            if (i == choose) {
                paint.setFakeBoldText(true);
                paint.setTextSize(maxFontSize);
                // The chosen label is drawn again in bold at maxFontSize at x = -56dp, then the
                // size goes back to fontSize. Fake bold stays on for the normal draw below.
                canvas.drawText(indexMap.get(indexMap.keyAt(i)), ZSideBar.dip2px(-56), yPos, paint);
                paint.setTextSize(fontSize);
            }
            //画出索引字符
            canvas.drawText(indexMap.get(indexMap.keyAt(i)), xPos, yPos, paint);
        }
    }

    /**
     * Keeps the given map itself, and the next draw recomputes row sizes from it.
     */
    public void initIndex(SimpleArrayMap<Integer, String> map) {
        indexMap = map;
        invalidate();
    }


    /**
     * Uses the system display density, not this view's context. Example: at density 2.0, 12dp
     * gives (int)(24 + 0.5) = 24px.
     */
    private static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
