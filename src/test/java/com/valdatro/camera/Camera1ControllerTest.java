/*
 * Drives Camera1Controller against Robolectric's shadow camera and fake surface holder. It checks
 * that the back camera opens and previews into the SurfaceView, and that takePicture turns the
 * next preview frame into one capture. It also checks that a flash mode set early reaches the
 * parameters, that picture and recording frames arrive in order, and that a tap rectangle becomes
 * a focus area. Each test builds a controller from a SurfacePreview in a live activity and a
 * Frames recorder, fires surface and preview callbacks by hand, and compares the recorded event
 * names, while cameraOf reaches the private camera field.
 */
package com.valdatro.camera;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera layer over the platform camera: a SurfaceView preview in a screen, the back camera
 * previewing into it, and one frame captured as the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class Camera1ControllerTest {

    /** Records what the controller reports. */
    private static class Frames implements CameraController.FrameCallback {
        /**
         * Event names in arrival order; the tests compare sublists of it, so an extra or reordered
         * callback fails them.
         */
        final List<String> events = new ArrayList<>();
        byte[] frame;
        int width;
        int height;

        @Override public void onStart() { events.add("start"); }
        @Override public void onStop() { events.add("stop"); }

        @Override
        public void onFrame(byte[] data, int size, int width, int height, int format, int rotation, int mode, long timestampNanos) {
            events.add("frame");
            // Copied so that later writes to the passed array cannot change what assertArrayEquals
            // compares.
            this.frame = data.clone();
            this.width = width;
            this.height = height;
        }

        @Override
        public void onFrameWithInfo(byte[] data, int size, ByteArrayPool pool, int width, int height, int format, int rotation, int mode, long timestampNanos) {
            // Only the name is kept; the recording test checks the order of callbacks, not
            // recorded bytes.
            events.add("recordFrame");
        }

        @Override public void onRecordingStop(long timestampNanos) { events.add("recordingStop"); }
        @Override public void onRecordingStart(long timestampNanos) { events.add("recordingStart"); }
        @Override public void onCaptureStart() { events.add("capture"); }
    }

    private FrameLayout parent;

    @Before
    public void setUp() {
        // Front goes at id 0 and back at id 1, so an opened id of 1 means the back camera, whose
        // 90 degrees the display orientation and focus checks rely on.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    @Test
    public void previewThenTakePicture() {
        SurfacePreview preview = new SurfacePreview(parent);
        Frames frames = new Frames();
        Camera1Controller controller = new Camera1Controller(preview, frames);

        assertTrue(controller.startPreview());
        // the surface comes up after the camera is open
        SurfaceView view = preview.getSurfaceView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The fake holder raises no callbacks itself, so each registered one is called by hand
        // with a 480x640 portrait surface.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 480, 640);
        }

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(controller.isRunning());
        Camera camera = cameraOf(controller);
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertSame(holder, shadowCamera.getPreviewDisplay());
        assertEquals(90, shadowCamera.getDisplayOrientation());
        assertEquals(Size2.class, controller.getSize(0).getClass());
        assertTrue(controller.getSize(0).getWidth() > 0);

        // take the picture: the next preview frame is captured
        controller.takePicture();
        // A 4:2:0 frame such as NV21 takes 3/2 bytes per pixel: a 640x480 preview would need
        // 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[camera.getParameters().getPreviewSize().width * camera.getParameters().getPreviewSize().height * 3 / 2];
        // One non-zero byte, so the array check proves the captured bytes came from this buffer
        // rather than matching any zeroed array.
        frame[0] = 7;
        shadowCamera.invokePreviewCallback(frame);

        // Skips whatever was recorded before the first start, so the expected list covers only the
        // callbacks after the camera opened.
        List<String> sinceOpen = frames.events.subList(frames.events.indexOf("start"), frames.events.size());
        assertEquals(List.of("start", "capture", "frame"), sinceOpen);
        assertArrayEquals(frame, frames.frame);
        assertEquals(camera.getParameters().getPreviewSize().width, frames.width);
        assertFalse(controller.isCapturing());

        controller.stopPreview();
        assertTrue(shadowCamera.isReleased());
        assertFalse(controller.isRunning());
        assertEquals("stop", frames.events.get(frames.events.size() - 1));
    }

    @Test
    public void flashSetWhileClosedIsAppliedOnOpen() {
        Camera1Controller controller = new Camera1Controller(new SurfacePreview(parent), new Frames());
        controller.setFlash(1);
        assertTrue(controller.startPreview());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, cameraOf(controller).getParameters().getFlashMode());
    }

    @Test
    public void pictureWhileRecordingKeepsTheRecordingFrames() {
        Frames frames = new Frames();
        Camera1Controller controller = new Camera1Controller(new SurfacePreview(parent), frames);
        assertTrue(controller.startPreview());
        cameraOf(controller).getParameters().setPreviewFpsRange(15000, 30000); // a device's range
        ShadowCamera camera = shadowOf(cameraOf(controller));
        controller.startRecording();
        controller.takePicture();
        // By the expected events, the first frame becomes the picture and the second goes to
        // recording; 16 bytes suffice as content is not checked.
        camera.invokePreviewCallback(new byte[16]);
        camera.invokePreviewCallback(new byte[16]);
        assertEquals(List.of("recordingStart", "capture", "frame", "recordFrame"),
                frames.events.subList(frames.events.size() - 4, frames.events.size()));
    }

    @Test
    public void tapFocusesWhereTheViewShowsIt() {
        SurfacePreview preview = new SurfacePreview(parent);
        Camera1Controller controller = new Camera1Controller(preview, new Frames());
        assertTrue(controller.startPreview());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            // Only surfaceChanged is fired, giving the 480x640 size that the tap rectangle below
            // is measured against.
            cb.surfaceChanged(holder, 0, 480, 640);
        }
        // the back sensor is turned 90 degrees: the view's top-left quarter shows its bottom-left
        controller.autoFocus(new Rect(0, 0, 240, 320), null, null);
        // Camera.Area uses a -1000 to 1000 grid: the view's left half, x 0 to 240 of 480, lands on
        // sensor y 0 to 1000, and its top half, y 0 to 320 of 640, on sensor x -1000 to 0.
        assertEquals(new Rect(-1000, 0, 0, 1000), cameraOf(controller).getParameters().getFocusAreas().get(0).rect);
    }

    private static Camera cameraOf(Camera1Controller controller) {
        try {
            // Reads the private field named camera, so renaming that field breaks every test using
            // this helper; assertNotNull requires the camera to be open.
            java.lang.reflect.Field f = Camera1Controller.class.getDeclaredField("camera");
            f.setAccessible(true);
            Camera camera = (Camera) f.get(controller);
            assertNotNull(camera);
            return camera;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
