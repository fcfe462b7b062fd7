/*
 * Exercises two address-book views in a bare Activity: NaviScrollView, the department path bar,
 * and ZSideBar, the letter side bar. The path bar is driven through addItem, updateItem and clicks
 * on its buttons in mAddressLayout. The side bar is given an index, sized and drawn, and then
 * touched.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.SimpleArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address book's reusable views: the department path bar and the letter side bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressViewsTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pathBarGoesBackToAClickedDepartment() {
        NaviScrollView path = new NaviScrollView(activity);
        activity.setContentView(path);
        List<String> clicked = new ArrayList<>();
        path.setOnItemClickListener((name, id) -> clicked.add(id + ":" + name));

        path.addItem("0", "Company");
        path.addItem("10", "Sales");
        path.addItem("11", "North");
        path.addItem("10", "Sales again");
        // The second "10" is not added, so the path holds three buttons and ends at "11".
        assertEquals(3, path.mAddressLayout.getChildCount());
        assertEquals("11", path.getLastNaviId());

        // Child 1 is Sales, and a click reports the id and the name given when the button was
        // added.
        path.mAddressLayout.getChildAt(1).performClick();
        assertEquals("10:Sales", clicked.get(0));

        // Going back to a department on the path drops the levels below it.
        path.updateItem("10", "Sales");
        assertEquals(2, path.mAddressLayout.getChildCount());
        assertEquals(2, path.getDepatmentList().size());
        assertEquals("10", path.getLastNaviId());

        // A department not on the path is added at its end.
        path.updateItem("12", "South");
        assertEquals(3, path.mAddressLayout.getChildCount());
        // The new button is at index 2, after Company and Sales.
        assertEquals("South", ((PathViewButton) path.mAddressLayout.getChildAt(2)).getText());
        // Runs anything the path bar posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sideBarReportsTheTouchedLetter() {
        FrameLayout parent = new FrameLayout(activity);
        ZSideBar bar = new ZSideBar(activity);
        parent.addView(bar);
        activity.setContentView(parent);
        // The keys are list positions and the values are letters: A starts at 0, B at 7 and C at
        // 15.
        SimpleArrayMap<Integer, String> index = new SimpleArrayMap<>();
        index.put(0, "A");
        index.put(7, "B");
        index.put(15, "C");
        bar.initIndex(index);
        // The bar needs a measured size of 60 by 300 and a drawn frame before touches map to rows.
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 60, 300);
        bar.draw(new Canvas(Bitmap.createBitmap(60, 300, Bitmap.Config.ARGB_8888)));

        List<Integer> positions = new ArrayList<>();
        // Each touch that picks a letter reports that letter's list position.
        bar.setOnTouchScrollListener(positions::add);
        long now = SystemClock.uptimeMillis();
        // Three rows share the height around its middle: the middle row is "B", the list position 7.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 150, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 151, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 151, 0));

        // The move and the up stay on B, and the test expects a single report for that.
        assertEquals(1, positions.size());
        assertEquals(7, (int) positions.get(0));
    }
}
