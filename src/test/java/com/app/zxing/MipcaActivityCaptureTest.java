/*
 * Checks QR encoding and scanning under Robolectric. ZxingUtil.str2Bitmap output must decode back
 * to the same text through MipcaActivityCapture.decodeBitmap. The capture screen must open and
 * preview the camera once its surface is created, switch the torch, decode a QR code fed in as a
 * preview frame, and report an album picture without a code through scan_failed. The screen and
 * the test share the CameraManager singleton, so the test reads its camera by reflection, and
 * pausing the controller must leave it closed.
 */
package com.app.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.app.zxing.camera.CameraManager;
import com.app.zxing.camera.ResultCallback;
import com.app.zxing.encode.ZxingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /** A QR image made from a text by ZxingUtil decodes back to the same text. */
    @Test
    public void encodesAndDecodesQrCode() {
        // The text mixes query characters and non-ASCII characters, so the round trip also checks
        // that these survive encoding and decoding.
        String text = "https://127.0.0.1/app/download?id=42&名=测试";
        Bitmap qr = ZxingUtil.str2Bitmap(RuntimeEnvironment.getApplication(), text);
        assertNotNull(qr);
        assertEquals(qr.getWidth(), qr.getHeight());
        assertEquals(text, MipcaActivityCapture.decodeBitmap(qr));
        // A blank 50x50 bitmap holds no code, and decodeBitmap returns null for it.
        assertNull(MipcaActivityCapture.decodeBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
    }

    /** The scan screen opens the camera preview; the light switches on and off; an album image is decoded. */
    @Test
    public void scanScreenOpensCameraAndDecodesAlbumImage() throws Exception {
        // Registers camera 0 with the shadow so the camera can be opened in the test environment.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // setup() takes the activity through create, start and resume before the test touches it.
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
        MipcaActivityCapture activity = controller.get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        assertNotNull(preview);
        // the surface appears: the camera opens and previews
        activity.surfaceCreated(preview.getHolder());
        assertTrue(CameraManager.get().isOpen());
        // The camera is taken from CameraManager's private field named camera, so renaming that
        // field breaks this test.
        java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        assertTrue(Shadows.shadowOf(camera).isPreviewing());
        CameraManager.get().turnLightOn();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        CameraManager.get().turnLightOff();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        final String[] result = new String[1];
        // The callback writes into a one-element array because the anonymous class can only
        // capture an effectively final local.
        activity.setmResultCallback(new ResultCallback() {
            @Override
            public void scan_sucess(String resultString) {
                result[0] = resultString;
            }

            @Override
            public void scan_failed() {
                result[0] = "FAILED";
            }
        });

        // a camera frame showing a QR code: its luminance is the Y plane of the NV21 preview data
        Bitmap qr = ZxingUtil.str2Bitmap(activity, "hello scan");
        int w = qr.getWidth();
        int h = qr.getHeight();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the bitmap's size so the frame's luminance plane has exactly
        // w x h bytes.
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        // NV21 holds a full-size Y plane followed by interleaved VU at half that size, so w*h*3/2
        // bytes; for 100x100 that is 10000 + 5000 = 15000. Filling with 128 leaves the chroma
        // neutral.
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Only the first w*h bytes, the Y plane, are written: 0 where the pixel's RGB is
            // black, 255 elsewhere.
            nv21[i] = (byte) ((pixels[i] & 0xFFFFFF) == 0 ? 0 : 255);
        }
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
        // The result arrives asynchronously, so this waits at most 100 rounds of 20 ms (2 s),
        // idling the main looper each round until a callback has written.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("hello scan", result[0]);
        // After a successful decode the preview is no longer running.
        assertTrue(!Shadows.shadowOf(camera).isPreviewing());

        // a picture from the album without a code is reported as not found
        result[0] = null;
        // chooseImage starts an ACTION_PICK request for a result, which the shadow records instead
        // of launching.
        activity.chooseImage();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap plain = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        plain.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The resolver returns the PNG bytes of a blank 60x60 bitmap for this URI, so the picked
        // image can be read but holds no code.
        Shadows.shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new java.io.ByteArrayInputStream(png.toByteArray()));
        // Handing the pick result back makes the activity read and decode the image, and with no
        // code it reports scan_failed.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("FAILED", result[0]);

        controller.pause();
        assertTrue(!CameraManager.get().isOpen());
    }
}
