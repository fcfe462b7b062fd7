/*
 * Checks the picture path of a one-to-one chat. Before each test, a small PNG is written to
 * external storage and FolderMediaStore is registered as the "media" provider over that folder.
 * sendPicture sends the picture through ChatScreens and reads the other user's push to confirm the
 * file server holds a readable image under the pushed attachId. It then returns the picture's view
 * once the chat shows it. One test taps that view to open the image browser; the other
 * long-presses it and forwards the picture through the address book and a confirmation dialog.
 */
package com.ixlaren.ui.chat;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.activity.ImageBrowseActivity;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A picture picked from the phone's pictures reaches the other user through the file server and
 * opens in the chat's image browser; a sent picture is forwarded from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureTest {

    /** Sends a picture picked from the phone's pictures in the chat; Bob gets it. Returns its bubble in the chat. */
    private static View sendPicture(ServerSession s, ServerPeer bob, ChatAct chat) throws Exception {
        ChatScreens.sendPicture(s, chat);

        JSONObject pushed = bob.next("message");
        // Pictures arrive with msgType 3 here, and the forward is expected with the same value.
        assertEquals(3, pushed.getJSONObject("data").getIntValue("msgType"));
        String attachId = pushed.getJSONObject("data").getJSONObject("message").getString("attachId");
        // ImageIO.read returns null for bytes it cannot decode as an image, so this fails on an
        // empty or corrupt stored file, not only on a missing one.
        assertNotNull("the file server holds no picture",
                ImageIO.read(new ByteArrayInputStream(ChatScreens.download(s, bob.ticket, attachId))));
        // The push is answered here, so the next push a caller takes is a new message.
        bob.receipt(pushed);
        final View root = chat.getWindow().getDecorView();
        return ServerSession.await("the picture in the chat", new Callable<View>() {
            public View call() {
                // findViewById returns the first chat_holder_imgview in the tree, so this relies
                // on the sent picture being the only one in the chat. isShown rules out a view
                // that exists but is hidden.
                View v = root.findViewById(R.id.chat_holder_imgview);
                return v != null && v.isShown() ? v : null;
            }
        });
    }

    @Before
    public void pictureInThePhone() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/TestPictures");
        pictures.mkdirs();
        BufferedImage square = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // setRGB changes one pixel away from the default black of a new image.
        square.setRGB(2, 2, 0x3366cc);
        ImageIO.write(square, "png", new File(pictures, "square.png"));
        // The static folder is set before the provider is registered under the "media" authority.
        FolderMediaStore.folder = pictures;
        Robolectric.setupContentProvider(FolderMediaStore.class, "media");
    }

    @Test
    public void pictureFromTheGalleryIsSentAndBrowsed() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");
            View bubble = sendPicture(s, bob, chat);

            // A tap on the picture in the chat opens the chat's pictures.
            bubble.performClick();
            Intent browse = s.nextStarted();
            assertNotNull("no image browser opened", browse);
            assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
            ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
            ServerSession.idle(300);
            // The browser's pager must hold exactly one page, the one picture sent in this chat.
            assertEquals(1, browser.getmImageViewPager().getAdapter().getCount());
        }
    }

    @Test
    public void sentPictureIsForwarded() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");
            // performLongClick must report the press as handled for its menu dialog to show.
            assertTrue(sendPicture(s, bob, chat).performLongClick());

            // Its menu forwards it to Bob, picked in the company's address book.
            assertTrue(ServerSession.tapInDialog("转发"));
            final View root = chat.getWindow().getDecorView();
            ServerSession.await("the address book", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(root, ClientConfigInfo.getCorpAddBookTitle());
                }
            });
            ServerSession.await("R&D", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(root, "R&D");
                }
            });
            ServerSession.await("Bob", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(root, "Bob");
                }
            });
            // The first push was already taken and answered inside sendPicture, so the next push
            // the other user takes is the forward.
            ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialog_ok).performClick();

            JSONObject forwarded = bob.next("message");
            assertEquals(3, forwarded.getJSONObject("data").getIntValue("msgType"));
            String attachId = forwarded.getJSONObject("data").getJSONObject("message").getString("attachId");
            // The forward must point to an image the file server holds, checked the same way as
            // the original.
            assertNotNull("the file server holds no forwarded picture",
                    ImageIO.read(new ByteArrayInputStream(ChatScreens.download(s, bob.ticket, attachId))));
        }
    }
}
