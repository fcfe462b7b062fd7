/*
 * Registers a ContentProvider under the Huawei launcher's authority that keeps the extras of each
 * change_badge call in sBadge. Each test sets the device brand through ShadowBuild and then
 * creates CornerNumberHandler for the application. Unread counts are either posted on the default
 * EventBus or produced by a real message that a second peer sends through ServerSession's server,
 * and sBadge is then checked. setUp clears sBadge and registers the provider again before each
 * test.
 */
package com.ixlaren.memobile.manager.cornernumberhandler;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.event.UnreadCountEvent;
import com.ixlaren.ui.common.ServerSession;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The unread badge: the handler picked from the device brand turns each UnreadCountEvent on the
 * app's EventBus into the launcher's badge call; a message received after a login sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class CornerNumberHandlerTest {

    /**
     * Extras of the last change_badge call, written by the provider and read by the tests; null
     * means no call was made.
     */
    static Bundle sBadge;

    /** The Huawei launcher's badge provider, as the device has it. */
    public static class HuaweiLauncherProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only change_badge is recorded; any other method name is ignored, and every call
            // returns null.
            if ("change_badge".equals(method)) {
                sBadge = extras;
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        sBadge = null;
        // The provider must sit at the authority the Huawei handler calls; any other authority
        // would leave sBadge null.
        Robolectric.setupContentProvider(HuaweiLauncherProvider.class, "com.huawei.android.launcher.settings");
    }

    @Test
    public void huaweiBadgeFollowsUnreadCount() {
        ShadowBuild.setBrand("HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        // The brand is set before create because the handler is picked from the brand when it is
        // made.
        CornerNumberHandler.create(app);

        EventBus.getDefault().post(new UnreadCountEvent(7));

        // The bundle carries the count, the package name and the class name of the launch
        // activity.
        assertEquals(7, sBadge.getInt("badgenumber"));
        assertEquals(app.getPackageName(), sBadge.getString("package"));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName(),
                sBadge.getString("class"));
    }

    @Test
    public void incomingMessageSetsTheBadge() throws Exception {
        ShadowBuild.setBrand("HUAWEI");
        // the program's start on this phone
        CornerNumberHandler.create(RuntimeEnvironment.getApplication());
        // Alice's session and Bob's peer use the same server socket port. try-with-resources
        // closes both even when await fails.
        try (ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            bob.request("message", new JSONObject().fluentPut("type", "user").fluentPut("targetId", "u1")
                    .fluentPut("msgType", 2).fluentPut("message", new JSONObject().fluentPut("txt", "hi alice")));
            // The message arrives over the network, so this polls until the badge reaches 1
            // instead of checking once.
            ServerSession.await("the launcher badge", () -> sBadge != null && sBadge.getInt("badgenumber") == 1);
        }
    }

    @Test
    public void otherBrandMakesNoHuaweiBadgeCall() {
        ShadowBuild.setBrand("OPPO");
        CornerNumberHandler.create(RuntimeEnvironment.getApplication());

        EventBus.getDefault().post(new UnreadCountEvent(3));

        // With the OPPO brand the Huawei provider is never called, so sBadge keeps the null that
        // setUp set.
        assertNull(sBadge);
    }
}
