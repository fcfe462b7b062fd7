/*
 * Accepts a video call from bob and tests the camera switch by the local render view's horizontal
 * scale. The front camera preview is mirrored at scaleX -1. After the switch button is clicked,
 * the same view must reach scaleX 1.
 */
package com.ixlaren.memobile.voiplib;

import com.ixlaren.memobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.rtc.engine.video.VideoRenderView;
import cn.rongcloud.rtc.engine.video.VideoViewManager;

import static com.ixlaren.memobile.voiplib.CallSession.*;

/** In a video call with bob: switching the camera turns to the back camera, shown unmirrored. */
@RunWith(RobolectricTestRunner.class)
public class SwitchCameraJobTest {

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
    public void switchTurnsToTheBackCamera() throws Exception {
        try (CallSession.InCall call = s.acceptCallFromBob("call-v", true)) {
            // Waits until the local view exists and is mirrored, and returns it so the later check
            // watches this same instance.
            VideoRenderView local = await("the local view, mirrored",
                    () -> {
                        VideoRenderView v = VideoViewManager.getInstance().getLocalRender();
                        return v != null && v.getScaleX() == -1f ? v : null;
                    });

            call.screen.findViewById(R.id.tv_switch_camera).performClick();
            // The lambda reads the view captured above. If a new view replaced it, the change
            // would not be seen and the wait would fail after 20 s.
            await("the back camera, unmirrored", () -> local.getScaleX() == 1f);
        }
    }
}
