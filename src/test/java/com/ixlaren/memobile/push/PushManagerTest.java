/*
 * Both tests use the PushManager singleton. They set the device maker with ShadowBuild and then
 * call attachBaseApplicationContext, so the channel is chosen again for that maker. Register and
 * unregister report through ActionListener callbacks, and each test idles the main looper before
 * checking what arrived. The client id is read back from PushContext.
 */
package com.ixlaren.memobile.push;

import android.app.Application;

import com.ixlaren.api.ActionListener;
import com.ixlaren.mmbusinesslogiclayer.http.ex.TaskCanceledException;
import com.vivo.push.PushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push manager picks its channel from BuildConfig.PUSH_CONFIG and the device maker, and
 * registers through that channel; the channel's register id becomes the client id (CI). A register
 * asked for while an unregister is under way cancels that unregister.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void channelFollowsMakerAndRegisterStoresClientId() {
        Application app = RuntimeEnvironment.getApplication();

        // With this maker the expected channel is XG. With vivo, below, it is VIVO.
        ShadowBuild.setManufacturer("Samsung");
        // The channel is expected to follow the maker set just before this call.
        PushManager.get().attachBaseApplicationContext(app);
        assertEquals("XG", PushManager.get().getChannel());

        ShadowBuild.setManufacturer("vivo");
        PushManager.get().attachBaseApplicationContext(app);
        assertEquals("VIVO", PushManager.get().getChannel());

        final List<Object> results = new ArrayList<>();
        PushManager.get().register(new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                results.add(response);
            }

            @Override
            public void onFailure(Throwable e) {
                results.add(e);
            }
        });
        // Running the main looper delivers the register result to the listener.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(Boolean.TRUE, results.get(0));
        // The client id is "VIVO:" followed by the register id that the vivo PushClient holds.
        assertEquals("VIVO:" + PushClient.getInstance(app).getRegId(), PushContext.get().getCI());
    }

    /**
     * Responses and failures go into one list in the order they arrive, so the test can check both
     * the count and the kind of each result.
     */
    private static ActionListener<Boolean> collect(final List<Object> results) {
        return new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                results.add(response);
            }

            @Override
            public void onFailure(Throwable e) {
                results.add(e);
            }
        };
    }

    @Test
    public void registerCancelsTheUnregisterUnderWay() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("vivo");
        PushManager.get().attachBaseApplicationContext(app);
        // A first register, with a null listener, so that the unregister below has a registration
        // to undo.
        PushManager.get().register(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<Object> unregistered = new ArrayList<>();
        List<Object> registered = new ArrayList<>();
        // No idle between these two calls, so the unregister is still under way when the register
        // is asked for.
        PushManager.get().unregister(collect(unregistered));
        PushManager.get().register(collect(registered));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Each listener hears exactly once. The unregister fails with TaskCanceledException and
        // the register succeeds.
        assertEquals(1, unregistered.size());
        assertTrue(unregistered.get(0) instanceof TaskCanceledException);
        assertEquals(1, registered.size());
        assertEquals(Boolean.TRUE, registered.get(0));
    }
}
