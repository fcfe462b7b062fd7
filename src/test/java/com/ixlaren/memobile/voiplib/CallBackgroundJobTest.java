/*
 * Uses CallSession to set up an accepted incoming call from bob, grants the overlay permission,
 * creates FloatWindowService and registers its binder for bindService. It finds the service's
 * window as the last view added to the WindowManager. It then pauses and stops the call screen's
 * controller and waits for one child to appear in that window. The screen must not be finishing.
 */
package com.ixlaren.memobile.voiplib;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.voiplib.service.FloatWindowService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** In a call with bob: the call screen sent to the background hands the call to the float window. */
@RunWith(RobolectricTestRunner.class)
public class CallBackgroundJobTest {

    /**
     * Created fresh for each test in setUp and closed in tearDown; its app field is the context
     * used throughout.
     */
    private CallSession s;

    @Before
    public void setUp() throws Exception {
        s = new CallSession();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void backgroundShowsTheFloatWindow() throws Exception {
        // try-with-resources closes the call before tearDown closes the session.
        try (CallSession.InCall call = s.acceptCallFromBob("call-in", false)) {
            // the overlay permission granted; the system binds the service the screen asks for
            ShadowSettings.setCanDrawOverlays(true);
            FloatWindowService service = Robolectric.setupService(FloatWindowService.class);
            shadowOf(s.app).setComponentNameAndServiceForBindService(
                    new ComponentName(s.app, FloatWindowService.class), service.onBind(null));
            WindowManager wm = (WindowManager) s.app.getSystemService(Context.WINDOW_SERVICE);
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            ViewGroup floatWindow = (ViewGroup) windows.get(windows.size() - 1); // the service's, added last
            // The window starts empty, so the child counted later can only come from the call
            // being sent to the background.
            assertEquals(0, floatWindow.getChildCount());

            // Pause, then stop, follows the lifecycle order of a screen going to the background.
            call.controller.pause().stop();
            // The child appears only after the stop has been handled, so the test waits on a
            // condition instead of asserting at once.
            await("the float window's call view", () -> floatWindow.getChildCount() == 1);
            assertFalse("the call goes on", call.screen.isFinishing());
        }
    }
}
