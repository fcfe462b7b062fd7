/*
 * Each test builds the settings screen, types an address and a port, and taps the top bar's left
 * button, which saves. The outcome is read from whether the screen finishes, from shared
 * preferences, from the static ConfigUtil.List_SERVER_ADDRESS and from the latest toast. Refusal
 * tests compare the address with the value read before the save, not with a fixed string.
 */
package com.ixlaren.ui.common.activity;

import android.content.Context;
import android.widget.EditText;

import com.android.miracle.app.util.sp.SpUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server settings screen opened from the login screen: "保存设置" saves the address and port and
 * points the list server at them; an empty port or a malformed address does not.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity save(String ip, String port) {
        // setup() takes the screen through create, start and resume, so its fields are in place.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.setip)).setText(ip);
        ((EditText) screen.findViewById(R.id.etPort)).setText(port);
        TopNavigationBarView topbar = screen.findViewById(R.id.loginsetting_topbar);
        topbar.getLeft_btn().performClick();
        return screen;
    }

    @Test
    public void savesAddressAndPort() {
        Context context = RuntimeEnvironment.getApplication();
        SettingActivity screen = save("127.0.0.1", "18080");

        assertTrue(screen.isFinishing());
        assertEquals("127.0.0.1", SpUtils.getString(context, ConfigUtil.list_server_iP));
        assertEquals("18080", SpUtils.getString(context, ConfigUtil.list_server_port));
        assertEquals("https://127.0.0.1:18080/base/ask.do", ConfigUtil.List_SERVER_ADDRESS);

        // Opened again, the screen shows what was saved.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new screen fills its fields from the saved preferences.
        assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.setip)).getText().toString());
        assertEquals("18080", ((EditText) again.findViewById(R.id.etPort)).getText().toString());
    }

    @Test
    public void emptyPortLeavesServerAddress() {
        String before = ConfigUtil.List_SERVER_ADDRESS;
        save("127.0.0.2", "");
        assertEquals(before, ConfigUtil.List_SERVER_ADDRESS);
        // The empty port is not replaced by 8080 either.
        assertNotEquals("https://127.0.0.2:8080/base/ask.do", ConfigUtil.List_SERVER_ADDRESS);
    }

    @Test
    public void tooLargePortIsRefused() {
        String before = ConfigUtil.List_SERVER_ADDRESS;
        // Eleven digits, above any port number and above Integer.MAX_VALUE.
        SettingActivity screen = save("127.0.0.3", "99999999999");
        assertEquals("端口格式不正确!", ShadowToast.getTextOfLatestToast());
        // On a refusal the screen stays open.
        assertFalse(screen.isFinishing());
        assertEquals(before, ConfigUtil.List_SERVER_ADDRESS);
    }

    @Test
    public void addressWithThreePartsIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        String before = ConfigUtil.List_SERVER_ADDRESS;
        save("127.0.0.1;a;b", "18080");
        // The address error carries code 1 in its toast.
        assertEquals("服务器ip格式不正确!code:1", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ConfigUtil.List_SERVER_ADDRESS);
        // The malformed address is not stored.
        assertNotEquals("127.0.0.1;a;b", SpUtils.getString(context, ConfigUtil.list_server_iP));
    }
}
