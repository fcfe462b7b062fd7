/*
 * Checks image display through ImageLoadUtils under Robolectric. Each test starts an Activity,
 * initializes the shared loader with its Application, and starts a load. It then alternates short
 * sleeps with idling the main looper until the result shows or the attempts run out. The image
 * loader decodes on its own threads, so the sleeps give that work time and the idles run what it
 * posts back to the main thread.
 */
package com.android.miracle.app.util.imgload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.headimg.GroupHeadImgUtils;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.app.coreutillib.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadUtilsTest {

    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Gives up after 150 rounds of 20 ms sleep, about 3 s plus idling time, and returns false so
     * the caller's assertion fails.
     */
    private static boolean waitForBitmap(ImageView view) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            // Success needs a bitmap on the view and an idle main looper, and at least four
            // rounds, since i must reach 3.
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                    && Shadows.shadowOf(Looper.getMainLooper()).isIdle() && i > 2) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Local files and drawables are shown through the image loader the program starts with. */
    @Test
    public void showsLocalFileAndDrawable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoadUtils.initImageLoader(activity.getApplication());

        File png = tmp.newFile("photo.png");
        FileOutputStream out = new FileOutputStream(png);
        // Writes a real 40x30 PNG to disk, so the file path is decoded from actual image bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView fileView = new ImageView(activity);
        ImageLoadUtils.displayLocalImage(png.getAbsolutePath(), fileView);
        assertTrue(waitForBitmap(fileView));
        // getLocalFileBitMap decodes the same path directly, without a view.
        assertNotNull(ImageLoadUtils.getLocalFileBitMap(png.getAbsolutePath()));

        ImageView drawableView = new ImageView(activity);
        // The drawable's resource id is passed as a string, and the DRAWABLE scheme makes the
        // loader read it as a resource.
        ImageReqBean req = new ImageReqBean(drawableView, String.valueOf(R.drawable.empty_photo));
        req.setScheme(ImageDownloader.Scheme.DRAWABLE);
        ImageLoadUtils.displayLocalImage(req);
        assertTrue(waitForBitmap(drawableView));
    }

    /** A group member given its own head, which the loader does not hold, keeps it in the group image. */
    @Test
    public void groupHeadKeepsAMembersOwnHead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoadUtils.initImageLoader(activity.getApplication());
        Bitmap own = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The member is built with its own bitmap; the final assertion checks that the member
        // still holds that same instance after the group image is made.
        GroupHeadImgUtils.GroupMember member = new GroupHeadImgUtils.GroupMember("u-own", "张三", own);
        final List<Bitmap> drawn = new ArrayList<Bitmap>();
        new GroupHeadImgUtils.Builder(activity).addGroupMember(member).setOnFinishListener(
                new GroupHeadImgUtils.OnBitmapListener() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        drawn.add(bitmap);
                    }
                }).build();
        // Uses the same bound as waitForBitmap, up to 150 rounds of 20 ms, and ends early once the
        // listener has delivered a bitmap.
        for (int i = 0; i < 150 && drawn.isEmpty(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no group image", !drawn.isEmpty());
        assertSame(own, member.getUserHeadImg());
    }

    /** A head with no picture yet shows the name drawn on a coloured background at once. */
    @Test
    public void headImageFromName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoadUtils.initImageLoader(activity.getApplication());
        ImageView head = new ImageView(activity);
        // Loads with an empty URL and a user name; the only check is a non-null drawable right
        // after one idle.
        UserHeadImageUtils.loadUserHead(activity, "u1", "", "张三", head);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(head.getDrawable());
    }
}
