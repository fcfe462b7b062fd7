/*
 * Drives the client end to end against a local server session. A document written to external
 * storage is picked in the file manager and sent in a one-to-one chat. Its pushed message and its
 * stored bytes are then checked from a second user logged in over the server's socket port. That
 * user then uploads a file and announces it, and the file is tapped in the chat until its bytes
 * land on disk. Steps that depend on later screen or network work are polled through
 * ServerSession.await, with callables that return false or null until the screen holds what they
 * look for.
 */
package com.ixlaren.ui.chat;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A document picked in the file manager reaches the other user through the file server, and a file
 * the other user sends is downloaded by a tap on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileTest {

    @Test
    public void documentIsSentAndAReceivedFileDownloaded() throws Exception {
        // The file must exist in the Documents folder before the chat opens so that the file
        // manager can list it. Its bytes are kept to compare with the server's copy later.
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        documents.mkdirs();
        byte[] plan = "the plan of alice".getBytes("UTF-8");
        Files.write(new File(documents, "plan.doc").toPath(), plan);

        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");

            ChatScreens.tapTool(chat, "文件");
            // The tool tap only records an intent in the session, because Robolectric does not
            // start activities by itself. The test builds the file manager from that intent.
            Intent pick = s.nextStarted();
            assertNotNull("no file manager opened", pick);
            assertEquals(FileMangeHomeActivity.class.getName(), pick.getComponent().getClassName());
            final FileMangeHomeActivity files = Robolectric.buildActivity(FileMangeHomeActivity.class, pick).setup().get();
            // The documents' page, as a swipe shows it.
            ((ViewPager) files.findViewById(R.id.local_gridview_vPager)).setCurrentItem(2);
            // Gives the pager time to switch pages before polling. The await message includes the
            // texts on screen, so a failure shows what the list held.
            ServerSession.idle(300);
            ServerSession.await("the document in the list on " + ServerSession.texts(files.getWindow().getDecorView()), new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapText(files.getWindow().getDecorView(), "plan.doc");
                }
            });
            // Everything the send button causes is checked from the other user's side below, not
            // from the file manager.
            files.findViewById(R.id.send).performClick();

            JSONObject pushed = bob.next("message");
            JSONObject sent = pushed.getJSONObject("data");
            assertEquals(6, sent.getIntValue("msgType"));
            assertEquals("plan.doc", sent.getJSONObject("message").getString("title"));
            // Downloading the pushed attachId with the other user's ticket must return exactly the
            // bytes written to the Documents folder.
            assertArrayEquals(plan, ChatScreens.download(s, bob.ticket, sent.getJSONObject("message").getString("attachId")));
            // Answers the pushed message before the other user sends one of its own.
            bob.receipt(pushed);

            // Bob sends a file of his; a tap on it in the chat downloads it.
            byte[] minutes = "%PDF-1.4 minutes of the meeting".getBytes("UTF-8");
            // The upload comes first and its returned id goes into a message with the same msgType
            // 6 the document arrived with. The title is the text the chat shows and that the test
            // taps next.
            String id = ChatScreens.upload(s, bob.ticket, "minutes.pdf", minutes);
            assertEquals("0000", bob.request("message", new JSONObject().fluentPut("type", "user").fluentPut("targetId", "u1")
                    .fluentPut("msgType", 6).fluentPut("message", new JSONObject().fluentPut("title", "minutes.pdf")
                            .fluentPut("attachId", id).fluentPut("length", minutes.length).fluentPut("attachExt", "pdf"))).getString("code"));
            final View root = chat.getWindow().getDecorView();
            ServerSession.await("the received file", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapText(root, "minutes.pdf");
                }
            });
            // The tap gives no path, so the test searches the chat's data for the entry whose
            // media id equals the file name. The loop returns null until that entry exists.
            final ChatMessageEntity received = ServerSession.await("the file entry", new Callable<ChatMessageEntity>() {
                public ChatMessageEntity call() {
                    for (ChatMessageEntity e : chat.chatview.getData()) {
                        if ("minutes.pdf".equals(e.getMediaId())) {
                            return e;
                        }
                    }
                    return null;
                }
            });
            ServerSession.await("the download", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    File f = new File(received.getFilePath());
                    // The wait ends only when the file exists and its whole content equals the
                    // uploaded bytes, so a partly written file keeps it polling.
                    return f.exists() && java.util.Arrays.equals(minutes, Files.readAllBytes(f.toPath()));
                }
            });
        }
    }
}
