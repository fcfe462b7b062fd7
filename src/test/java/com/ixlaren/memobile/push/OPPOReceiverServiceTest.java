/*
 * Asks the package manager, which Robolectric fills from the app's merged manifest, for services
 * in this package that take the OPPO push action. It then starts the single service found, through
 * create and startCommand.
 */
package com.ixlaren.memobile.push;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * OPPO push delivers its messages to the service declared for its action; the manifest must route
 * that action to OPPOReceiverService, which then starts from the intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OPPOReceiverServiceTest {

    @Test
    public void oppoPushActionStartsTheReceiverService() {
        // setPackage limits resolution to this app's own components.
        Intent intent = new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(intent, 0);
        // Exactly one service must match, so a second service declaring this action would fail the
        // test.
        assertEquals(1, services.size());
        assertEquals(OPPOReceiverService.class.getName(), services.get(0).serviceInfo.name);

        // create and then startCommand, with flags 0 and start id 1, with the intent built above.
        OPPOReceiverService service = Robolectric.buildService(OPPOReceiverService.class, intent)
                .create().startCommand(0, 1).get();
        assertNotNull(service);
    }
}
