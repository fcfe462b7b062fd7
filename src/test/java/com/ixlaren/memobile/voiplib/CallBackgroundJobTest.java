package com.ixlaren.memobile.voiplib;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import cn.rongcloud.rtc.ScriptedPeer;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** In a call with bob: the call screen sent to the background hands the call to the float window. */
@RunWith(RobolectricTestRunner.class)
public class CallBackgroundJobTest {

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
        s.bob.request("voip", signal("call", "call-in", BOB, ALICE, BOB, ALICE));
        ActivityController<MediaChatActivity> controller = openScreen(s.nextStarted());
        Activity screen = controller.get();
        screen.findViewById(R.id.mBtnAccept).performClick();
        await("alice in the room", () -> s.rtc.members("call-in").contains("u1"));
        try (ScriptedPeer bobRtc = new ScriptedPeer("u2", s.rtc.getPort())) {
            bobRtc.join(s.token("u2"), "call-in", 0);
            bobRtc.answerOffer("call-in");
            await("the call screen", () -> shown(screen, R.id.mBtnMute));

            // the overlay permission granted; the system binds the service the screen asks for
            ShadowSettings.setCanDrawOverlays(true);
            FloatWindowService service = Robolectric.setupService(FloatWindowService.class);
            shadowOf(s.app).setComponentNameAndServiceForBindService(
                    new ComponentName(s.app, FloatWindowService.class), service.onBind(null));
            WindowManager wm = (WindowManager) s.app.getSystemService(Context.WINDOW_SERVICE);
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            ViewGroup floatWindow = (ViewGroup) windows.get(windows.size() - 1); // the service's, added last
            assertEquals(0, floatWindow.getChildCount());

            controller.pause().stop();
            await("the float window's call view", () -> floatWindow.getChildCount() == 1);
            assertFalse("the call goes on", screen.isFinishing());
        }
    }
}
