/*
 * Checks services that XRouter must provide once the application has started. The context service
 * must return the application and the activity currently shown. A JsonService must exist.
 * BuiltinConfigService must report the Free media chat node.
 */
package com.ixlaren.memobile;

import android.app.Activity;

import com.ixlaren.memobile.config.BuiltinConfigService;
import com.ixlaren.xrouter.launcher.XRouter;
import com.ixlaren.xrouter.service.ContextService;
import com.ixlaren.xrouter.service.JsonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * The "app" module's services come in when MyApplication starts AppComponent: the context, the
 * JSON service the route injectors ask for, and the built-in call settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {

    @Test
    public void appModuleServicesAreRouted() {
        // setup() drives the activity through its start-up calls, so it becomes the current
        // navigation context.
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        ContextService context = XRouter.get().navigation(ContextService.class);
        // assertSame requires the very same application instance, not an equal one.
        assertSame(RuntimeEnvironment.getApplication(), context.appCtx());
        assertSame(shown, context.navigationCtx());

        assertNotNull(XRouter.get().navigation(JsonService.class));

        BuiltinConfigService config = XRouter.get().navigation(BuiltinConfigService.class);
        // Free is the node value the test expects from the built-in settings.
        assertEquals(BuiltinConfigService.MediaChatServerNode.Free, config.getMediaChatServerNode());
    }
}
