package com.ixlaren.ui.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.activity.LoginActivity;
import com.ixlaren.ui.common.activity.SettingActivity;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.updata.VersionUpdateActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import imserver.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM server replacement for the screen tests: started on free ports of 127.0.0.1, the program
 * pointed at it through its server settings screen as a user would, and closed again.
 */
public class ServerSession implements AutoCloseable {

    static {
        System.setProperty("javax.net.ssl.trustStore", ImServer.keyStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "imserver");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final ImServer server;
    /** The main screen once signed in (see {@link #as}). */
    public MainFragmentActivity main;
    /** The session of the running test, for failure messages. */
    private static ServerSession shown;

    public ServerSession() throws Exception {
        // The program keeps its session state in statics; each test starts from a new process state.
        ImClient.reset();
        server = ImServer.start(Paths.get("stubs/server/imserver/seed.json"), 0, 0, 0);
        // The user grants what the manifest asks for when the system asks.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.setip)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.etPort)).setText(String.valueOf(server.listPort()));
        // The server answers the account (register, captcha, password) requests on the same port.
        ((EditText) settings.findViewById(R.id.et_register_adress)).setText("127.0.0.1:" + server.listPort());
        ((TopNavigationBarView) settings.findViewById(R.id.loginsetting_topbar)).getLeft_btn().performClick();
    }

    /** A session signed in through the login screen, with the main screen it opens shown. */
    public static ServerSession as(String loginId, String password) throws Exception {
        ServerSession s = new ServerSession();
        try {
            shown = s;
            // What the program reads from the saved settings at its start.
            HttpMessageUtil.initHttpParam(s.app);
            HttpMessageUtil.initUploadParam();
            LoginActivity login = open(LoginActivity.class, new Intent(s.app, LoginActivity.class));
            ((EditText) login.findViewById(R.id.edit_login_uername)).setText(loginId);
            ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
            login.findViewById(R.id.login).performClick();
            Intent next = s.nextStarted();
            assertNotNull("login opened nothing", next);
            assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
            s.main = s.openMain(next);
            idle(300);
        } catch (Throwable t) {
            s.close();
            throw t;
        }
        return s;
    }

    @Override
    public void close() {
        MinaClientRuntime.closeSocket();
        server.stop();
    }

    /** Runs the main looper and the program's threads until an activity is started (~10 s at most), the update offer left aside. */
    public Intent nextStarted() throws InterruptedException {
        return nextStarted(200);
    }

    /** As nextStarted(), for the given number of ~0.15 s rounds. */
    public Intent nextStarted(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                if (started.getComponent() == null) {
                    started.setComponent(started.resolveActivity(app.getPackageManager()));
                }
                // The update offer that a login brings (the server's newest version is newer) is left unopened.
                if (started.getComponent() == null
                        || !VersionUpdateActivity.class.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until the condition holds (~20 s at most). */
    public boolean await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Starts the main screen from the intent the program started it with. Android hands a sticky
     * broadcast (the login's "create_companylist") to a newly registered receiver through the main
     * looper, after the screen being built is done; Robolectric hands it on inside registerReceiver,
     * before the tab's views exist. So it is put aside (Robolectric keeps one sticky intent an
     * action: an empty one, which the screens ignore, takes its place) and sent once the screen is up.
     */
    public MainFragmentActivity openMain(Intent intent) {
        Intent sticky = app.registerReceiver(null, new IntentFilter("com.base.broadCastReceiver"));
        if (sticky != null) {
            app.sendStickyBroadcast(new Intent("com.base.broadCastReceiver"));
        }
        MainFragmentActivity main = open(MainFragmentActivity.class, intent);
        idle();
        if (sticky != null) {
            app.sendStickyBroadcast(sticky);
            idle();
        }
        return main;
    }

    /** Starts the screen the intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper and the program's threads for about ms milliseconds. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (20 s at most, the time a loaded 2-core CI needs) until the condition gives a value that is not null or false. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            T v = condition.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            idle(50);
        }
        throw new AssertionError("not seen: " + what + (shown == null || shown.main == null ? "" : " on " + texts(shown.root())));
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

    public View root() {
        return main.getWindow().getDecorView();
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

    /**
     * Taps the entry with this text in a shown dialog, the one shown last first (another screen
     * may show a progress box meanwhile).
     */
    public static boolean tapInDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && tapText(d.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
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
}
