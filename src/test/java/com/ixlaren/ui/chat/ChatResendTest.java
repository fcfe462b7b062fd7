package com.ixlaren.ui.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture sent while the phone is offline, or while the IM server is down, is marked failed; back
 * online or with the server back, a tap on the mark and the confirmation send it again and it
 * reaches the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatResendTest {

    @Test
    public void pictureSentOfflineIsResent() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");

            // The phone loses its network just before the picture goes.
            ConnectivityManager net = (ConnectivityManager) s.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = net.getActiveNetworkInfo();
            shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            View failed = failedPicture(s, chat);

            // Back online, the user taps the mark and confirms: the picture reaches Bob.
            shadowOf(net).setActiveNetworkInfo(online);
            resend(failed, bob);
        }
    }

    @Test
    public void pictureSentWhileTheServerIsDownIsResent() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");

            // The IM server goes down just before the picture goes: the phone is online, but the
            // program's requests find no server.
            Field base = HttpUtils.class.getDeclaredField("baseClient");
            base.setAccessible(true);
            OkHttpClient up = (OkHttpClient) base.get(null);
            base.set(null, up.newBuilder().addInterceptor(chain -> {
                throw new ConnectException("Failed to connect to /127.0.0.1:" + s.server.httpsPort());
            }).build());
            View failed;
            try {
                failed = failedPicture(s, chat);
            } finally {
                base.set(null, up);
            }

            // The server is back: the user taps the mark and confirms, and the picture reaches Bob.
            resend(failed, bob);
        }
    }

    /** Sends a picture from the phone's pictures; returns its failure mark once the chat shows it. */
    private static View failedPicture(ServerSession s, ChatAct chat) throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/TestPictures");
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "dark.png"));
        FolderMediaStore.folder = pictures;
        Robolectric.setupContentProvider(FolderMediaStore.class, "media");
        ChatScreens.sendPicture(s, chat);

        final View root = chat.getWindow().getDecorView();
        return ServerSession.await("the failure mark", new Callable<View>() {
            public View call() {
                View v = root.findViewById(R.id.chat_holder_imgview);
                View row = v == null ? null : (View) v.getParent();
                while (row != null && row.findViewById(R.id.chat_file_error_img) == null) {
                    row = row.getParent() instanceof View ? (View) row.getParent() : null;
                }
                View mark = row == null ? null : row.findViewById(R.id.chat_file_error_img);
                return mark != null && mark.isShown() ? mark : null;
            }
        });
    }

    /** Taps the failure mark and confirms the resend; the picture reaches Bob. */
    private static void resend(View failed, ServerPeer bob) throws Exception {
        failed.performClick();
        ServerSession.idle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialog_ok).performClick();
        JSONObject pushed = bob.next("message");
        assertEquals(3, pushed.getJSONObject("data").getIntValue("msgType"));
    }
}
