package com.ixlaren.memobile.manager.cornernumberhandler;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ixlaren.memobile.event.UnreadCountEvent;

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
 * app's EventBus into the launcher's badge call.
 */
@RunWith(RobolectricTestRunner.class)
public class CornerNumberHandlerTest {

    static Bundle sBadge;

    /** The Huawei launcher's badge provider, as the device has it. */
    public static class HuaweiLauncherProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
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
        Robolectric.setupContentProvider(HuaweiLauncherProvider.class, "com.huawei.android.launcher.settings");
    }

    @Test
    public void huaweiBadgeFollowsUnreadCount() {
        ShadowBuild.setBrand("HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        CornerNumberHandler.create(app);

        EventBus.getDefault().post(new UnreadCountEvent(7));

        assertEquals(7, sBadge.getInt("badgenumber"));
        assertEquals(app.getPackageName(), sBadge.getString("package"));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName(),
                sBadge.getString("class"));
    }

    @Test
    public void otherBrandMakesNoHuaweiBadgeCall() {
        ShadowBuild.setBrand("OPPO");
        CornerNumberHandler.create(RuntimeEnvironment.getApplication());

        EventBus.getDefault().post(new UnreadCountEvent(3));

        assertNull(sBadge);
    }
}
