/*
 * Checks two image screens on picked files in the cache folder, with native graphics so that
 * bitmaps really encode and decode. A 1200x900 red PNG is handed to the clip screen, and send is
 * pressed. The test then waits for the screen to finish and decodes the JPEG whose path comes back
 * in the result. The second test gives the photo preview a 200x100 PNG, turns it right twice and
 * reads the shown bitmap's size.
 */
package com.ixlaren.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ixlaren.memobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clipping a picked head image: the screen shows the picture, and "send" saves the square crop as
 * an 800x800 JPEG (standard quality) in the user's temp folder and hands its path back. The photo
 * preview turns a picked photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageViewActivityTest {

    @Test
    public void clipsPickedImageToSquareJpeg() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A non-square source makes the square crop meaningful, since 1200x900 must end up
        // 800x800.
        Bitmap source = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picked);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageViewActivity.class);
        intent.putExtra(ClipImageViewActivity.bound_String_filePath, picked.getAbsolutePath());
        // The file path goes in under the screen's own extra key, and setup runs the activity
        // through to resumed.
        ClipImageViewActivity screen = Robolectric.buildActivity(ClipImageViewActivity.class, intent).setup().get();

        screen.findViewById(R.id.bt_send).performClick();
        // Saving runs off the main thread, so each pass moves the main looper forward 50 ms and
        // sleeps 20 ms. The loop stops after 100 passes, about 5 s of looper time, or as soon as
        // the screen finishes.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra(ClipImageViewActivity.bound_String_filePath);
        assertNotNull(path);
        assertTrue(path.endsWith(".jpg"));
        // The saved file must lie under the screen's temp path and end in .jpg.
        assertTrue(path.startsWith(ClipImageViewActivity.tempPath));

        Bitmap clipped = BitmapFactory.decodeFile(path);
        assertEquals(800, clipped.getWidth());
        assertEquals(800, clipped.getHeight());
        // The centre pixel is checked with loose bounds because JPEG compression shifts pure red
        // slightly.
        int centre = clipped.getPixel(400, 400);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60);
    }

    @Test
    public void previewTurnsASmallPhotoWholly() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreViewActivity.class);
        intent.putExtra(PhotoPreViewActivity.bound_String_filePath, picked.getAbsolutePath());
        PhotoPreViewActivity screen = Robolectric.buildActivity(PhotoPreViewActivity.class, intent).setup().get();

        // Two turns of 45 degrees in standard quality show the whole photo upright on its side.
        screen.findViewById(R.id.img_turnright).performClick();
        screen.findViewById(R.id.img_turnright).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photoview_pre)).getDrawable()).getBitmap();
        // The width and height are swapped from 200x100, so the whole photo is shown turned, not
        // cropped.
        assertEquals(100, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }
}
