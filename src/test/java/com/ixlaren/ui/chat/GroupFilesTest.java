/*
 * Two Robolectric tests of the group files screens. One checks that the upload screen closes when
 * no user is stored. The other has a peer create a group and upload a file through the file
 * server. It then drives the program from the group chat's settings into the group files,
 * downloads that file by its row's button and picks a local document in the file manager. Through
 * the peer's listing it checks that the upload arrived, owned by the signed-in user and outside
 * the chat's messages. Screens the program starts are only recorded, so each one is caught with
 * nextStarted and built from its intent.
 */
package com.ixlaren.ui.chat;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.activity.GroupFileAct;
import com.ixlaren.ui.chat.activity.GroupFileUploadAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A group's shared files, from the group chat's settings: a file another member shared is listed
 * and downloaded by its button, and a document the user picks is uploaded to the group's files.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesTest {

    @Test
    public void uploadsScreenClosesWhenNoUserIsStored() {
        // With no stored user the screen finishes during setup, and isFinishing shows that it
        // asked to close.
        ColleagueUtil.clearUserInfo();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupFileUploadAct.class).putExtra("groupId", "g1");
        assertTrue(Robolectric.buildActivity(GroupFileUploadAct.class, open).setup().get().isFinishing());
    }

    @Test
    public void sharedFileIsDownloadedAndAnotherUploaded() throws Exception {
        // The document is written before the session starts so that the file manager's documents
        // page can list it; mkdirs leaves an existing folder alone.
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        documents.mkdirs();
        final byte[] budget = "%PDF-1.4 the budget".getBytes("UTF-8");
        Files.write(new File(documents, "budget.doc").toPath(), budget);

        try (final ServerSession s = ServerSession.as("alice", "secret1");
             final ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            // u1 and u3 are the other members; u1 is the signed-in user, as the ownerId check at
            // the end relies on.
            final String groupId = bob.request("createGroup", new JSONObject().fluentPut("name", "Team")
                    .fluentPut("fixed", true).fluentPut("userIds", "u1,u3")).getJSONObject("data").getString("groupId");
            final byte[] agenda = "%PDF-1.4 the agenda".getBytes("UTF-8");
            // The upload uses bob's ticket, and the trailing name/value pairs go with it as fields
            // that target the group.
            ChatScreens.upload(s, bob.ticket, "agenda.pdf", agenda, "type", "group", "targetId", groupId,
                    "fileName", "agenda.pdf", "fileType", "pdf");

            final ChatAct chat = ChatScreens.openGroupChat(s, "Team");
            chat.chatview.getTopbar().getRight_btn().performClick();
            final View root = chat.getWindow().getDecorView();
            View share = ServerSession.await("the group settings", new Callable<View>() {
                public View call() {
                    return root.findViewById(R.id.group_share_itemview);
                }
            });
            ServerSession.idle(300);
            share.performClick();
            // The group files screen is only recorded as started, so the test builds it from the
            // caught intent.
            Intent filesIntent = s.nextStarted();
            assertNotNull("no group files opened", filesIntent);
            assertEquals(GroupFileAct.class.getName(), filesIntent.getComponent().getClassName());
            final GroupFileAct files = Robolectric.buildActivity(GroupFileAct.class, filesIntent).setup().get();
            final View filesRoot = files.getWindow().getDecorView();

            // Bob's file is listed; its button downloads it.
            View row = ServerSession.await("bob's file in the list", new Callable<View>() {
                public View call() {
                    View t = ServerSession.text(filesRoot, "agenda.pdf");
                    // The row is the nearest ancestor of the name's text that contains a
                    // file_operate view.
                    while (t != null && t.findViewById(R.id.file_operate) == null) {
                        t = (View) t.getParent();
                    }
                    return t;
                }
            });
            row.findViewById(R.id.file_operate).performClick();
            // The file is expected under its server name in the user's received-files folder.
            final File downloaded = new File(FilePathConfigUtil.getInstance(files).getFilePath(
                    BusinessBroadcastUtils.USER_VALUE_USER_ID, FilePathConfigUtil.FileTypeName.FILE_RECV, true), "agenda.pdf");
            ServerSession.await("the download", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Comparing the bytes ends the wait only once the whole content is there, not
                    // when the file merely appears.
                    return downloaded.exists() && Arrays.equals(agenda, Files.readAllBytes(downloaded.toPath()));
                }
            });

            // A document picked in the file manager goes to the group's files.
            ((com.ixlaren.ui.message.view.UpLoadView) files.findViewById(R.id.group_file_view_topbar)).getRight_btn().performClick();
            Intent pick = s.nextStarted();
            assertNotNull("no file manager opened", pick);
            assertEquals(FileMangeHomeActivity.class.getName(), pick.getComponent().getClassName());
            final FileMangeHomeActivity manager = Robolectric.buildActivity(FileMangeHomeActivity.class, pick).setup().get();
            // The documents' page, as a swipe shows it.
            ((ViewPager) manager.findViewById(R.id.local_gridview_vPager)).setCurrentItem(2);
            // Index 2 is the documents page; the idle lets that page load its list.
            ServerSession.idle(300);
            // tapText is the condition itself, so the row is tapped once, as soon as it shows. The
            // failure message lists the screen's texts as they were when the wait began.
            ServerSession.await("the document in the list on " + ServerSession.texts(manager.getWindow().getDecorView()), new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapText(manager.getWindow().getDecorView(), "budget.doc");
                }
            });
            manager.findViewById(R.id.send).performClick();
            // Bob lists the group's first 20 files until budget.doc is among them; null keeps the
            // wait going.
            JSONObject shared = ServerSession.await("the upload in the group's files", new Callable<JSONObject>() {
                public JSONObject call() throws Exception {
                    JSONArray list = bob.request("listGroupFile", new JSONObject().fluentPut("groupId", groupId)
                            .fluentPut("start", 0).fluentPut("limit", 20)).getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < list.size(); i++) {
                        if ("budget.doc".equals(list.getJSONObject(i).getString("name"))) {
                            return list.getJSONObject(i);
                        }
                    }
                    return null;
                }
            });
            // The owner u1 shows that the signed-in user made the upload.
            assertEquals("u1", shared.getString("ownerId"));
            // It went to the files only, not into the group chat open below.
            for (com.android.miracle.chat.entity.ChatMessageEntity e : chat.chatview.getData()) {
                // No chat message may carry the file's name as its media id.
                assertNotEquals("budget.doc", e.getMediaId());
            }
            // The entry's id downloads the stored content, which must match the picked document
            // byte for byte.
            assertArrayEquals(budget, ChatScreens.download(s, bob.ticket, shared.getString("id")));
        }
    }
}
