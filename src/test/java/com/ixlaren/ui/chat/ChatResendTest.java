package com.ixlaren.ui.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture sent while the phone is offline is marked failed; back online, a tap on the mark and
 * the confirmation send it again and it reaches the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatResendTest {

    @Test
    public void pictureSentOfflineIsResent() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/TestPictures");
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "dark.png"));
        FolderMediaStore.folder = pictures;
        Robolectric.setupContentProvider(FolderMediaStore.class, "media");

        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");

            // The phone loses its network just before the picture goes.
            ConnectivityManager net = (ConnectivityManager) s.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = net.getActiveNetworkInfo();
            shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            ChatScreens.tapTool(chat, "图片");
            final MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, s.nextStarted()).setup().get();
            final GridView grid = ServerSession.await("the pictures", new Callable<GridView>() {
                public GridView call() {
                    GridView g = picker.findViewById(R.id.mis_grid);
                    return g != null && g.getChildCount() > 0 ? g : null;
                }
            });
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            picker.findViewById(R.id.commit).performClick();

            final View root = chat.getWindow().getDecorView();
            View failed = ServerSession.await("the failure mark", new Callable<View>() {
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

            // Back online, the user taps the mark and confirms: the picture reaches Bob.
            shadowOf(net).setActiveNetworkInfo(online);
            failed.performClick();
            ServerSession.idle(200);
            ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialog_ok).performClick();
            JSONObject pushed = bob.next("message");
            assertEquals(3, pushed.getJSONObject("data").getIntValue("msgType"));
        }
    }
}
