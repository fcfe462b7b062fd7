/*
 * Runs a host activity and its fragments under Robolectric to check the fragment stack helper and
 * the app-wide broadcast. The activity's root is a FrameLayout given the CONTAINER id, and
 * FragmentHelper pushes fragments into it. Every receiver appends a line to the shared received
 * list. The main looper is idled after each step because fragment transactions and broadcast
 * delivery run through it; an assertion made before idling would see the old state.
 */
package com.android.miracle.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.miracle.app.util.system.BroadcastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.app.coreutillib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The id is assigned to the container in code, and showFrag finds the container by it.
     */
    static final int CONTAINER = 0x7f0a7001;
    /**
     * Static so the activity and fragment subclasses can all write to it; it outlives each test,
     * which is why each test clears it first.
     */
    static final List<String> received = new ArrayList<String>();

    public static class HostActivity extends BaseFragmentActivity {
        @Override
        protected View getRootView() {
            // The container is made once, on the first call, and every later call returns the same
            // view.
            if (super.getRootView() == null) {
                FrameLayout container = new FrameLayout(this);
                container.setId(CONTAINER);
                setRootView(container);
            }
            return super.getRootView();
        }

        @Override
        public void getBroadcastReceiverMessage(String type, Object mode) {
            // Recorded as activity:type=mode, for example activity:refresh=42.
            received.add("activity:" + type + "=" + mode);
        }
    }

    public static class PageFragment extends BaseFragment {
        TextView message;

        @Override
        public int getLayoutResId() {
            // The layout must contain progress_hud_message, which initUIView looks up.
            return R.layout.progress_hud;
        }

        @Override
        public void initFragment() {
            initUIView();
        }

        @Override
        public void initUIView() {
            message = getViewById(R.id.progress_hud_message);
            // The title argument passed to showFrag becomes the visible text, which the test reads
            // back.
            message.setText(getArguments().getString("title"));
        }

        @Override
        public void getBroadcastReceiverMessage(String type, Object mode) {
            // Prefixed with the fragment's title so the list shows which fragment got the
            // broadcast, for example first:refresh=42.
            received.add(getArguments().getString("title") + ":" + type + "=" + mode);
        }
    }

    /**
     * A separate class so isTopFragment, which matches by class name, can tell the second fragment
     * from the first.
     */
    public static class SecondFragment extends PageFragment {
    }

    private static Bundle title(String t) {
        Bundle b = new Bundle();
        b.putString("title", t);
        return b;
    }

    /**
     * Fragments are pushed into the activity's container, receive the global broadcast like the
     * activity does, and are popped and cleared; the activity leaves with the slide animation.
     */
    @Test
    public void fragmentsBroadcastAndBackStack() {
        received.clear();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PageFragment first = new PageFragment();
        FragmentHelper.showFrag(activity, CONTAINER, first, title("first"));
        // Idling runs the pending fragment transaction; before it, first.message would still be
        // null.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.message);
        assertEquals("first", first.message.getText().toString());
        assertEquals(1, FragmentHelper.getFragementCount(activity));

        FragmentHelper.showFrag(activity, CONTAINER, new SecondFragment(), title("second"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, FragmentHelper.getFragementCount(activity));
        assertTrue(FragmentHelper.isTopFragment(activity, SecondFragment.class.getName()));

        // Type refresh and mode 42 go out under the app's action. The first fragment is still on
        // the stack beneath the second, so all three receivers record the broadcast.
        BroadcastUtils.sendBroadCast(activity, BaseUiInterface.BROAD_CAST_RECEIVER_ACTION_NAME,
                BaseUiInterface.MSG_TYPE, BaseUiInterface.MSG_MODE, "refresh", "42");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.toString(), received.contains("activity:refresh=42"));
        assertTrue(received.toString(), received.contains("first:refresh=42"));
        assertTrue(received.toString(), received.contains("second:refresh=42"));

        // The pop leaves only the first fragment; cleanAllFragement then brings the count to zero
        // without idling.
        FragmentHelper.popBackFragment(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, FragmentHelper.getFragementCount(activity));
        assertFalse(FragmentHelper.isTopFragment(activity, SecondFragment.class.getName()));
        FragmentHelper.cleanAllFragement(activity);
        assertEquals(0, FragmentHelper.getFragementCount(activity));
        // the pop animation ends and the fragment goes away
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // a popped fragment no longer gets broadcasts
        received.clear();
        BroadcastUtils.sendBroadCast(activity, BaseUiInterface.BROAD_CAST_RECEIVER_ACTION_NAME,
                BaseUiInterface.MSG_TYPE, BaseUiInterface.MSG_MODE, "again", null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only the activity answers now, and a null mode is written as null.
        assertEquals("[activity:again=null]", received.toString());

        activity.finish();
        // finish() sets the slide animations as the pending transition, which the shadow reports.
        assertEquals(R.anim.slide_left_in, Shadows.shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_right_out, Shadows.shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * Android 14 takes a receiver of an app that targets it only with an export flag: the activity and
     * its fragment start there and still get the app's own broadcast.
     */
    @Test
    public void receiversStartWithTheirExportFlagAndGetTheAppsBroadcast() {
        received.clear();
        // This Robolectric property makes receiver registration check for an export flag. Clearing
        // it in finally keeps it from affecting other tests.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            FragmentHelper.showFrag(activity, CONTAINER, new PageFragment(), title("first"));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            BroadcastUtils.sendBroadCast(activity, BaseUiInterface.BROAD_CAST_RECEIVER_ACTION_NAME,
                    BaseUiInterface.MSG_TYPE, BaseUiInterface.MSG_MODE, "refresh", "7");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(received.toString(), received.contains("activity:refresh=7"));
            assertTrue(received.toString(), received.contains("first:refresh=7"));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }
}
