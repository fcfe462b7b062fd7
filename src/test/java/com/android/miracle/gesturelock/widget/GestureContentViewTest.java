/*
 * Drives the nine-point pattern lock of GestureContentView with made-up touch events under
 * Robolectric. Each call the view makes to its GestureCallBack is recorded as a string in events.
 * show attaches the view and lets layout place its points; draw then sends DOWN on the first
 * chosen point's centre, MOVE on each of the others and a final UP. One test draws a new pattern
 * and checks the code it reports and the point states left behind. The other checks a pattern
 * against "1478", including the time after a wrong try when input is refused until the delayed
 * clear has run.
 */
package com.android.miracle.gesturelock.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.miracle.gesturelock.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GestureContentViewTest {

    /**
     * The callbacks and the assertions share this list, and its toString form, such as "[success,
     * fail]", is what the tests compare.
     */
    private final List<String> events = new ArrayList<String>();

    private GestureDrawline.GestureCallBack callBack() {
        return new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                events.add("input:" + inputCode);
            }

            @Override
            public void checkedSuccess() {
                events.add("success");
            }

            @Override
            public void checkedFail() {
                events.add("fail");
            }
        };
    }

    private static GestureContentView show(Activity activity, GestureContentView view) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Attaching to a container in the activity and idling the main looper lets layout run, so
        // the points have their centres before anything is drawn.
        view.setParentView(container);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, view.getPoints().size());
        return view;
    }

    /** Draws through the centres of the given points (numbered 1..9, row by row). */
    private static void draw(GestureContentView view, int... nums) {
        // Touches go to the first child, which the view puts in itself to receive them.
        View line = view.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nums.length; i++) {
            GesturePoint p = view.getPoints().get(nums[i] - 1);
            float x = p.getCenterX();
            float y = p.getCenterY();
            // All events share the down time t and each comes one millisecond after the one before
            // it, which gives an ordered gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            line.dispatchTouchEvent(e);
        }
        // The UP is sent at 0,0; the tests expect it to end the gesture wherever it lands.
        MotionEvent up = MotionEvent.obtain(t, t + nums.length, MotionEvent.ACTION_UP, 0, 0, 0);
        line.dispatchTouchEvent(up);
    }

    /** Setting a pattern: the points passed, in order, make the code handed to the screen. */
    @Test
    public void drawsPatternCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestureContentView view = show(activity, new GestureContentView(activity, false, "", callBack()));
        // The numbers of the points passed are joined in order: 1, 2, 3, 6, 9 gives "12369".
        draw(view, 1, 2, 3, 6, 9);
        assertEquals("[input:12369]", events.toString());
        // Index 5 is point 6, which was passed, so it is selected; index 3 is point 4, which was
        // not passed, so it stays normal.
        assertEquals(Constants.POINT_STATE_SELECTED, view.getPoints().get(5).getPointState());
        assertEquals(Constants.POINT_STATE_NORMAL, view.getPoints().get(3).getPointState());
    }

    /** Verifying: the right pattern succeeds, a wrong one fails and marks the points until the delayed clear. */
    @Test
    public void verifiesPattern() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestureContentView view = show(activity, new GestureContentView(activity, true, "1478", callBack()));
        draw(view, 1, 4, 7, 8);
        // A delay of 0 clears the drawn state at once, so the next draw is accepted.
        view.clearDrawlineState(0L);
        // The pattern 1, 4, 7 stops one point short of "1478", so it fails and point 1 is marked
        // wrong.
        draw(view, 1, 4, 7);
        assertEquals("[success, fail]", events.toString());
        assertEquals(Constants.POINT_STATE_WRONG, view.getPoints().get(0).getPointState());
        // With a 1300 ms delay the wrong marks stay until the main looper's clock reaches that
        // time.
        view.clearDrawlineState(1300L);
        // input is ignored until the wrong pattern is cleared
        draw(view, 1, 4, 7, 8);
        assertEquals(2, events.size());
        // Advancing the clock by the same 1300 ms runs the delayed clear, and the points return to
        // normal.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1300, TimeUnit.MILLISECONDS);
        assertEquals(Constants.POINT_STATE_NORMAL, view.getPoints().get(0).getPointState());
        draw(view, 1, 4, 7, 8);
        assertEquals("[success, fail, success]", events.toString());
    }
}
