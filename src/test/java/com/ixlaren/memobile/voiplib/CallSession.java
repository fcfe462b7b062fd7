package com.ixlaren.memobile.voiplib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.activity.LoginActivity;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.rongcloud.rtc.ScriptedPeer;
import imserver.ImServer;
import rtcserver.RtcSignalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the call tests: the program signed in as alice, and bob, a second user of the IM server
 * replacement (his own socket) and of the calls' signalling server (a scripted peer there). The
 * signalling server listens where the program's call settings point (voiplib_cmp_server,
 * voiplib_token_url).
 */
public class CallSession implements AutoCloseable {

    static final NamedUser ALICE = new NamedUser("u1", "Alice");
    static final NamedUser BOB = new NamedUser("u2", "Bob");

    static {
        System.setProperty("javax.net.ssl.trustStore", ImServer.keyStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "imserver");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    final Application app = RuntimeEnvironment.getApplication();
    final RtcSignalServer rtc;
    final ImServer im;
    final ServerPeer bob;

    /** The program signed in as alice through its login screen; bob signed in on his own socket. */
    public CallSession() throws Exception {
        // the phone's proximity sensor, by which the call screen turns the display off
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        // on the ports the program's call settings point at
        String cmpServer = app.getString(R.string.voiplib_cmp_server);
        rtc = new RtcSignalServer(Integer.parseInt(cmpServer.substring(cmpServer.lastIndexOf(':') + 1)),
                URI.create(app.getString(R.string.voiplib_token_url)).getPort());
        rtc.start();
        im = ImServer.start(Paths.get("stubs/server/imserver/seed.json"), 0, 0, 0);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ImClient.reset();
        HttpMessageUtil.lockSendHttpListServer = false;
        SpUtils.putString(app, ConfigUtil.list_server_iP, "127.0.0.1");
        SpUtils.putString(app, ConfigUtil.list_server_port, String.valueOf(im.listPort()));
        ConfigUtil.reSetListServerIp(app, "127.0.0.1", im.listPort());
        HttpMessageUtil.initHttpParam(app);
        HttpMessageUtil.initUploadParam();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_uername)).setText("alice");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        Intent main = nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        bob = new ServerPeer(im.socketPort());
        bob.login("bob", "secret2");
    }

    @Override
    public void close() throws Exception {
        if (bob != null) {
            bob.close();
        }
        MinaClientRuntime.closeSocket();
        im.stop();
        rtc.close();
    }

    /**
     * The opening of a call with bob: bob calls alice (an audio or a video call), alice accepts on
     * the call screen, bob's client joins the room and answers; back once the call screen shows.
     */
    InCall acceptCallFromBob(String callId, boolean video) throws Exception {
        JSONObject call = signal("call", callId, BOB, ALICE, BOB, ALICE);
        if (video) {
            call.fluentPut("voipMediaType", "VIDEO");
        }
        bob.request("voip", call);
        ActivityController<MediaChatActivity> controller = openScreen(nextStarted());
        Activity screen = controller.get();
        screen.findViewById(R.id.mBtnAccept).performClick();
        await("alice in the room", () -> rtc.members(callId).contains("u1"));
        ScriptedPeer bobRtc = new ScriptedPeer("u2", rtc.getPort());
        try {
            bobRtc.join(token("u2"), callId, video ? 1 : 0);
            bobRtc.answerOffer(callId);
            int controls = video ? R.id.tv_switch_camera : R.id.mBtnMute;
            await(video ? "the video screen" : "the call screen", () -> shown(screen, controls));
            return new InCall(controller, bobRtc);
        } catch (Exception | AssertionError e) {
            bobRtc.close();
            throw e;
        }
    }

    /** A call in progress: its screen and bob's client in the room (closed with it). */
    static final class InCall implements AutoCloseable {
        final ActivityController<MediaChatActivity> controller;
        final Activity screen;
        final ScriptedPeer bobRtc;

        InCall(ActivityController<MediaChatActivity> controller, ScriptedPeer bobRtc) {
            this.controller = controller;
            this.screen = controller.get();
            this.bobRtc = bobRtc;
        }

        @Override
        public void close() throws Exception {
            bobRtc.close();
        }
    }

    /** The next screen the program starts (20 s at most), its component resolved. */
    Intent nextStarted() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                if (started.getComponent() == null) {
                    started.setComponent(started.resolveActivity(app.getPackageManager()));
                }
                return started;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition gives a value that is not null or false (20 s at most: a loaded 2-core CI is slow). */
    static <T> T await(String what, Callable<T> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            T v = condition.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            idle();
        }
        throw new AssertionError("not seen: " + what);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(25);
    }

    static String callId(Activity screen) {
        return screen.getIntent().getStringExtra("callId");
    }

    /** Opens the screen of the intent and answers its permission request as the user would. */
    static Activity open(Intent intent) {
        return openScreen(intent).get();
    }

    /** As open, giving the screen's controller to drive its lifecycle. */
    static ActivityController<MediaChatActivity> openScreen(Intent intent) {
        assertNotNull("no screen opened", intent);
        assertEquals(MediaChatActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MediaChatActivity> controller = Robolectric.buildActivity(MediaChatActivity.class, intent).setup();
        Activity screen = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return controller;
    }

    static View shown(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /** A call signal of a one-to-one audio call as a user's client sends it, to the user `to`. */
    static JSONObject signal(String action, String callId, NamedUser source, NamedUser target,
                             NamedUser sender, NamedUser to) {
        JSONArray participants = new JSONArray();
        participants.add(user(target));
        JSONArray receivers = new JSONArray();
        receivers.add(to.getId());
        return new JSONObject(true).fluentPut("action", action).fluentPut("callId", callId)
                .fluentPut("source", user(source)).fluentPut("target", user(target)).fluentPut("sender", user(sender))
                .fluentPut("voipType", "USER").fluentPut("voipMediaType", "AUDIO")
                .fluentPut("participants", participants).fluentPut("to", receivers);
    }

    private static JSONObject user(NamedUser u) {
        return new JSONObject(true).fluentPut("id", u.getId()).fluentPut("name", u.getName());
    }

    String token(String uid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(rtc.getTokenUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("uid=" + uid + "&appid=test").getBytes());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }
}
