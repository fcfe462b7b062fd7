/*
 * Follows a head-image change through the album choice dialog, MultiImageSelectorActivity and
 * ClipImageViewActivity, each opened from the intent the step before it started. The screens run
 * as separate Robolectric activities, so the test itself hands each result back to the main
 * activity with receiveResult, in the order the app started them. It then waits for the upload's
 * success toast. A second account on the server's socket reads the user's record to confirm a head
 * image is stored. Native graphics mode gives the picker and clipper real bitmaps to work on.
 */
package com.ixlaren.ui.my.fragment.infomation;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.activity.ClipImageViewActivity;
import com.ixlaren.ui.my.widget.imageselect.MediaImages;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the head image from the profile screen: a picture is picked from the album, clipped,
 * and uploaded; the server keeps it as the user's head image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadImageJobTest {

    @Test
    public void pickedClippedAndUploaded() throws Exception {
        // Puts two pictures in the device's media, which is why the album grid is awaited at
        // exactly two entries.
        List<File> photos = MediaImages.put(2);
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_my);
            s.main.findViewById(R.id.layout_person_details).performClick();
            ServerSession.idle(600);
            s.main.findViewById(R.id.rl_head).performClick();
            final String albumChoice = s.main.getString(R.string.loacl_album);
            // Keeps trying to tap the album entry until the choice dialog with it has appeared.
            ServerSession.await("the album in the choice", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapInDialog(albumChoice);
                }
            });

            // The album: one picture is picked.
            Intent pick = s.nextStarted();
            assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
            final MultiImageSelectorActivity album = ServerSession.open(MultiImageSelectorActivity.class, pick);
            final GridView grid = album.findViewById(R.id.mis_grid);
            ServerSession.await("the album's pictures", new Callable<Boolean>() {
                public Boolean call() {
                    return grid.getAdapter().getCount() == 2;
                }
            });
            // Position 1 is the second picture, so the selected path must be photos.get(1).
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            ShadowActivity picked = shadowOf(album);
            assertEquals(Activity.RESULT_OK, picked.getResultCode());
            assertEquals(photos.get(1).getAbsolutePath(),
                    picked.getResultIntent().getStringExtra(MultiImageSelectorActivity.SELECTED_PATH));
            // Without this hand-over the main activity never learns the pick and never starts the
            // clip screen.
            shadowOf(s.main).receiveResult(pick, Activity.RESULT_OK, picked.getResultIntent());

            // The clip screen: the square is sent back.
            Intent clip = s.nextStarted();
            assertEquals(ClipImageViewActivity.class.getName(), clip.getComponent().getClassName());
            final ClipImageViewActivity clipper = ServerSession.open(ClipImageViewActivity.class, clip);
            // The send button makes the clipper set its result and finish, which the await below
            // waits for.
            clipper.findViewById(R.id.bt_send).performClick();
            ServerSession.await("the clip", new Callable<Boolean>() {
                public Boolean call() {
                    return clipper.isFinishing();
                }
            });
            // Forwards whatever result code and intent the clipper set, unchanged.
            shadowOf(s.main).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());

            ServerSession.await("the upload", new Callable<Boolean>() {
                public Boolean call() {
                    return "头像更新成功！".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // A second client on the same socket port reads the server's record, so the check
            // covers what the server kept and not the app's own copy.
            try (ServerPeer bob = new ServerPeer(s.server.socketPort())) {
                bob.login("bob", "secret2");
                JSONObject alice = bob.request("getUser", new JSONObject().fluentPut("userId", "u1"))
                        .getJSONObject("data");
                // Only checks that a head image value is present, not its content.
                assertNotNull(alice.getString("headImg"));
            }
        }
    }
}
