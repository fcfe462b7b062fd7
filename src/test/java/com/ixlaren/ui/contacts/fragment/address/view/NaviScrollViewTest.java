package com.ixlaren.ui.contacts.fragment.address.view;

import android.app.Activity;
import android.view.View;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.NaviBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The address book's breadcrumb: company > department > sub-department; tapping a higher step
 * goes back up to it, drops the steps below and reports the step's id.
 */
@RunWith(RobolectricTestRunner.class)
// the view alone: a plain Application is enough, the program's start is not part of this rule
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class NaviScrollViewTest {

    @Test
    public void tapOnHigherStepGoesBackUpToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NaviScrollView navi = new NaviScrollView(activity);
        final List<Object[]> calls = new ArrayList<>();
        navi.setCallBack(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                calls.add(objects);
            }
        });
        navi.addPathView(new NaviBean("", "Company"));
        navi.addPathView(new NaviBean("d1", "Sales"));
        navi.addPathView(new NaviBean("d2", "North"));
        // the same department again is not added twice
        navi.addPathView(new NaviBean("d2", "North"));
        assertEquals(3, navi.getSize());
        assertEquals(3, navi.mAddressLayout.getChildCount());
        PathViewButton sales = (PathViewButton) navi.mAddressLayout.getChildAt(1);
        assertEquals(View.VISIBLE, sales.findViewById(R.id.img_arrow).getVisibility());

        sales.performClick();

        assertEquals(2, navi.getSize());
        assertEquals(2, navi.mAddressLayout.getChildCount());
        assertEquals(1, calls.size());
        assertEquals(NaviScrollView.TYPE_NAVI_CALLBACK, calls.get(0)[0]);
        assertEquals("Sales", calls.get(0)[1]);
        assertEquals("d1", calls.get(0)[2]);
        // the step tapped is now the last one and shows no arrow
        assertEquals(View.GONE, sales.findViewById(R.id.img_arrow).getVisibility());

        // back up to the company (empty id): only the first step stays
        ((PathViewButton) navi.mAddressLayout.getChildAt(0)).performClick();
        assertEquals(1, navi.getSize());
        assertEquals(1, navi.mAddressLayout.getChildCount());
        assertEquals("", calls.get(1)[2]);
    }
}
