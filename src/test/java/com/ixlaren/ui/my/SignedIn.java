package com.ixlaren.ui.my;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.activity.LoginActivity;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import imserver.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program signed in as a user of the IM server replacement (imserver.ImServer): the list
 * server set to it as SettingActivity saves it, the login screen filled and tapped, and the main
 * screen (MainFragmentActivity) it opens then shown.
 */
public class SignedIn implements AutoCloseable {

    static {
        System.setProperty("javax.net.ssl.trustStore", ImServer.keyStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "imserver");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static final String BROADCAST = "com.base.broadCastReceiver";

    public final Application app = RuntimeEnvironment.getApplication();
    public final ImServer server;
    public MainFragmentActivity main;
    /** The session of the running test, for failure messages. */
    private static SignedIn shown;

    private SignedIn() throws Exception {
        server = ImServer.start(Paths.get("stubs/server/imserver/seed.json"), 0, 0, 0);
    }

    /** Logs in through the login screen and returns with the main screen shown. */
    public static SignedIn as(String loginId, String password) throws Exception {
        SignedIn s = new SignedIn();
        try {
            shown = s;
            s.login(loginId, password);
        } catch (Throwable t) {
            s.close();
            throw t;
        }
        return s;
    }

    private void login(String loginId, String password) throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ImClient.reset();
        HttpMessageUtil.lockSendHttpListServer = false;
        SpUtils.putString(app, ConfigUtil.list_server_iP, "127.0.0.1");
        SpUtils.putString(app, ConfigUtil.list_server_port, String.valueOf(server.listPort()));
        ConfigUtil.reSetListServerIp(app, "127.0.0.1", server.listPort());
        HttpMessageUtil.initHttpParam(app);
        HttpMessageUtil.initUploadParam();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_uername)).setText(loginId);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        Intent next = nextStarted();
        assertNotNull("login opened nothing", next);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // Android hands a sticky broadcast (the login's company list) to a receiver registered
        // later through the main looper, after the registering code has run; Robolectric hands it
        // over inside registerReceiver, before a fragment has its views. So it is sent again once
        // the main screen is up, as the device would deliver it.
        Intent sticky = app.registerReceiver(null, new IntentFilter(BROADCAST));
        if (sticky != null) {
            // (Robolectric keeps one sticky intent per action: a bare one stands in meanwhile.)
            app.sendStickyBroadcast(new Intent(BROADCAST));
            idle(50);
        }
        main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        if (sticky != null) {
            app.sendStickyBroadcast(sticky);
        }
        idle(300);
    }

    /** Runs the main looper and the program's threads for about ms milliseconds. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (about 10 s at most) until the condition gives a value that is not null or false. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            T v = condition.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            idle(50);
        }
        throw new AssertionError("not seen: " + what + (shown == null ? "" : " on " + texts(shown.root())));
    }

    /** The next activity the program starts (about 5 s at most), its component resolved. */
    public Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                if (started.getComponent() == null) {
                    started.setComponent(started.resolveActivity(app.getPackageManager()));
                }
                return started;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** Taps the main screen's tab with this title. */
    public void tab(int titleRes) {
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        String title = main.getString(titleRes);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView t = bar.getChildAt(i).findViewById(R.id.main_tab_title);
            if (title.contentEquals(t.getText())) {
                bar.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The first shown view under root whose text is this one. */
    public static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = text(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a shown list that shows this text (the list item click, as a finger would). */
    public static boolean tapRow(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                // A list nested in a row (a header's list) takes the tap itself.
                if (tapRow(list.getChildAt(i), text)) {
                    return true;
                }
                if (text(list.getChildAt(i), text) != null) {
                    int position = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                }
            }
            return false;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tapRow(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the shown view with this text, or its nearest clickable parent. */
    public static boolean tapText(View root, String text) {
        View v = text(root, text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performClick();
    }

    /** The texts shown under root, for failure messages. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    public View root() {
        return main.getWindow().getDecorView();
    }

    @Override
    public void close() throws Exception {
        MinaClientRuntime.closeSocket();
        server.stop();
    }
}
