/*
 * Checks that Robolectric starts MyApplication and what that start sets up. ActivityManager must
 * hold the application and follow the activity being shown. XRouter must route SpeechService to
 * XFSpeechServiceImpl. CornerNumberHandler must hold a handler whose class is not named
 * NotCreateHandler.
 */
package com.ixlaren.memobile;

import android.app.Activity;

import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.manager.cornernumberhandler.CornerNumberHandler;
import com.ixlaren.memobile.speech.SpeechService;
import com.ixlaren.memobile.speech.XFSpeechServiceImpl;
import com.ixlaren.xrouter.launcher.XRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The program's one Application starts the other version's parts: the activity stack, the
 * routers of its components and the unread badge.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartJoinTest {

    @Test
    public void myApplicationStartsTheOtherVersionsParts() {
        // The later checks rely on MyApplication being the application Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        assertSame(RuntimeEnvironment.getApplication(), ActivityManager.get().application);
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        // Shown right after setup(), the activity must already be the one ActivityManager reports
        // as current.
        assertSame(shown, ActivityManager.get().currentActivity());

        SpeechService speech = XRouter.get().navigation(SpeechService.class);
        // Comparing classes requires exactly XFSpeechServiceImpl, not a subclass.
        assertEquals(XFSpeechServiceImpl.class, speech.getClass());

        // Only the simple class name is compared, so any handler class with a different name
        // passes.
        assertNotEquals("NotCreateHandler", CornerNumberHandler.get().getClass().getSimpleName());
    }
}
