/*
 * Tests the "scan from album" path of MyMipcaActivityCapture without a camera. pickFromAlbum
 * presses the album button, stores a bitmap as PNG bytes behind a content URI, and returns that
 * URI as the pick result, so the screen decodes the picture as if the user had chosen it. Native
 * graphics mode makes Bitmap drawing and compressing work on real pixels. The dialog the screen
 * shows is read through LoginJobTest.texts, and when it offers a link its OK button is pressed.
 */
package com.ixlaren.ui.zxing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.app.zxing.encode.ZxingUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.activity.LoginJobTest;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screen of the message tab's "+" popup: a picture from the album holding a link is
 * offered to open, and the link opens in the web screen; a picture without a code is reported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMipcaActivityCaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * n gives each test's picture its own URI.
     */
    private void pickFromAlbum(MyMipcaActivityCapture screen, Bitmap picture, int n) {
        screen.findViewById(R.id.scan_photo).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The album button must start a pick for a result, and that same intent is used to deliver
        // the result.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        // The shadow content resolver serves these PNG bytes when the screen opens the URI.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Anything the result handling posts to the main looper runs here, before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkFromAlbumPictureOpensInTheWebScreen() {
        Intent open = new Intent(app, MyMipcaActivityCapture.class)
                .putExtra(TopNavigationBarView.bound_String_backDesc, "消息");
        MyMipcaActivityCapture screen = Robolectric.buildActivity(MyMipcaActivityCapture.class, open).setup().get();

        String link = "https://127.0.0.1/app/download?id=42";
        // A photo of the code: the code drawn on white paper.
        Bitmap code = ZxingUtil.str2Bitmap(screen, link);
        Bitmap photo = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        pickFromAlbum(screen, photo, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must ask whether to open the link and must show the link itself; on failure
        // the first assert prints all of the dialog's texts.
        assertTrue(LoginJobTest.texts(dialog), LoginJobTest.texts(dialog).contains("是否打开链接"));
        assertTrue(LoginJobTest.texts(dialog).contains(link));
        // Confirming must start WebViewJSBridgeActivity with the link under "url".
        dialog.findViewById(R.id.chat_dialog_ok).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewJSBridgeActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
    }

    @Test
    public void pictureWithoutCodeIsReported() {
        MyMipcaActivityCapture screen = Robolectric.buildActivity(MyMipcaActivityCapture.class).setup().get();
        // A blank 60 by 60 bitmap holds no code; n = 2 gives it its own URI.
        pickFromAlbum(screen, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The reported text says that no QR code picture was found.
        assertTrue(LoginJobTest.texts(dialog), LoginJobTest.texts(dialog).contains("未发现二维码图片"));
    }
}
