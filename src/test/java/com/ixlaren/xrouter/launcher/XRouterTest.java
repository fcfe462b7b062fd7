/*
 * Checks XRouter's route lookup in the running test application. findRoute returns the XRouteMeta
 * for a path, build(path).navigation() and navigation(interface) must give the same provider
 * object, and unknown paths or groups give null. The last test unregisters the app module and
 * registers it again in finally, so the router's tables are whole for any test that runs after it.
 */
package com.ixlaren.xrouter.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.memobile.AppComponent;
import com.ixlaren.memobile.config.BuiltinConfigService;
import com.ixlaren.memobile.mm.VoipSignallingService;
import com.ixlaren.xrouter.service.JsonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route tables the modules register when MyApplication starts them: a path finds its entry
 * through its module's root and group tables, a path and its interface lead to the one provider,
 * and a closed module's routes are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class XRouterTest {

    /**
     * A provider path whose first segment, config, is the group asserted below.
     */
    private static final String PATH = "/config/service/builtinConfig";

    @Test
    public void aPathFindsItsEntryAndTheSameProviderAsItsInterface() {
        XRouteMeta meta = XRouter.get().findRoute(PATH);
        assertEquals(RouteType.X_PROVIDER, meta.getType());
        assertEquals("config", meta.getGroup());
        assertEquals(PATH, meta.getPath());
        assertEquals("com.ixlaren.memobile.config.BuiltinConfigServiceImpl", meta.getDestination().getName());

        Object byPath = XRouter.get().build(PATH).navigation();
        // assertSame rather than equals: both ways of looking it up must reach the one instance.
        assertSame(XRouter.get().navigation(BuiltinConfigService.class), byPath);

        assertNull(XRouter.get().findRoute("/config/service/nothing"));
        // An unknown group gives null from navigation rather than throwing.
        assertNull(XRouter.get().build("/nogroup/at/all").navigation());
    }

    @Test
    public void theCallSignallingPathLeadsToItsProvider() {
        assertSame(XRouter.get().navigation(VoipSignallingService.class),
                XRouter.get().build("/mm/service/voipSignalling").navigation());
    }

    @Test
    public void aClosedModulesRoutesAndProvidersAreGone() {
        XRouter.get().unregisterRouter(AppComponent.NAME);
        try {
            assertNull(XRouter.get().findRoute(PATH));
            assertNull(XRouter.get().navigation(JsonService.class));
            // Registering a module name that does not exist returns false.
            assertFalse(XRouter.get().registerRouter("nomodule"));
        } finally {
            // Runs even when an assertion fails, so the module's routes are put back.
            XRouter.get().registerRouter(AppComponent.NAME);
        }
        // After registering again, both the route and the JsonService provider are back.
        assertNotNull(XRouter.get().findRoute(PATH));
        assertNotNull(XRouter.get().navigation(JsonService.class));
    }
}
