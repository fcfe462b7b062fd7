package com.ixlaren.ui.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.activity.SettingActivity;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import imserver.ImServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The IM server replacement for the screen tests: started on free ports of 127.0.0.1, the program
 * pointed at it through its server settings screen as a user would, and closed again.
 */
public class ServerSession {

    static {
        System.setProperty("javax.net.ssl.trustStore", ImServer.keyStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "imserver");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final ImServer server;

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
        ((TopNavigationBarView) settings.findViewById(R.id.loginsetting_topbar)).getLeft_btn().performClick();
    }

    public void close() {
        MinaClientRuntime.closeSocket();
        server.stop();
    }

    /** Runs the main looper and the program's threads until an activity is started (~10 s at most). */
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
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until the condition holds (~10 s at most). */
    public boolean await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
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
            app.sendBroadcast(sticky);
            idle();
        }
        return main;
    }

    /** Starts the screen the intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
