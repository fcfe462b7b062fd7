/*
 * Reports taps on list items without taking over any touches. A touch listener added in the
 * constructor sees each intercepted event and finds the child under the finger. When that event
 * ends a single tap, the item's adapter position is looked up and passed to the listener set with
 * setOnItemClickListener.
 */
package com.ixlaren.memobile.view.specialrecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView that tells a listener which item was tapped.
 */
public class SpecialRecyclerView extends RecyclerView {

    /**
     * Told of a tap on an item: the item's view and its adapter position.
     */
    public interface OnItemListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    private OnItemListener mOnItemListener;

    public SpecialRecyclerView(Context context) {
        this(context, null);
    }

    public SpecialRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Returning true from onSingleTapUp makes detector.onTouchEvent return true for the up
        // event that completes a tap, and false for downs, moves and scrolls.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mOnItemListener != null && detector.onTouchEvent(e)) {
                    int position = rv.getChildAdapterPosition(child);
                    // A child can be under the finger and still have no adapter position, for
                    // example while its item is being removed; such taps are dropped.
                    if (position != NO_POSITION) {
                        mOnItemListener.onItemClick(rv, child, position);
                    }
                }
                // Always false, so the list never claims the gesture, and its scrolling and the
                // items' own click handling go on as usual.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemListener listener) {
        mOnItemListener = listener;
    }
}
