/*
 * Builds a 40x40 badge in a FrameLayout with maxDragLength set to 100px. Each test feeds one drag
 * gesture through drag() and then checks visibility, translation and alpha once the release
 * animations have run.
 */
package com.dalvibex.dragpointview.view;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvibex.dragpointview.demo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unread badge: dragged farther than its maximum length and let go it disappears; let go
 * closer it springs back and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class DragPointViewTest {

    private DragPointView badge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set is built directly, so the view reads maxDragLength from its
        // constructor's AttributeSet without a layout file.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxDragLength, "100px")
                .build();
        badge = new DragPointView(activity, attrs);
        badge.setText("3");
        FrameLayout root = new FrameLayout(activity);
        root.addView(badge, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);
        // Idles the main looper so layout and posted work finish before any touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches down at the badge's centre (20,20), moves to half and then the full offset, and
     * lifts there, all in one gesture with the same down time; it then idles the looper for 1 s so
     * the release animation completes.
     */
    private void drag(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20 + dx / 2, 20 + dy / 2, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20 + dx, 20 + dy, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20 + dx, 20 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragAwayRemovesBadge() {
        // The x offset alone (150) passes the 100px maximum; the straight-line distance is about
        // 161.6 px.
        drag(150, 60);
        assertEquals(View.GONE, badge.getVisibility());
        // put back in place for the next time it shows
        assertEquals(0f, badge.getTranslationX(), 0f);
        assertEquals(1f, badge.getAlpha(), 0f);
    }

    @Test
    public void shortDragSpringsBack() {
        // Both offsets and the straight-line distance, about 72.1 px, stay under 100px.
        drag(60, 40);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(0f, badge.getTranslationX(), 0f);
        assertEquals(0f, badge.getTranslationY(), 0f);
    }
}
