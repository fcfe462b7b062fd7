/*
 * Tests VideoRecordActivity under Robolectric, with a back camera registered on ShadowCamera and
 * external storage reported mounted before each test. Each test raises surfaceCreated by hand on
 * the preview's fake holder. It lets worker threads and the main looper run by pairing
 * Thread.sleep with looper idling. It then presses the record button with a DOWN touch event and
 * releases it with an UP event whose time is set to the hold length. A hold of 1300 ms must end
 * with result 1 and the file, and a hold of 100 ms with result 2 and a reason.
 */
package com.rallenex.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.app.coreutillib.R;
import com.rallenex.video.views.CameraPreviewView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-video screen: started with the folder to record into ("outputPaht"), it previews the
 * back camera; holding the record button for over a second and letting go ends the screen with
 * result 1 and the recorded file under "finish_url".
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    private File outputDir;

    @Before
    public void setUp() {
        // Camera id 0 is back-facing with sensor orientation 90, so the screen has a back camera
        // to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Storage is reported mounted, and StatFs for it gets 100,000 blocks total, free and
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // This folder is passed as outputPaht, and the recorded file must land directly in it.
        outputDir = new File(Environment.getExternalStorageDirectory(), "videos");
    }

    /**
     * Moves the main looper's clock forward by ms and runs what falls due; it does not wait for
     * other threads.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordShortVideo() throws Exception {
        Intent intent = new Intent().putExtra("outputPaht", outputDir.getPath());
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup().get();
        CameraPreviewView preview = activity.findViewById(R.id.video_record_cpv);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not create a surface by itself, so each registered callback is told
        // that one was created.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // the recorder is made on a worker thread
        for (int i = 0; i < 100 && !preview.isPreviewing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(preview.isPreviewing());
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());
        // Extra real time and looper time before the press, so the work that follows the start of
        // the preview has finished.
        Thread.sleep(200);
        idle(600);

        View button = activity.findViewById(R.id.video_record_button);
        long t = SystemClock.uptimeMillis();
        // The DOWN event's down time and event time are both t.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        // Real time passes as well, for the recording threads, on top of the 1000 ms of looper
        // time.
        Thread.sleep(1300);
        // The UP event is stamped t + 1300, which is 1300 ms after DOWN.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1000);

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        File video = (File) shadowOf(activity).getResultIntent().getSerializableExtra("finish_url");
        // The file must sit directly in the output folder and be named video_*.mp4.
        assertEquals(outputDir.getPath(), video.getParent());
        assertTrue(video.getName(), video.getName().matches("video_.*\\.mp4"));
    }

    @Test
    public void tooShortRecordingFails() throws Exception {
        Intent intent = new Intent().putExtra("outputPaht", outputDir.getPath());
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup().get();
        CameraPreviewView preview = activity.findViewById(R.id.video_record_cpv);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // Here no poll waits for the preview to start; there is only a fixed sleep and an idle.
        Thread.sleep(200);
        idle(600);

        View button = activity.findViewById(R.id.video_record_button);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        Thread.sleep(100);
        // Released 100 ms after DOWN.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1000);

        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        // The reason says the recording time was too short.
        assertEquals("录制时间太短", shadowOf(activity).getResultIntent().getStringExtra("fail_reason"));
    }
}
